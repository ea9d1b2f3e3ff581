package com.xj.anylogic.graphicaleditor.editable;

/**
 * Contract for items that carry an EditableLabel, together with its text and visibility.
 */
public interface ILabeled {
	public EditableLabel getLabel();
	public void setLabel(EditableLabel label);
	public String getLabelText();
	public boolean isLabelVisible();
}
