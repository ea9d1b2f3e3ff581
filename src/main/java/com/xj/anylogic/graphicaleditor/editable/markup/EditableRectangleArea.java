/*
 * Adapts a pedestrian RectangleArea to the editor's resize, rotate, origin and validation
 * interfaces. Every size and rotation call reads or writes the wrapped model directly, and the
 * only thing the class keeps is the centre offset array. The constructor records the area itself
 * as its origin, and validation looks only at the area's slope.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.RectangleArea;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableRectangleArea extends AbstractGraphicalEditable<RectangleArea>
		implements IOriginable, IResizable, IRotatable, IValidateable {
	private AbstractModelElement origin;
	/**
	 * Reused on every getCenterDelta call, so a caller holding the returned array sees it
	 * overwritten by the next call.
	 */
	private double[] centerDelta = new double[]{0, 0};

	public EditableRectangleArea(RectangleArea area) {
		super(area);
		setOrigin(area);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension size) {
		// Forwards the precise width and height to the double overload, so both axes are written
		// through one path.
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
	public double[] getCenterDelta() {
		// Half the current width and height, so a 100 by 40 area gives (50, 20).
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

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = origin;
	}

	@Override
	public boolean validate(Set<AbstractModelElement> allSelectedObjects) {
		// Check that the slope fits into the area
		if(model.isSloped()) {
			return ModelUtilities.isSlopeInsideArea(model.getSlope());
		}

		return true;
	}
}
