package com.xj.anylogic.objectmodel.elements.graphical.controls;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.references.VariableReference;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

/**
 * Base of the UI controls placed on a presentation: a rectangle at (x, y) with an optional fill
 * colour (ARGB, null = the control's default), replication code, and (for the controls that are
 * {@link IVariableLinkable}) a link to a variable. Fires "Width", "Height", "Fill Color",
 * "Replication", "Link", "Link To".
 */
public abstract class Control extends AbstractAnimationLayerElement implements IGroupable, IReplicatable {
	private double width;
	private double height;
	private Integer fillColor;
	private String replication = "";
	private VariableReference link;
	private boolean linkTo;

	protected Control(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public Group getGroup() {
		return getParent() instanceof Group ? (Group) getParent() : null;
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

	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	@Override
	public String getReplication() {
		return replication;
	}

	public void setReplication(String replication) {
		String old = this.replication;
		this.replication = replication;
		firePropertyChange("Replication", old, replication);
	}

	/** For {@link IVariableLinkable} controls: the variable the control's value is linked to. */
	public void setLink(VariableReference link) {
		VariableReference old = this.link;
		this.link = link;
		firePropertyChange("Link", old, link);
	}

	/** For {@link IVariableLinkable} controls: whether the control is linked to its variable. */
	public void setLinkTo(boolean linkTo) {
		boolean old = this.linkTo;
		this.linkTo = linkTo;
		firePropertyChange("Link To", old, linkTo);
	}
}
