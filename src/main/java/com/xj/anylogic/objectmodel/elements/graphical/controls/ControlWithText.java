package com.xj.anylogic.objectmodel.elements.graphical.controls;

import com.xj.anylogic.objectmodel.elements.graphical.Font;

/**
 * A control showing text, with its font and text colour (ARGB, null = the control's default). Fires
 * "Font" and "Text Color".
 */
public abstract class ControlWithText extends Control {
	private Font font = new Font("Dialog", 0, 11);
	private Integer textColor;

	protected ControlWithText(double width, double height) {
		super(width, height);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		Font old = this.font;
		this.font = font;
		firePropertyChange("Font", old, font);
	}

	public Integer getTextColor() {
		return textColor;
	}

	public void setTextColor(Integer textColor) {
		Integer old = this.textColor;
		this.textColor = textColor;
		firePropertyChange("Text Color", old, textColor);
	}
}
