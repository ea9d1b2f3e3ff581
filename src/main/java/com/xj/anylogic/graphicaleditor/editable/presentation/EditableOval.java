/*
 * Adapts an Oval model for moving, rotating and resizing by mapping width and height onto radii.
 * Width is twice radius X. Height is twice radius Y, or twice radius X when the oval is a circle.
 * The size setters halve the given lengths to get the radii.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableOval extends AbstractGroupableRotatableEditable<Oval> implements IResizable, IRotatable {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"Rotation",
			"Radius X",
			"Radius Y",
			"Line Width"
	});

	public EditableOval(Oval oval) {
		super(oval);
	}

	@Override
	public double getHeight() {
		return model.isCircle() ? model.getRadiusX() * 2 : model.getRadiusY() * 2;
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(getWidth(), getHeight());
	}

	@Override
	public double getWidth() {
		return model.getRadiusX() * 2;
	}

	@Override
	public void setHeight(double height) {
		if (model.isCircle())
			model.setRadiusX(height / 2);
		else
			model.setRadiusY(height / 2);
	}

	@Override
	public void setWidth(double width) {
		model.setRadiusX(width / 2);
	}

	@Override
	public void setSize(Dimension dimension) {
		setSize(dimension.preciseWidth(), dimension.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
		// A circle takes the larger side: setSize(40, 60) sets radius X to 30, which gives 60 by
		// 60.
		if (model.isCircle())
			setWidth(Math.max(width, height));
		else {
			setWidth(width);
			setHeight(height);
		}
	}

	/**
	 * Shared zero offset: every oval instance returns this same static array.
	 */
	private static final double[] centerDelta = {0, 0};
	@Override
	public double[] getCenterDelta() {
		return centerDelta;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}
}
