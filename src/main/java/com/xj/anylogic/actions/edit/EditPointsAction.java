/*
 * Switches the viewer between a whole-element editor and a point-level editor for one element,
 * toggling each time it runs. The label is chosen once in the constructor from the editor that is
 * current then. run reads the current editor again to decide which way to switch.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.edit.CompoundEditor;
import com.xj.anylogic.graphicaleditor.edit.EditorFactory;
import com.xj.anylogic.graphicaleditor.edit.IEditor;
import com.xj.anylogic.graphicaleditor.edit.PathEditor;
import com.xj.anylogic.graphicaleditor.edit.PointableEditor;
import com.xj.anylogic.graphicaleditor.edit.PolylineEditor;
import com.xj.anylogic.graphicaleditor.edit.WallEditor;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.List;

public class EditPointsAction extends AbstractViewerAction {

	private AbstractModelElement element;

	public EditPointsAction(FigureCanvasViewer viewer, AbstractModelElement element) {
		super(viewer);
		this.element = element;
		IEditor editor = getViewer().getCurrentEditor();

		setId("com.xj.anylogic.actions.editpoints");

		// Segment models get the EDIT_POINTS label while a CompoundEditor is current, and other
		// elements get it while a PolylineEditor is current. Any other editor gives
		// STOP_EDITING_POINTS.
		if ((element instanceof ISegmentModel)) {
			if ((editor instanceof CompoundEditor))
				setText(UiStrings.EDIT_POINTS);
			else
				setText(UiStrings.STOP_EDITING_POINTS);
		} else {
			if ((editor instanceof PolylineEditor))
				setText(UiStrings.EDIT_POINTS);
			else
				setText(UiStrings.STOP_EDITING_POINTS);
		}
	}

	public void run() {
		IEditor editor = getViewer().getCurrentEditor();

		// A PathEditor is replaced by a compound editor it builds. From any other editor,
		// EditorFactory makes a new editor from a one-element list.
		if ((this.element instanceof Path)) {
			if ((editor instanceof PathEditor)) {
				PathEditor pathEditor = (PathEditor) editor;
				getViewer().setCurrentEditor(pathEditor.createCompaundEditor());
			} else {
				List elements = new ArrayList();
				elements.add(this.element);
				getViewer().setCurrentEditor(EditorFactory.createEditor(elements));
			}

		} else if (((this.element instanceof Wall)) || ((this.element instanceof QueueLine))) {
			// Walls and queue lines follow the same toggle, using WallEditor.
			if ((editor instanceof WallEditor)) {
				WallEditor wallEditor = (WallEditor) editor;
				getViewer().setCurrentEditor(wallEditor.createCompaundEditor());
			} else {
				List elements = new ArrayList();
				elements.add(this.element);
				getViewer().setCurrentEditor(EditorFactory.createEditor(elements));
			}
		} else if ((editor instanceof PolylineEditor)) {
			// All other elements swap between PolylineEditor and PointableEditor. When neither is
			// current, nothing changes.
			PointableEditor pointEditor = ((PolylineEditor) editor).createPointableEditor();
			getViewer().setCurrentEditor(pointEditor);
		} else if ((editor instanceof PointableEditor)) {
			PolylineEditor lineEditor = ((PointableEditor) editor).createPolylineEditor();
			getViewer().setCurrentEditor(lineEditor);
		}
	}
}
