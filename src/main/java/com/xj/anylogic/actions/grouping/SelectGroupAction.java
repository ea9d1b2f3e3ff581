/*
 * Adds the selected ungrouped shapes to a group that the user chooses next. run captures the
 * selected children of the container and activates a SelectGroupTool with a Selectable callback.
 * When the tool passes back a Group, that callback adds the captured elements to it as one
 * compound command and selects them again. The selectedElements field carries the captured list
 * from run to the callback. The action is enabled only when every selected element is an ungrouped
 * groupable and the container holds at least one Group that is not selected.
 */
package com.xj.anylogic.actions.grouping;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.Selectable;
import com.xj.anylogic.graphicaleditor.commands.AddToGroupCommand;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.tools.SelectGroupTool;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SelectGroupAction extends AbstractGroupAction {

	protected ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

	public SelectGroupAction(FigureCanvasViewer viewer) {
		super(viewer);
		setId("com.xj.anylogic.actions.edit.addtogroup");
        setText(UiStrings.selectGroupText);
        updateEnabled(viewer);
	}

	@Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Replaces the base selection check completely.
        updateEnabled(getViewer());
    }
	
	private void updateEnabled(FigureCanvasViewer viewer) {
		// Disabled first so that each early return, and a container with no suitable group, leaves
		// the action off.
		setEnabled(false);
		for (AbstractModelElement element : viewer.getSelectedElements()) {
            if (!(element instanceof IGroupable)) {
                return;
            }
            Group g = ((IGroupable) element).getGroup();
            if (g != null) {
                return;
            }
        }

        // enabled if the container has a group that is not itself selected
        for (AbstractShape shape : (Collection<AbstractShape>) (Collection) viewer.getContainerElement().getShapes()) {
            if ((Object) shape instanceof Group) {
	    		if (!getViewer().getSelectedElements().contains(shape)) {
	        			setEnabled(true);
	        	}
            }
        }
    }
	
	public SelectGroupAction() {
		setId("com.xj.anylogic.actions.edit.addtogroup");
        setText(UiStrings.selectGroupText);        
	}
	
	/**
	 * Handed to the tool in run and called with the element the user picks; the add commands are
	 * built here, not in run.
	 */
	private Selectable selectable = new Selectable() {
		
		@Override
		public void select(AbstractModelElement element) {
			AbstractContainerElement containerElement = getViewer().getContainerElement();
			// Does nothing if the pick is null or not a Group, or if run has not yet captured
			// elements.
			if (element == null || !(element instanceof Group) || selectedElements == null) {
				return;
			}

	        // Returning false means this compound is never combined with another command.
	        CompoundCommand cmd = new CompoundCommand<AddToGroupCommand>(containerElement, -1) {
	            @Override
	            public boolean isCombinableWithCommand(ICommand command) {
	                return false;
	            }
	        };
	        for (AbstractModelElement selectedElement : selectedElements) { 
	        	IGroupable shape = (IGroupable) selectedElement;
		        cmd.addCommand(new AddToGroupCommand(containerElement, (Group)element, shape));
		    } 
			StringBuilder sb = new StringBuilder(String.valueOf(UiStrings.addCommandPrefix));
		    sb.append(selectedElements.size() > 1 ? UiStrings.manyElementsText : UiStrings.oneElementText).append(UiStrings.toGroupSuffix);
			cmd.executeInStack(sb.toString());
			getViewer().setSelectionToElements(selectedElements, true);
		}
	};
	
	/**
	 * Set by each run and read later by the callback; it stays null until the first run.
	 */
	private List<AbstractModelElement> selectedElements;
	
	@Override
	public void run() {
		selectedElements = new ArrayList<AbstractModelElement>();
		
        // Only selected elements that are children of the container are captured, and in the
        // container's order.
        for (AbstractModelElement element : (Collection<AbstractModelElement>) (Collection) getViewer().getContainerElement().getChildren()) {
            if (getViewer().getSelectedElements().contains(element)) {
                selectedElements.add(element);
            }
        }
        // Nothing changes in the model here; the change happens when the tool calls
        // selectable.select.
        getViewer().getToolManager().setActiveTool(new SelectGroupTool(selectedElements, selectable));
    }

	public void finish() {}

}
