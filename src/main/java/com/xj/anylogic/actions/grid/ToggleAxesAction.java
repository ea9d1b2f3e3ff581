/*
 * Keeps a check-box action in step with the axes flag of the active editor's grid layer.
 * setActiveEditor copies the layer's flag into the checked state, and running the action writes
 * the checked state back to the layer and redraws it.
 */
package com.xj.anylogic.actions.grid;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

/**
 * Action toggling axes display
 */
public class ToggleAxesAction extends AbstractEditorAction {

    public ToggleAxesAction() {
        super(UiStrings.showAxesText, IAction.AS_CHECK_BOX);
        setId("com.xj.anylogic.actions.grid.showaxes");
        setImageDescriptor(im.findImage("icons/etool16/ShowAxes_co.gif"));
    }

    @Override
    public void setActiveEditor(IAction action, IEditorPart part) {
        super.setActiveEditor(action, part);
        if (isEnabled()) {
            // The viewer must hold a GridLayer under the name "Grid Layer", or this cast fails.
            setChecked(((GridLayer) editor.getGraphicalViewer().getLayer("Grid Layer")).isAxesVisible());
        }
    }

    /** As an editor action delegate, the menu's proxy action holds the checked state. */
    @Override
    public void run(IAction action) {
        setChecked(action.isChecked());
        // The no-argument run reads isChecked, so the proxy's state has to be copied before it is
        // called.
        run();
    }

    @Override
    public void run() {
        GridLayer layer = (GridLayer) editor.getGraphicalViewer().getLayer("Grid Layer");
        layer.setAxesVisible(isChecked());
        // The flag is set first, so the repaint draws the layer with the new setting.
        layer.repaint();
    }
}
