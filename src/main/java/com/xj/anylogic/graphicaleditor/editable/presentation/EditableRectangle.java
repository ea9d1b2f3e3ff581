/*
 * Adapts a Rectangle model, or a subtype, for moving, rotating and resizing, and passes sizes
 * straight to the model's width and height. The center offset is half the current size, recomputed
 * on every request.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableRectangle<T extends Rectangle> extends AbstractGroupableRotatableEditable<T> implements IResizable {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"Rotation",
			"Width",
			"Height",
			"Line Width"
	});

	public EditableRectangle(T rectangle) {
		super(rectangle);
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension dimension) {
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
	 * Per-instance buffer reused by getCenterDelta. Each call overwrites it, so a result held from
	 * an earlier call changes too. Example: a 100 by 50 rectangle gives (50, 25).
	 */
	private double[] centerDelta = {0, 0};
	@Override
	public double[] getCenterDelta() {
		centerDelta[0] = model.getWidth() / 2;
		centerDelta[1] = model.getHeight() / 2;
		return centerDelta;
	}
}
