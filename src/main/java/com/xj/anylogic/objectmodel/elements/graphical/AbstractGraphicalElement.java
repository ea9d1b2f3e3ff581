package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * Base of every element placed on a graphical editor: position, optional name label and the
 * public/embedded-icon flags. Setters fire "x", "y", "Show label", "PublicElement", "Embedded Icon".
 */
public abstract class AbstractGraphicalElement extends AbstractModelElement {
	private double x;
	private double y;
	private Label label;
	private boolean showLabel;
	/** Public elements show in the presentations of their class's agents; elements start public. */
	private boolean publicFlag = true;
	private boolean embeddedIcon;
	private long id;

	/** Every element but a label starts with a hidden name label. */
	protected AbstractGraphicalElement() {
		if (!(this instanceof Label))
			label = new Label(this, 10, 0);
	}

	protected AbstractGraphicalElement(double x, double y) {
		this();
		this.x = x;
		this.y = y;
	}

	/** A copy with its own copy of the label. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractGraphicalElement copy = (AbstractGraphicalElement) super.clone();
		if (label != null) {
			copy.label = (Label) label.clone();
			copy.label.setParent(copy);
		}
		return copy;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		double old = this.x;
		this.x = x;
		firePropertyChange("x", old, x);
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		double old = this.y;
		this.y = y;
		firePropertyChange("y", old, y);
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
		if (label != null) {
			label.setParent(this);
		}
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		boolean old = this.showLabel;
		this.showLabel = showLabel;
		firePropertyChange("Show label", old, showLabel);
	}

	public boolean isPublicFlag() {
		return publicFlag;
	}

	public void setPublicFlag(boolean publicFlag) {
		boolean old = this.publicFlag;
		this.publicFlag = publicFlag;
		firePropertyChange("PublicElement", old, publicFlag);
	}

	public boolean isEmbeddedIcon() {
		return embeddedIcon;
	}

	public void setEmbeddedIcon(boolean embeddedIcon) {
		boolean old = this.embeddedIcon;
		this.embeddedIcon = embeddedIcon;
		firePropertyChange("Embedded Icon", old, embeddedIcon);
	}

	/** The element's unique id. */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if ("Show label".equals(id)) {
			setShowLabel((Boolean) value);
		} else if ("PublicElement".equals(id)) {
			setPublicFlag((Boolean) value);
		} else {
			super.setPropertyValue(id, value);
		}
	}

	@Override
	public Object getPropertyValue(String id) {
		if ("Show label".equals(id)) {
			return isShowLabel();
		} else if ("PublicElement".equals(id)) {
			return isPublicFlag();
		}
		return super.getPropertyValue(id);
	}
}
