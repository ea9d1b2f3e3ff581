/*
 * Adds a lock flag and a 2D/3D draw mode to graphical elements, and each setter fires its own
 * property change. The string property access handles only "Lock Shape" here and passes every
 * other id to the superclass.
 */
package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.ShapeDrawModeEnum;

/**
 * A graphical element on the animation (presentation) layer: it can be locked ("Lock Shape") and
 * drawn in 2D, 3D or both ("Shape Draw Mode").
 */
public abstract class AbstractAnimationLayerElement extends AbstractGraphicalElement {
	private boolean lock;
	/**
	 * New elements are drawn in both 2D and 3D.
	 */
	private ShapeDrawModeEnum drawMode = ShapeDrawModeEnum.SHAPE_DRAW_2D3D;

	protected AbstractAnimationLayerElement() {
	}

	protected AbstractAnimationLayerElement(double x, double y) {
		super(x, y);
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		boolean old = this.lock;
		this.lock = lock;
		firePropertyChange("Lock Shape", old, lock);
	}

	public ShapeDrawModeEnum getDrawMode() {
		return drawMode;
	}

	public void setDrawMode(ShapeDrawModeEnum drawMode) {
		ShapeDrawModeEnum old = this.drawMode;
		this.drawMode = drawMode;
		firePropertyChange("Shape Draw Mode", old, drawMode);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if ("Lock Shape".equals(id)) {
			// The value must be a Boolean; a null or other type throws here.
			setLock((Boolean) value);
		} else {
			// Draw mode is not handled by id here, so "Shape Draw Mode" goes to the superclass.
			super.setPropertyValue(id, value);
		}
	}

	@Override
	public Object getPropertyValue(String id) {
		return "Lock Shape".equals(id) ? isLock() : super.getPropertyValue(id);
	}
}
