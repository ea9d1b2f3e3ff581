/*
 * Delete action for the graphical editor. Its enablement depends on the viewer's container, and it
 * wraps each delete command so the viewer's selection tracks execute, redo and undo.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractProxyCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;

import java.util.Collection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class DeleteAction extends com.xj.anylogic.actions.edit.DeleteAction {

    private AbstractContainerElement containerElement;

    @Override
    public ICommand createCompoundDeleteCommand(Collection toRemove) {
        // Taken before the command is built, so undo can bring back the selection that existed
        // when the delete happened.
        final ISelection previousSelection = selection;
        ICommand command = super.createCompoundDeleteCommand(toRemove);
        // The proxy runs the real command; once execute or redo has removed the elements the
        // editor's selection is emptied, and undo restores the earlier selection.
        ICommand viewerCommand = new AbstractProxyCommand(containerElement, command) {
            @Override
            public void execute() {
                super.execute();
                getOpenedEditor().getViewer().setSelectionEmpty(true);
            }

            @Override
            protected void redoEpilogue() {
                super.redoEpilogue();
                getOpenedEditor().getViewer().setSelectionEmpty(true);
            }

            @Override
            protected void undoEpilogue() {
                getOpenedEditor().getViewer().setSelection(previousSelection);
            }
        };
        return viewerCommand;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Any other selection provider leaves the container null.
        if (event.getSelectionProvider() instanceof FigureCanvasViewer)
            containerElement = ((FigureCanvasViewer) event.getSelectionProvider()).getContainerElement();
        else
            containerElement = null;
        boolean enabled = ActionUtils.isDeleteCutActionEnabled(event, containerElement);
        setEnabled(enabled);
        // The superclass handler is reached only for enabled selections, so whatever it stores
        // reflects the last enabled one.
        if (!enabled)
            return;
        super.selectionChanged(event);
    }
}
