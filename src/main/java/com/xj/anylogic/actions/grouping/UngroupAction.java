/*
 * Dissolves a group by removing each of its children through a single compound command, then
 * selects the former children. Undoing it selects the group again. The target group comes from the
 * constructor or from a selection change that selects exactly one Group. The action is enabled
 * only when that group has children.
 */
package com.xj.anylogic.actions.grouping;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.RemoveFromGroupCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class UngroupAction extends AbstractGroupAction {
    protected ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

    /**
     * Replaced whenever the selection is a single Group; other selections disable the action but
     * leave this value as it was.
     */
    private Group group;

	public UngroupAction(FigureCanvasViewer viewer, Group group) {
		super(viewer);
		this.group = group;
        setId("com.xj.anylogic.actions.group.ungroup");
        setText(UiStrings.ungroupText);
        // An empty group disables the action.
        setEnabled(group.getChildren().size() > 0);
	}
	
	public UngroupAction() {
        setId("com.xj.anylogic.actions.group.ungroup");
        setText(UiStrings.ungroupText);
	}
	
	@Override
	public void run () {
        AbstractContainerElement containerElement = getViewer().getContainerElement();

        // A snapshot of the children; both the command loop and the later selection use this copy,
        // not the group's live list.
        List<AbstractModelElement> selectedElements = new ArrayList<AbstractModelElement>(group.getChildren());
        
        if (selectedElements != null) {

            CompoundCommand cmd = new CompoundCommand<RemoveFromGroupCommand>(containerElement, -1) {
                /**
                 * Selects the group again after undo
                 */
                @Override
                protected void undoEpilogue() {
                    getViewer().setSelectionToElement(group, true);
                }

                /**
                 * Ungroup commands are never combined
                 */
                @Override
                public boolean isCombinableWithCommand(ICommand command) {
                    return false;
                }
            };
            

            for (int i = 0;  i < selectedElements.size(); i++) { 
            	IGroupable shape = (IGroupable) selectedElements.get(i);
                // One remove command is added per child, in the group's child order.
                cmd.addCommand(new RemoveFromGroupCommand(containerElement, shape));
            } 

            // The action's own text is used as the undo label.
            cmd.executeInStack(getText());
            
            // After ungrouping, the former children are selected.
            getViewer().setSelectionToElements(selectedElements, true);
            
      
        }
	}
	
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
    	// Disabled unless exactly one element is selected and it is a Group with children.
    	// Example: one group with three children enables the action and becomes the target; two
    	// selected shapes disable it.
    	setEnabled(false);
        if (!getViewer().selectionIsEmpty() && getViewer().getSelectedElements().size() == 1) {
        	Object selectedElement = getViewer().getSelectedElements().iterator().next();
        	if (selectedElement instanceof Group) {
            	group = (Group)selectedElement;
                if (group.getChildren().size() > 0) {
                	setEnabled(true);
                }
        	}
        }
    }
}
