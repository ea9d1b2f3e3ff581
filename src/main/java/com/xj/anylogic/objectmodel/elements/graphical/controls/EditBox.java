package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * One-line text field; it can be linked to a variable.
 */
public class EditBox extends ControlWithText implements IVariableLinkable {

	public EditBox() {
		super(100, 30);
	}
}
