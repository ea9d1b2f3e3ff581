/*
 * Adapts a Pixel model as a groupable element that can only be moved, reporting x and y as its
 * only affected properties; it has no size, point or rotation handling.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;

import java.util.Set;

public class EditablePixel extends AbstractGroupableEditable<Pixel> {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y"
	});

	public EditablePixel(Pixel pixel) {
		super(pixel);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}
}
