package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Text field with a browse button for choosing a file.
 */
public class FileChooser extends ControlWithText {

	public FileChooser() {
		super(150, 30);
	}
}
