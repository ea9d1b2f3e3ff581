package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A loop block of an action chart; its body chain hangs below it.
 */
public abstract class AbstractLoop extends AbstractActionElement {

	private String conditionCode = "";
	private AbstractActionElement bodyAction;

	public String getConditionCode() {
		return conditionCode;
	}

	public void setConditionCode(String conditionCode) {
		String old = this.conditionCode;
		this.conditionCode = conditionCode;
		firePropertyChange("Decision Condition Code", old, conditionCode);
	}

	/** The first block of the body, or null for an empty body. */
	public AbstractActionElement getBodyAction() {
		return bodyAction;
	}

	public void setBodyAction(AbstractActionElement bodyAction) {
		AbstractActionElement old = this.bodyAction;
		this.bodyAction = bodyAction;
		firePropertyChange("Fisrt element of loop body", old, bodyAction);
		ActionChartUtilities.relayout(this);
	}
}
