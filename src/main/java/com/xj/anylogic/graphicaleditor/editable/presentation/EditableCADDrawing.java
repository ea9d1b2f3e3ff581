/*
 * Adapts a CAD drawing model to the editor's resize and rotate interfaces, passing width and
 * height straight to the model and reporting half its size as the centre offset. Its rotation is
 * the sum of its groups' rotations, taken from the base class.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.CADDrawing;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableCADDrawing extends AbstractGroupableEditable<CADDrawing> implements IResizable, IRotatable {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "Rotation", "Width", "Height", "Line Width");

	public EditableCADDrawing(CADDrawing model) {
		super(model);
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());		
	}

	/**
	 * Passes the precise width and height, so fractional parts are kept.
	 */
	@Override
	public void setSize(Dimension dim) {
		setSize(dim.preciseWidth(), dim.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
		// Both values are written unchanged, with no minimum or aspect check.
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

    /**
     * One array per instance, refilled on every call, so a caller holding a reference sees the
     * next update.
     */
    private double[] centerDelta = new double[] {0, 0};
	
	@Override
	public double[] getCenterDelta() {
		// Half the size: a 200 by 100 drawing gives {100, 50}.
		centerDelta[0] = model.getWidth() / 2;
		centerDelta[1] = model.getHeight() / 2;
		return centerDelta;
	}
}
