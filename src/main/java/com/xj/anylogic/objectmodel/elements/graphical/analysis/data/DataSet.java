package com.xj.anylogic.objectmodel.elements.graphical.analysis.data;

/**
 * Data set: collects (x, y) samples, the vertical value given by an expression. Fires "Vertical
 * Axis Expression".
 */
public class DataSet extends AbstractDataElement {
	private String verticalAxisExpression = "";

	public String getVerticalAxisExpression() {
		return verticalAxisExpression;
	}

	public void setVerticalAxisExpression(String expression) {
		String old = verticalAxisExpression;
		verticalAxisExpression = expression;
		firePropertyChange("Vertical Axis Expression", old, expression);
	}
}
