/*
 * Action that gathers the ground elements from a viewer's selection and, when run, applies a
 * ChangeGroundCommand to them and then selects the ground that command reports as new. The
 * selection is read only once, in the constructor, so each instance acts on what was selected when
 * it was built.
 */
package com.xj.anylogic.actions;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractProxyCommand;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.objectmodel.commands.ChangeGroundCommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IGroundElement;

import java.util.LinkedList;
import java.util.List;

public class CreateGroundAction extends AbstractViewerAction {

    /**
     * Snapshot of the selection filtered to IGroundElement, kept in selection order; elements of
     * any other type are skipped.
     */
    List<IGroundElement> elements = new LinkedList<IGroundElement>();

    /**
     * Assigned from the change command on each call to run.
     */
    Ground ground;

    public CreateGroundAction(FigureCanvasViewer viewer) {
        super(viewer);
        for (AbstractModelElement el : viewer.getSelectedElements()) {
            if (el instanceof IGroundElement) {
                IGroundElement ge = (IGroundElement)el;
                elements.add(ge);
            }
        }

        this.setId("id");
        this.setText("create");
    }

    @Override
    public void run() {
        super.run();

        // The ground is read here, before anything executes. The proxy callbacks below call
        // getNewGround again after each step.
        ChangeGroundCommand changeCommand = new ChangeGroundCommand(elements, getViewer().getContainerElement(), null);
        ground = changeCommand.getNewGround();

        // Execute, redo and undo each end the same way: they turn on forced selection
        // notification, then select the change command's new ground in the opened editor's viewer.
        AbstractProxyCommand proxyCommand = new AbstractProxyCommand(getViewer().getContainerElement(), changeCommand) {
            @Override
            public void execute() {
                super.execute();
                getOpenedEditor().getViewer().setForcedSelectionNotification(true);
                getOpenedEditor().getViewer().setSelectionToElement(changeCommand.getNewGround(), true);
            }

            @Override
            protected void redoEpilogue() {
                super.redoEpilogue();
                getOpenedEditor().getViewer().setForcedSelectionNotification(true);
                getOpenedEditor().getViewer().setSelectionToElement(changeCommand.getNewGround(), true);

            }

            @Override
            protected void undoEpilogue() {
                super.undoEpilogue();
                getOpenedEditor().getViewer().setForcedSelectionNotification(true);
                getOpenedEditor().getViewer().setSelectionToElement(changeCommand.getNewGround(), true);

            }
        };
        // All three commands are built on the same container element taken from the viewer.
        EditCommand cmd = new EditCommand(getViewer().getContainerElement(), proxyCommand, null);
        cmd.executeInStack();
    }
}
