/*
 * Holds a text label's content, font, alignment, colour and rotation. Each setter saves the old
 * value, stores the new one and then fires a property change under a display name, so listeners
 * get both values.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.Font;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * A (multi-line) text whose first line's top is at its position, aligned about it. Fires "Text",
 * "Font", "Alignment", "Color", "Rotation".
 */
public class Text extends AbstractShape implements IRotatable {
	private String text = "text";
	/**
	 * The default font is an 11-point plain SansSerif, built with the java.awt style constant.
	 */
	private Font font = new Font("SansSerif", java.awt.Font.PLAIN, 11);
	private AlignmentEnum alignment = AlignmentEnum.LEFT;
	/**
	 * 0xFF000000 is opaque black in ARGB.
	 */
	private Integer color = 0xFF000000;
	private float rotation;

	public Text() {
	}

	public Text(double x, double y) {
		super(x, y);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		String old = this.text;
		this.text = text;
		firePropertyChange("Text", old, text);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		Font old = this.font;
		this.font = font;
		firePropertyChange("Font", old, font);
	}

	public AlignmentEnum getAlignment() {
		return alignment;
	}

	public void setAlignment(AlignmentEnum alignment) {
		AlignmentEnum old = this.alignment;
		this.alignment = alignment;
		firePropertyChange("Alignment", old, alignment);
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		// The old value is read before the assignment so the event carries both values; swapping
		// these steps would report the new value twice.
		float old = this.rotation;
		this.rotation = rotation;
		firePropertyChange("Rotation", old, rotation);
	}
}
