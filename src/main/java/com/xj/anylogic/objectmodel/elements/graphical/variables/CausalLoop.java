package com.xj.anylogic.objectmodel.elements.graphical.variables;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * A causal loop marker of a system dynamics diagram: a circular arrow around a short type text
 * ("R" for reinforcing, "B" for balancing), with an optional caption below.
 */
public class CausalLoop extends AbstractGraphicalElement {

	private String type = "R";
	private String text = "";
	private boolean clockwise = true;
	private Integer color;

	public CausalLoop() {
		setLabel(new Label(this, 10, 0));
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		firePropertyChange("Type", old, type);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		String old = this.text;
		this.text = text;
		firePropertyChange("Text", old, text);
	}

	public boolean isClockwise() {
		return clockwise;
	}

	public void setClockwise(boolean clockwise) {
		boolean old = this.clockwise;
		this.clockwise = clockwise;
		firePropertyChange("Clockwise", old, clockwise);
	}

	/** The ARGB colour, or null for the default one. */
	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}
}
