package com.xj.anylogic.objectmodel.elements.graphical.action;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;

/**
 * A block of an action chart. x is the block's horizontal centre and y its top. Blocks form
 * chains through next/previous links; a decision holds two branch chains and a loop a body chain.
 * Linked blocks are placed by the chain's layout, which runs again whenever a link, a size or the
 * position of a block of the chain changes.
 */
public abstract class AbstractActionElement extends AbstractGraphicalElement {

	private static final String[] ALIASES = { "Decision Link to Previous Element", "Previous",
			"Decision Link to Next Element", "Next", "Comment for Code", "Comment", "True Action", "TrueAction",
			"False Action", "FalseAction", "Fisrt element of loop body", "BodyAction",
			"Appearance of Decision Elements", "Appearance", "Decision Condition Code", "ConditionCode" };

	private double width = 100;
	private double height = 30;
	private Integer fillColor;
	private String comment = "";
	private AbstractActionElement previous;
	private AbstractActionElement next;

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
		ActionChartUtilities.relayout(this);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
		ActionChartUtilities.relayout(this);
	}

	@Override
	public void setX(double x) {
		super.setX(x);
		ActionChartUtilities.relayout(this);
	}

	@Override
	public void setY(double y) {
		super.setY(y);
		ActionChartUtilities.relayout(this);
	}

	/** The ARGB fill colour, or null for the default look. */
	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		String old = this.comment;
		this.comment = comment;
		firePropertyChange("Comment for Code", old, comment);
	}

	/** The block this one follows, or owns it as a branch or body; null for the head of a chart. */
	public AbstractActionElement getPrevious() {
		return previous;
	}

	public void setPrevious(AbstractActionElement previous) {
		AbstractActionElement old = this.previous;
		this.previous = previous;
		firePropertyChange("Decision Link to Previous Element", old, previous);
		ActionChartUtilities.relayout(this);
	}

	public AbstractActionElement getNext() {
		return next;
	}

	public void setNext(AbstractActionElement next) {
		AbstractActionElement old = this.next;
		this.next = next;
		firePropertyChange("Decision Link to Next Element", old, next);
		ActionChartUtilities.relayout(this);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}
}
