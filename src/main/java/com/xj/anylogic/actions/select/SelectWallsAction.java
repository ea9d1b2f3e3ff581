/*
 * Selects the wall elements inside a ground container. findWalls rebuilds the walls list from the
 * container's children, and both the constructor and selection events call it before deciding
 * whether the action is enabled. run selects whatever list was last built.
 */
package com.xj.anylogic.actions.select;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SelectWallsAction extends AbstractViewerAction implements ISelectionChangedListener {
	List<AbstractModelElement> walls = new LinkedList<AbstractModelElement>();
	
	public SelectWallsAction() {
		super();
		setText(UiStrings.selectWalls);
		setId("com.xj.anylogic.actions.select.selectwalls");
		setEnabled(false);
	}
	private IContainer container;

	public SelectWallsAction(FigureCanvasViewer viewer, IContainer container) {
		this();
		setViewer(viewer);
		this.container = container;
		findWalls();
		if(walls.size() > 0)
			setEnabled(true);
	}
	public void findWalls(){
		// A fresh list each time, so walls from a previously inspected container do not carry
		// over. Only the elements returned by container.getChildren are checked.
		walls = new LinkedList<AbstractModelElement>();
		// The raw cast lets the container's children be iterated as model elements.
		for(AbstractModelElement child: (Collection<AbstractModelElement>) (Collection) container.getChildren()){
			if(child instanceof AbstractWall){				
				walls.add(child);
			}
		}
	}
	public void selectionChanged(SelectionChangedEvent event) {
		// Only a single selected ground element with at least one wall enables the action. Any
		// other selection leaves it disabled and keeps the previous container and walls.
		setEnabled(false);
		if(!getViewer().selectionIsEmpty() && getViewer().getSelectedElements().size() == 1){
			AbstractModelElement element = getViewer().getSelectedElements().iterator().next();
			if(element instanceof Ground ){
				container = (IContainer)element;
				findWalls();
				if(walls.size() > 0)
					setEnabled(true);
			}
		}
	}
	
	@Override
	public void run() {
		if(getViewer() != null && container != null){
			getViewer().setSelectionToElements(walls, true);
		}
	}

}
