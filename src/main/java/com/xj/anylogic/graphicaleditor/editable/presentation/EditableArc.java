/*
 * Presents an arc model as a resizable, rotatable box whose width and height are twice its radii.
 * For a circle both sides map to radius X, and resizing forces equal sides.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Arc;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableArc extends AbstractGroupableRotatableEditable<Arc> implements IResizable, IRotatable {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "Rotation", "Radius X", "Radius Y", "Line Width");

	public EditableArc(Arc model) {
		super(model);
	}
	
	@Override
	public double getHeight() {
		// A circle uses radius X for both dimensions, so its height follows its width.
		if (model.isCircle()) {
			return model.getRadiusX() * 2;
		} else {
			return model.getRadiusY() * 2;
		}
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
	public void setWidth(double width) {
		model.setRadiusX(width / 2);
	}

    @Override
	public void setHeight(double height) {
		if (model.isCircle()) {
			model.setRadiusX(height / 2);
		} else {
			model.setRadiusY(height / 2);
		}	
	}

   	@Override
	public void setSize(Dimension dim) {
		setSize(dim.preciseWidth(), dim.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
        if (model.isCircle()) {
			// A circle takes the larger side for both dimensions, so setSize(40, 60) stores radius
			// X 30, once through setWidth and again through setHeight.
			width = height = Math.max(width, height); 
		}
		setWidth(width);
		setHeight(height);
	}	

	public void setStartAngle(double startAngle) {
		model.setStartAngle(startAngle);
	}

	public double getStartAngle() {
		return model.getStartAngle();
	}

	public void setAngle(double angle) {
		model.setAngle(angle);
	}

	public double getAngle() {
		return model.getAngle();
	}

	/**
	 * A zero offset shared by all arcs, unlike the box shapes that report half their size.
	 */
	private static final double[] centerDelta = new double[] {0, 0};
	
	@Override
	public double[] getCenterDelta() {		
		return centerDelta;
	}

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }	
}
