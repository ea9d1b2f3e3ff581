package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Drop-down list of string values.
 */
public class ComboBox extends ListOfValuesControl {

	public ComboBox() {
		super(100, 30);
	}
}
