/*
 * A check-box action that toggles one Disabler category (markups, shapes, links, 2D or 3D
 * elements) in the active editor's figure manager and then repaints the viewer. The constructor
 * takes its label, id and icon from three static maps keyed by the Disabler it is given.
 * setActiveEditor matches the check mark to that editor's manager. It enables the action only when
 * the target is an ActiveObjectClassEditor with a non-null container element.
 */
package com.xj.anylogic.actions.locking;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.Disabler;
import com.xj.anylogic.graphicaleditor.FigureManager;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.ui.UiStrings;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.ui.IEditorPart;

public class DisableAction extends AbstractEditorAction implements ISelectionChangedListener {

	private Disabler disabler;
	private AbstractContainerElement containerElement;
	
	// Map to indicate image paths in regard to disabler type
	protected static Map<Disabler, String> images = new HashMap<Disabler, String>();
	// Map to indicate action ids in regard to disabler type
	protected static Map<Disabler, String> ids = new HashMap<Disabler, String>();
	// Map to indicate action names in regard to disabler type
	protected static Map<Disabler, String> names = new HashMap<Disabler, String>();

	static {
		// Every Disabler used here has an entry in all three maps. A Disabler missing from a map
		// would make the constructor pass null for its name, id or image path.
		images.put(Disabler.MARKUPS, "icons/eview16/MarkupPalette_view.png");
		images.put(Disabler.SHAPES, "icons/eview16/PresentationPalette_view.gif");
		images.put(Disabler.LINKS, "icons/etool16/Link_edit.gif");
		images.put(Disabler.ELEMENTS_2D, "icons/etool16/ShowAxes_co.gif");
		images.put(Disabler.ELEMENTS_3D, "icons/eview16/3DPalette_view.png");

		ids.put(Disabler.LINKS, "com.xj.anylogic.actions.hide.links");
		ids.put(Disabler.SHAPES, "com.xj.anylogic.actions.hide.shapes");
		ids.put(Disabler.MARKUPS, "com.xj.anylogic.actions.hide.markups");
		ids.put(Disabler.ELEMENTS_2D, "com.xj.anylogic.actions.hide.elements2d");
		ids.put(Disabler.ELEMENTS_3D, "com.xj.anylogic.actions.hide.elements3d");
		
		names.put(Disabler.SHAPES, UiStrings.hideShapes);
		names.put(Disabler.LINKS, UiStrings.hideLinks);
		names.put(Disabler.MARKUPS, UiStrings.hideMarkups);
		names.put(Disabler.ELEMENTS_2D, UiStrings.hideElements2d);
		names.put(Disabler.ELEMENTS_3D, UiStrings.hideElements3d);
	}

	public DisableAction(Disabler disabler) {
		// AS_CHECK_BOX gives the item a check mark, which run() and setActiveEditor keep in step
		// with the figure manager.
		super(names.get(disabler), AS_CHECK_BOX);
		this.disabler = disabler;
		setId(ids.get(disabler));
		setImageDescriptor(im.findImage(images.get(disabler)));
	}

	@Override
	public void run() {
		FigureManager mgr = editor.getGraphicalViewer().getFigureManager();
		// An active disabler is removed and an absent one is added, so two runs restore the
		// starting state. The check mark is then set to the inverse of the flag read before the
		// change.
		boolean disabler_flag = mgr.hasDisabler(disabler);
		if (disabler_flag) {
			mgr.removeDisabler(disabler);
		} else {
			mgr.addDisabler(disabler);
		}

		setChecked(!disabler_flag);
		// The repaint makes figures hidden or shown by the changed disabler set appear at once.
		editor.getGraphicalViewer().repaint();
	}


	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		super.setActiveEditor(action, targetEditor);
		// Clearing first means that a switch to an editor of another type leaves the action
		// disabled rather than keeping the previous editor's element.
		if (containerElement != null) {
			containerElement = null;
		}
		if (targetEditor instanceof ActiveObjectClassEditor) {
			ActiveObjectClassEditor editor = (ActiveObjectClassEditor) targetEditor;
			containerElement = editor.getContainerElement();
			// Reading the flag from this editor's manager makes the check mark show that editor's
			// state, not the state left by the last toggle.
			setChecked(editor.getGraphicalViewer().getFigureManager().hasDisabler(disabler));
		}
		setEnabled(containerElement != null);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only delegates; nothing in this action depends on the selection.
		super.selectionChanged(action, selection);
	}
}
