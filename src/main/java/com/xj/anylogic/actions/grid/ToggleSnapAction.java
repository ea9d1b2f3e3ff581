/*
 * Keeps a check-box action in step with whether the active editor's snap manager is on, reading it
 * on editor change and setting it on run.
 */
package com.xj.anylogic.actions.grid;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

/**
 * Action toggling snap to grid
 */
public class ToggleSnapAction extends AbstractEditorAction {

    public ToggleSnapAction() {
        super(UiStrings.enableSnapText, IAction.AS_CHECK_BOX);
        setId("com.xj.anylogic.actions.grid.enablegrid");
        setImageDescriptor(im.findImage("icons/etool16/EnableGrid_co.gif"));
        // Starts checked until an editor is attached and enabled, when setActiveEditor replaces
        // this with the snap manager's real state.
        setChecked(true);
    }

    @Override
    public void setActiveEditor(IAction action, IEditorPart part) {
        super.setActiveEditor(action, part);
        if (isEnabled()) {
            setChecked(editor.getGraphicalViewer().getSnapManager().isEnabled());
        }
    }

    @Override
    public void run() {
        if (editor != null) {
            // Only the snap manager's flag changes; nothing is repainted.
            editor.getGraphicalViewer().getSnapManager().setEnabled(isChecked());
        }

    }
}
