package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * An if/else block of an action chart with a true and a false branch. The appearance tells where
 * the branches hang: 0 true right and false left, 1 true below and false left, 2 true right and
 * false below; adding 4 mirrors the layout (so 4 is true left and false right).
 */
public class Decision extends AbstractActionElement {

	private String conditionCode = "true";
	private int appearance;
	private AbstractActionElement trueAction;
	private AbstractActionElement falseAction;

	public String getConditionCode() {
		return conditionCode;
	}

	public void setConditionCode(String conditionCode) {
		String old = this.conditionCode;
		this.conditionCode = conditionCode;
		firePropertyChange("Decision Condition Code", old, conditionCode);
	}

	public int getAppearance() {
		return appearance;
	}

	public void setAppearance(int appearance) {
		int old = this.appearance;
		this.appearance = appearance;
		firePropertyChange("Appearance of Decision Elements", old, appearance);
		ActionChartUtilities.relayout(this);
	}

	/** The first block of the true branch, or null for an empty branch. */
	public AbstractActionElement getTrueAction() {
		return trueAction;
	}

	public void setTrueAction(AbstractActionElement trueAction) {
		AbstractActionElement old = this.trueAction;
		this.trueAction = trueAction;
		firePropertyChange("True Action", old, trueAction);
		ActionChartUtilities.relayout(this);
	}

	/** The first block of the false branch, or null for an empty branch. */
	public AbstractActionElement getFalseAction() {
		return falseAction;
	}

	public void setFalseAction(AbstractActionElement falseAction) {
		AbstractActionElement old = this.falseAction;
		this.falseAction = falseAction;
		firePropertyChange("False Action", old, falseAction);
		ActionChartUtilities.relayout(this);
	}
}
