/*
 * Reuses rectangle editing for a rounded rectangle and adds read access to the corner radius. It
 * reports size and line width among the properties an edit affects.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableRectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.RoundRectangle;

import java.util.Set;

public class EditableRoundRectangle extends EditableRectangle<RoundRectangle> {

	private static final Set<String> propertyNames = Utilities.createHashSet(
		"x", "y", "Rotation", "Width", "Height", "Line Width"
	);

	public EditableRoundRectangle(RoundRectangle figure) {
		super(figure);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return propertyNames;
	}

	public double getCornerRadius() {
		// The corner radius is the model's arc radius, passed through unchanged.
		return getModel().getArcRadius();
	}
}
