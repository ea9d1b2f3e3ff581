/*
 * Exposes a control model's width and height to the editor's resize interface and reports half its
 * size as the centre offset. Position handling, including group-relative coordinates, comes from
 * the base class.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableControl<T extends Control> extends AbstractGroupableEditable<T> implements IResizable {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "Width", "Height");

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    public EditableControl(T model) {
		super(model);
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(getModel().getWidth(), getModel().getHeight());
	}

	/**
	 * Uses the precise width and height, so fractional parts are kept.
	 */
	@Override
	public void setSize(Dimension dim) {
		model.setWidth(dim.preciseWidth());
		model.setHeight(dim.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
		// Writes width, then height, with no bounds check.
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

	/**
	 * Reused for each call and overwritten with the current half size.
	 */
	private double[] centerDelta = new double[] {0, 0};
	
	
	@Override
	public double[] getCenterDelta() {
		// A control 80 wide and 30 high gives {40, 15}.
		centerDelta[0] = getModel().getWidth() / 2;
		centerDelta[1] = getModel().getHeight() / 2;
		return centerDelta;
	}
}
