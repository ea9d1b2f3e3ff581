/*
 * Fixed English texts for the error dialog and for the variable selection dialog.
 */
package com.xj.anylogic.ui;

/**
 * Messages of the editor's dialogs.
 */
public final class Messages {

	public static final String errorTitle = "Error";
	/**
	 * Ends in a colon and space, so further text can follow directly.
	 */
	public static final String errorMessage = "Cannot copy the files attached to the elements: ";
	public static final String variableSelectDialogTitle = "Select Variable";
	public static final String variableSelectDialogOkButton = "Select";
	public static final String variableSelectDialogLabel = "Choose the variable:";

	private Messages() {
	}
}
