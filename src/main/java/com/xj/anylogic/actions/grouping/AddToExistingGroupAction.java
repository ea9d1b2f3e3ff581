/*
 * A menu entry named after one existing group that adds the selected children of the viewer's
 * container to that group. Each selected child gets its own add command, and all of them run as a
 * single compound with one label, after which the same elements are selected again. The entry is
 * enabled whenever it is built or the selection changes.
 */
package com.xj.anylogic.actions.grouping;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AddToGroupCommand;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class AddToExistingGroupAction extends AbstractGroupAction {

	/**
	 * Set at construction; the no-argument constructor leaves it null.
	 */
	private Group group;

	public AddToExistingGroupAction(FigureCanvasViewer viewer, Group group) {
		super(viewer);
		this.group = group;
		setId("com.xj.anylogic.actions.edit.addtogroup");
        setText(group.getName());
        // updateEnabled ignores its argument and enables the action, replacing the base class's
        // groupable check.
        updateEnabled(viewer);
	}

	@Override
    public void selectionChanged(SelectionChangedEvent event) {
        updateEnabled(getViewer());
    }
	
	private void updateEnabled(FigureCanvasViewer viewer) {
		setEnabled(true);
    }
	
	public AddToExistingGroupAction() {
		setId("com.xj.anylogic.actions.edit.addtogroup");
        setText(UiStrings.addToGroupText);
	}
	
	@Override
	public void run() {

		List<AbstractModelElement> selectedElements = new ArrayList<AbstractModelElement>();
        // Walks the container's children, not the selection, so elements keep the container's
        // order and selected objects outside the container are skipped.
        for (AbstractModelElement element : (Collection<AbstractModelElement>) (Collection) getViewer().getContainerElement().getChildren()) {
            if (getViewer().getSelectedElements().contains(element)) {

                selectedElements.add(element);
            }
        }

        AbstractContainerElement containerElement = getViewer().getContainerElement();
        // Returning false means this compound is never combined with another command.
        CompoundCommand cmd = new CompoundCommand<AddToGroupCommand>(containerElement, -1) {
            @Override
            public boolean isCombinableWithCommand(ICommand command) {
                return false;
            }
        };
        for (AbstractModelElement element : selectedElements) { 
        	// Each selected child must implement IGroupable or this cast throws
        	// ClassCastException.
        	IGroupable shape = (IGroupable) element;
	        cmd.addCommand(new AddToGroupCommand(containerElement, group, shape));
	    } 

		StringBuilder sb = new StringBuilder(String.valueOf(UiStrings.addCommandPrefix));
	    // Example: two elements give the prefix, the many-elements text and the suffix; one or
	    // zero elements use the one-element text.
	    sb.append(selectedElements.size() > 1 ? UiStrings.manyElementsText : UiStrings.oneElementText).append(UiStrings.toGroupSuffix);
	    
		cmd.executeInStack(sb.toString());
		// The moved elements are selected again after the command runs.
		getViewer().setSelectionToElements(selectedElements, true);
    }

	
}
