/*
 * Makes a markup RectangleWall resizable and rotatable in the editor by passing every size and
 * rotation call through to the wall model. It keeps no origin. It reports a fixed set of property
 * names as affected by edits, where the area and node editables return null.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableRectangleWall extends AbstractGraphicalEditable<RectangleWall>
	implements IResizable, IRotatable {
	/**
	 * Built once and shared by every instance, so callers get the same set object each time.
	 */
	private static final Set<String> affectedProperties =
		Utilities.createHashSet(new String[]{"x", "y", "Rotation", "Width", "Height", "Line Width"});
	private double[] centerDelta = new double[]{0, 0};

	public EditableRectangleWall(RectangleWall wall){
		super(wall);
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension size) {
		// Forwards the precise values to the double overload.
		setSize(size.preciseWidth(), size.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
		model.setWidth(width);
		model.setHeight(height);
	}

	@Override
	public double getHeight() {
		return model.getHeight();
	}

	@Override
	public void setHeight(double height) {
		model.setHeight(height);
	}

	@Override
	public double getWidth() {
		return model.getWidth();
	}

	@Override
	public void setWidth(double width) {
		model.setWidth(width);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	@Override
	public double[] getCenterDelta() {
		// Reused array: a 60 by 20 wall gives (30, 10), replacing the previous result.
		centerDelta[0] = model.getWidth() / 2.0d;
		centerDelta[1] = model.getHeight() / 2.0d;
		return centerDelta;
	}

	@Override
	public float getRotation() {
		return model.getRotation();
	}

	@Override
	public void setRotation(float value) {
		model.setRotation(value);
	}
}
