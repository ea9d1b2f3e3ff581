/*
 * Treats a ruler Scale as a shape with length but no height. Width maps to the model's length,
 * height is always 0 and height changes are ignored, so resizing only stretches the ruler.
 * Rotation passes through to the model.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RulerScaleTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableScale extends AbstractGraphicalEditable<Scale>
	implements IResizable, IRotatable {
	private double[] centerDelta = new double[]{0, 0};

	public EditableScale(Scale scale) {
		super(scale);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(getModel().getLength(), getHeight());
	}

	/**
	 * Computes ruler width in units
	 *
	 * @return width in model coordinate system
	 */
	public double getWidthInUnits(){
		// A length-based ruler stores its length in units directly. Otherwise the value is the
		// drawn length divided by the scale, so a length of 200 with scale 10 gives 20.
		if(model.getScaleType() == RulerScaleTypeEnum.BASED_ON_LENGTH){
			return model.getModelLength();
		}
		return model.getLength() / model.getScale();
	}

	@Override
	public void setSize(Dimension size) {
		// Only the width is used; the dimension's height is dropped.
		model.setLength(size.preciseWidth());
	}

	@Override
	public void setSize(double width, double height) {
		model.setLength(width);
	}

	@Override
	public double getHeight() {
		return 0;
	}

	@Override
	public void setHeight(double height) {
	}

	@Override
	public double getWidth() {
		return model.getLength();
	}

	@Override
	public void setWidth(double width) {
		model.setLength(width);
	}

	@Override
	public double[] getCenterDelta() {
		centerDelta[0] = getModel().getLength() / 2.0d;
		// Always 0, because getHeight is 0.
		centerDelta[1] = getHeight() / 2.0d;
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
