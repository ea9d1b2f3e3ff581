/*
 * Removes the selected shapes from their group as one compound command and then selects them
 * again. The action is enabled only when every selected element is groupable and all of them
 * belong to the same non-null group. This check refines the base selection test on each change and
 * also runs once after construction.
 */
package com.xj.anylogic.actions.grouping;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.RemoveFromGroupCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class RemoveFromGroupAction extends AbstractGroupAction {

	protected ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

	public RemoveFromGroupAction(FigureCanvasViewer viewer) {
		super(viewer);
		setId("com.xj.anylogic.actions.edit.removeshapesfromgroup");
        setText(UiStrings.removeFromGroupText);
        updateEnabled(viewer);
	}

	private void updateEnabled(FigureCanvasViewer viewer) {
		// Disabled first so that each early return leaves the action off.
		setEnabled(false);
		Group group = null;
		for (AbstractModelElement element : viewer.getSelectedElements()) {
            if (!(element instanceof IGroupable)) {
                return;
            }
            IGroupable shape = (IGroupable) element;
            Group g = shape.getGroup();
            if (g == null) {
            	return;
            } else {
            	if (group == null) {
            		group = g;
            	}
            	else if (!group.equals(shape.getGroup())) {
            		return;
            	}
            }
        }
        // Reached when every selected element shares one non-null group.
        setEnabled(true);
    }
	
	public RemoveFromGroupAction() {
		setId("com.xj.anylogic.actions.edit.removeshapesfromgroup");
        setText(UiStrings.removeFromGroupText);        
	}

	@Override
	public void run () {
        AbstractContainerElement containerElement = getViewer().getContainerElement();

        // A copy of the selection, so commands follow the selection's order rather than the
        // container's.
        List<AbstractModelElement> selectedElements = new ArrayList<AbstractModelElement>(getViewer().getSelectedElements());
        
        if (selectedElements != null) {

            CompoundCommand cmd = new CompoundCommand<RemoveFromGroupCommand>(containerElement, -1);
            for (AbstractModelElement element : selectedElements) { 
            	IGroupable shape = (IGroupable) element;
                // Each selected element is cast to IGroupable and gets its own remove command.
                cmd.addCommand(new RemoveFromGroupCommand(containerElement, shape));
            } 
        	StringBuilder sb = new StringBuilder(String.valueOf(UiStrings.removeCommandPrefix));
            sb.append(selectedElements.size() > 1 ? UiStrings.manyElementsText : UiStrings.oneElementText).append(UiStrings.fromGroupSuffix);
            cmd.executeInStack(sb.toString());
            // The removed shapes stay selected after the command runs.
            getViewer().setSelectionToElements(selectedElements, true);
   
        }
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
        super.selectionChanged(event);
        // The same-group test runs only when the base check (non-empty selection, all groupable)
        // has passed.
        if (isEnabled()) {
        	updateEnabled(getViewer());
        }
    }

}
