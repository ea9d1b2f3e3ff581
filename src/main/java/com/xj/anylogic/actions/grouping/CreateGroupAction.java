/*
 * Creates a new group from the selected children of the viewer's container. The group is placed at
 * the centre of the union of their figure bounds, and that point is snapped when snapping is on.
 * The action is enabled only when the selection is non-empty and made entirely of groupables that
 * are not already in a group. The base selection check runs first and a second pass then looks for
 * existing groups, both in the constructor and on each selection change.
 */
package com.xj.anylogic.actions.grouping;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CreateGroupCommand;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class CreateGroupAction extends AbstractGroupAction implements ISelectionChangedListener {

	/**
	 * Hides the inherited im field with its own instance for the same bundle.
	 */
	protected ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());


    public CreateGroupAction(FigureCanvasViewer viewer) {
        super(viewer);
        setId("com.xj.anylogic.actions.edit.creategroup");
        setText(UiStrings.createGroupText);
        
        // Any non-groupable or already grouped element returns early, leaving the enabled state
        // already computed from the selection.
        for (AbstractModelElement element : 	viewer.getSelectedElements()) {
            if (!(element instanceof IGroupable)) {
                return;
            }
            Group g = ((IGroupable) element).getGroup();
            if (g != null) {
            	return;
            }
        }	
        // Reached only when every selected element is an ungrouped groupable.
        setEnabled(viewer.getSelectedElements().size() > 0);
    }

    public CreateGroupAction() {
        setId("com.xj.anylogic.actions.edit.creategroup");
        setText(UiStrings.createGroupText);
    }

    @Override
    public void run() {
        AbstractContainerElement containerElement = getViewer().getContainerElement();

        Rectangle bounds = null;
        List<AbstractModelElement> selectedElements = new ArrayList<AbstractModelElement>();
        // Walking the children in container order means only selected elements inside this
        // container are grouped.
        for (AbstractModelElement element : (Collection<AbstractModelElement>) (Collection) getViewer().getContainerElement().getChildren()) {
            if (getViewer().getSelectedElements().contains(element)) { 
                selectedElements.add(element);
                AbstractFigure figure = getViewer().getFigureManager().getFigureByModelElement(element);
                if (bounds == null) {
                	// The first bounds are copied because union changes the rectangle it is called
                	// on, and that must not be the figure's own bounds.
                	bounds = figure.getBounds().getCopy();
                }
                else {
                	bounds.union(figure.getBounds()); 
                }
            }
        }

        // bounds is null unless at least one selected element is a child of the container.
        // Example: figures at (0,0,10,10) and (20,0,10,10) unite to (0,0,30,10), whose centre is
        // (15,5).
        PrecisionPoint location = new PrecisionPoint(bounds.getCenter());
        if (getViewer().getSnapManager().isEnabled()) {
            getViewer().getSnapManager().snap(location);
        }
        
        CreateGroupCommand groupCmd = new CreateGroupCommand(containerElement, selectedElements, location);
    	groupCmd.executeInStack(UiStrings.createGroupText);

        // The new group is selected once it exists.
        getViewer().setSelectionToElement(groupCmd.getCreatedInstance(), true);
    }
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
        // If the base check disables the action it stays disabled. Otherwise any element already
        // in a group turns it off; for example, selecting two free shapes enables it, but
        // selecting one free shape and one grouped shape does not.
        super.selectionChanged(event);
        if (isEnabled()) {
 			for (AbstractModelElement element : 	elements) {
 				if (((IGroupable)element).getGroup() != null) {
 					setEnabled(false);	
 					return;
 				}
 			}
 			setEnabled(true);
        }
    }
}
