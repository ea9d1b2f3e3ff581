/*
 * Adapts a Window3D model as a groupable, resizable element with no rotation handling. The size
 * getters and setters map one to one onto the model's width and height, and the center offset is
 * half the current size, recomputed on each request.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Window3D;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableWindow3D extends AbstractGroupableEditable<Window3D> implements IResizable {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"Width",
			"Height"
	});

	public EditableWindow3D(Window3D model) {
		super(model);
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension dimension) {
		// Uses the Dimension's precise width and height.
		setSize(dimension.preciseWidth(), dimension.preciseHeight());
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

	/**
	 * Per-instance buffer that each getCenterDelta call overwrites. Example: a 300 by 200 window
	 * gives (150, 100).
	 */
	private double[] centerDelta = {0, 0};
	@Override
	public double[] getCenterDelta() {
		centerDelta[0] = model.getWidth() / 2;
		centerDelta[1] = model.getHeight() / 2;
		return centerDelta;
	}
}
