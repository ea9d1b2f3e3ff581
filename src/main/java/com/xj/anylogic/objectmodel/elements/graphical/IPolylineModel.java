package com.xj.anylogic.objectmodel.elements.graphical;

import org.eclipse.draw2d.geometry.PointList;

/**
 * An element drawn through a list of points relative to its position.
 */
public interface IPolylineModel {

	PointList getPointList();

	void setPointList(PointList pointList);
}
