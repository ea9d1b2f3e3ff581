package com.xj.anylogic.graphicaleditor.editable;

/**
 * Contract for items that report whether they belong to a group.
 */
public interface IGroupable {
	public boolean isGrouped();
}
