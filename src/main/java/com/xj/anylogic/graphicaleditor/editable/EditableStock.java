package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.editable.model.EditableConnectableVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

/**
 * Editable for a StockVariable that adds sizing to the connectable variable editable. Width and
 * height are read from and written to the stock, and both setSize overloads set width before
 * height.
 */
public class EditableStock extends EditableConnectableVariable{

	public EditableStock(StockVariable model) {
		super(model, STOCK_VARIABLE);
	}

	/**
	 * Returns a new zero offset on each call, so a caller may change the array without affecting
	 * later calls.
	 */
	public double[] getCenterDelta() {
		return new double[]{0, 0};
	}
	public Dimension getSize() {
		return new PrecisionDimension(getWidth(), getHeight());
	}
	public void setSize(Dimension size) {
		setWidth(size.preciseWidth());
		setHeight(size.preciseHeight());
	}
	/**
	 * Integer overload; the values widen to double for the stock's setters.
	 */
	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}
	/**
	 * Casts the model to StockVariable; this holds while the model is the one given to the
	 * constructor.
	 */
	public double getWidth() {
		return ((StockVariable)getModel()).getWidth();
	}
	public void setWidth(double width) {
		((StockVariable)getModel()).setWidth(width);
	}
	public double getHeight() {
		return ((StockVariable)getModel()).getHeight();
	}
	public void setHeight(double height) {
		((StockVariable)getModel()).setHeight(height);
	}
}
