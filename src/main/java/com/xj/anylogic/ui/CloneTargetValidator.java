package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;

import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Decides whether elements may be put (dropped, pasted, cloned) into a container, and tells the
 * user why not.
 */
public final class CloneTargetValidator {

	private static final String TITLE = "Cannot Add Elements";

	private CloneTargetValidator() {
	}

	/** True when the container accepts every element as a child. */
	public static boolean canAddElements(AbstractContainerElement container, Collection<? extends AbstractModelElement> elements) {
		for (AbstractModelElement e : elements) {
			if (!container.acceptAsChild(e)) {
				return false;
			}
		}
		return true;
	}

	/** As canAddElements, but shadows are always accepted (they go next to their variable). */
	public static boolean canAccept(AbstractContainerElement container, Collection<? extends AbstractModelElement> elements) {
		for (AbstractModelElement e : elements) {
			if (!(e instanceof Shadow) && !container.acceptAsChild(e)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * canAccept, and no element is an embedded object of the container's own class (a class cannot
	 * contain itself).
	 */
	public static boolean isValidTarget(AbstractContainerElement container, Collection<? extends AbstractModelElement> elements) {
		if (container == null || !canAccept(container, elements)) {
			return false;
		}
		for (AbstractModelElement e : elements) {
			if (e instanceof EmbeddedObject && ((EmbeddedObject) e).getAocReference() != null
					&& ((EmbeddedObject) e).getAocReference().getClassElement() == container) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public static boolean isValidCloneTarget(AbstractContainerElement container, Collection elements) {
		return isValidTarget(container, (Collection<? extends AbstractModelElement>) elements);
	}

	public static void showMessage(String message) {
		Display display = Display.getDefault();
		MessageDialog.openInformation(display.getActiveShell(), TITLE, message);
	}
}
