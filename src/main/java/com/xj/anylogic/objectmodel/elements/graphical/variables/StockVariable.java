package com.xj.anylogic.objectmodel.elements.graphical.variables;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock of a system dynamics model, drawn as a rectangle centred on its position and filled by
 * its incoming flows.
 */
public class StockVariable extends DynamicVariable implements IShadowable {

	private double width = 40;
	private double height = 30;
	private Integer color;
	private EquationStyleEnum equationStyle = EquationStyleEnum.classic;
	private String initialValue = "";
	private List<CustomExpression> customExpressions = new ArrayList<>();

	public StockVariable() {
		getLabel().setX(-17);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}

	/** The ARGB fill colour, or null for the default gradient. */
	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}

	public EquationStyleEnum getEquationStyle() {
		return equationStyle;
	}

	public void setEquationStyle(EquationStyleEnum equationStyle) {
		EquationStyleEnum old = this.equationStyle;
		this.equationStyle = equationStyle;
		firePropertyChange("Equation Style", old, equationStyle);
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		String old = this.initialValue;
		this.initialValue = initialValue;
		firePropertyChange("Initial Value", old, initialValue);
	}

	/** The custom equations of the items of an array stock. */
	public List<CustomExpression> getCustomExpressions() {
		return customExpressions;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		StockVariable copy = (StockVariable) super.clone();
		copy.customExpressions = new ArrayList<>(customExpressions);
		return copy;
	}
}
