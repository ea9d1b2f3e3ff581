/*
 * Base class for grouping actions that follows a viewer's selection. Each selection change
 * rebuilds the elements set from the selected objects and enables the action only when the
 * selection is non-empty and every selected object is IGroupable. Subclasses call this check
 * through super, or replace it, and their run methods act on the viewer's container. A viewer must
 * be attached through setViewer, which moves the listener and computes the enabled state at once.
 */
package com.xj.anylogic.actions.grouping;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class AbstractGroupAction extends AbstractViewerAction implements ISelectionChangedListener {

	protected ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());
	/**
	 * Rebuilt as a new set on each structured selection; if a non-groupable object stops the scan,
	 * it holds only the groupables seen before it.
	 */
	protected Set<AbstractModelElement> elements;
	protected AbstractContainerElement container; 
	
	public AbstractGroupAction(AbstractContainerElement container, Set<AbstractModelElement> elements) {
		this.elements = elements;	
		this.container = container;
	}
	
	/**
	 * No viewer or listener is attached here, so the action stays off until something enables it.
	 */
	public AbstractGroupAction() {
		setEnabled(false);
	}
	
	public AbstractGroupAction(FigureCanvasViewer viewer) {
        super(viewer);
        // Calling setViewer again registers this action as a listener and works out the enabled
        // state; its remove-then-add step keeps the listener from being added twice.
        setViewer(viewer);
    }
    
    @Override
    public void setViewer(FigureCanvasViewer viewer) {
        // The old viewer is detached first so it no longer drives this action.
        if(getViewer()!=null) {
            getViewer().removeSelectionChangedListener(this);
        }
        super.setViewer(viewer);
        getViewer().addSelectionChangedListener(this);
        // The current selection is checked at once rather than at the next change.
        selectionChanged(new SelectionChangedEvent(viewer, viewer.getSelection()));
    }
    
    
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        boolean enabled = false;
        if (event.getSelection() instanceof StructuredSelection) {
            StructuredSelection sel = (StructuredSelection) event.getSelection();
            // Example: three groupables give enabled and three elements; a groupable followed by a
            // non-groupable gives disabled with one element collected.
            enabled = !sel.isEmpty();
            elements = new HashSet<AbstractModelElement>();
            for (Object element : sel.toList()) {
                if (element instanceof IGroupable) {
                    elements.add((AbstractModelElement) element);
                } else {
                    enabled = false;
                    break;
                }
            }

        }
        // A selection that is not structured disables the action and leaves elements as it was.
        setEnabled(enabled);
    } 
}
