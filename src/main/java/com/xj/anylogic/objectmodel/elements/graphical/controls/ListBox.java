package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Scrollable list of string values.
 */
public class ListBox extends ListOfValuesControl {

	public ListBox() {
		super(100, 60);
	}
}
