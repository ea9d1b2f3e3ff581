package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * A history state of a composite state, centred on x, y: entering it re-enters the substate that
 * was last active.
 */
public class HistoryState extends BaseState {

	private HistoryStateTypeEnum type = HistoryStateTypeEnum.shallow;

	public HistoryStateTypeEnum getType() {
		return type;
	}

	public void setType(HistoryStateTypeEnum type) {
		HistoryStateTypeEnum old = this.type;
		this.type = type;
		firePropertyChange("Type", old, type);
	}
}
