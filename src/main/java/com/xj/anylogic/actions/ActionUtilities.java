package com.xj.anylogic.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Helpers of actions run from tool bars.
 */
public final class ActionUtilities {

	private ActionUtilities() {
	}

	/**
	 * Commits the value being typed in the focused text field, combo or spinner (such as a property
	 * being edited), as pressing Enter would, before an action changes the editor.
	 */
	public static void applyChanges() {
		Display display = Display.getCurrent();
		Control focus = display == null ? null : display.getFocusControl();
		if (focus instanceof Text || focus instanceof Combo || focus instanceof Spinner) {
			focus.notifyListeners(SWT.DefaultSelection, new Event());
		}
	}
}
