/*
 * Base for the z-order actions. It holds the container and the set of selected elements that a
 * subclass's run passes on, and decides when the action is enabled. Once a viewer is attached
 * through setViewer, the action listens to that viewer's selection and rebuilds both the element
 * set and its enabled state on each change. The two-argument constructor instead takes both values
 * as given.
 */
package com.xj.anylogic.actions.order;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class AbstractOrderAction extends AbstractViewerAction implements ISelectionChangedListener {
	protected ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());
	protected Collection<AbstractModelElement> elements;
	protected AbstractContainerElement container;
	
	public AbstractOrderAction() {
		super();
		setEnabled(false);
	}

	public AbstractOrderAction(int style) {
		super(style);
		setEnabled(false);
	}

	public AbstractOrderAction(AbstractContainerElement cont, Collection<AbstractModelElement> elems) {
		elements = elems;
		container = cont;
	}
	
	public AbstractOrderAction(FigureCanvasViewer viewer) {
		super(viewer);
		setViewer(viewer);
	}
	
	@Override
	public void setViewer(FigureCanvasViewer viewer) {
		// Detach from the previous viewer first, so a replaced viewer no longer drives this
		// action's state.
		if(getViewer() != null)
			getViewer().removeSelectionChangedListener(this);
		super.setViewer(viewer);
		getViewer().addSelectionChangedListener(this);
		container = getViewer().getContainerElement();
		// Evaluates the current selection at once, so the enabled state and elements match the new
		// viewer before any change event arrives.
		selectionChanged(new SelectionChangedEvent(viewer, viewer.getSelection()));	
	}

	public void selectionChanged(SelectionChangedEvent event) {
		if(event.getSelection() instanceof StructuredSelection){
			StructuredSelection selection = (StructuredSelection)event.getSelection();
			// Starts enabled, so an empty selection leaves the action enabled with an empty
			// element set. Any failing item clears the flag and stops the scan, so elements may
			// then hold only the items seen before it.
			boolean enable = true;
			elements = new HashSet<AbstractModelElement>();
			AbstractModelElement parent = null;
			for (Object o : selection.toList()){
				if(!(o instanceof AbstractModelElement)){
					enable = false;
					break;
				}
				AbstractModelElement obj = (AbstractModelElement)o;
				// Every item must be an animation layer element with the same parent as the item
				// before it. For example, two shapes of one group pass, while a third shape from
				// another group disables the action.
				if(!(obj instanceof AbstractAnimationLayerElement) || (parent != null && obj.getParent() != parent)){
					enable = false;
					break;					
				}
				elements.add(obj);
				parent = obj.getParent();
			}
			setEnabled(enable);
			return;
		}
		setEnabled(false);
	}
}
