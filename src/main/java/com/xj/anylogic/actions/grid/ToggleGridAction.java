/*
 * Keeps a check-box action in step with the grid flag of the active editor's grid layer. The flag
 * is read when an editor becomes active and written back, followed by a repaint, when the action
 * runs.
 */
package com.xj.anylogic.actions.grid;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

/**
 * Action toggling grid display
 */
public class ToggleGridAction extends AbstractEditorAction {

    public ToggleGridAction() {
        super(UiStrings.showGridText, IAction.AS_CHECK_BOX);
        setId("com.xj.anylogic.actions.grid.showgrid");
        setImageDescriptor(im.findImage("icons/etool16/ShowGrid_co.gif"));
    }

    @Override
    public void setActiveEditor(IAction action, IEditorPart part) {
        super.setActiveEditor(action, part);
        if (isEnabled()) {
            // The checked state is refreshed only while the action is enabled; otherwise it keeps
            // its previous value.
            setChecked(((GridLayer) editor.getGraphicalViewer().getLayer("Grid Layer")).isGridVisible());
        }
    }

    @Override
    public void run() {
        // With no editor attached, running does nothing.
        if (editor != null) {
            GridLayer layer = (GridLayer) editor.getGraphicalViewer().getLayer("Grid Layer");
            layer.setGridVisible(isChecked());
            layer.repaint();
        }
    }
}
