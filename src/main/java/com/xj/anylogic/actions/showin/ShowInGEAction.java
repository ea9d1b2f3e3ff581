package com.xj.anylogic.actions.showin;

import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Shows a container (an agent class) in the graphical editor.
 */
public final class ShowInGEAction {

	private ShowInGEAction() {
	}

	/**
	 * Opens and activates the graphical editor of the container and, when an element is given,
	 * selects it. Returns the editor, or null if it could not be opened.
	 */
	public static ActiveObjectClassEditor openGraphicalEditor(AbstractContainerElement container, AbstractModelElement selected) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IEditorPart editor = page.openEditor(new ElementContainerEditorInput(container, selected),
					"com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor", true);
			if (!(editor instanceof ActiveObjectClassEditor)) {
				return null;
			}
			if (selected != null) {
				((ActiveObjectClassEditor) editor).getViewer().setSelectionToElement(selected, true);
			}
			return (ActiveObjectClassEditor) editor;
		} catch (PartInitException e) {
			e.printStackTrace();
			return null;
		}
	}
}
