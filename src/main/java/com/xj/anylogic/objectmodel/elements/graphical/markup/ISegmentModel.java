package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.ui.PathSegment;

import java.util.List;

/**
 * A line element made of straight and curved segments, built from its point list of triples.
 */
public interface ISegmentModel {

	/** The segments in the element's own coordinates; the same objects until the points change. */
	List<PathSegment> getSegments();
}
