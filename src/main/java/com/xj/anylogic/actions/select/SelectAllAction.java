/*
 * Selects every element in the viewer it currently tracks. The viewer is either given at
 * construction or taken from the source of the latest selection event, and run does nothing while
 * no viewer is known.
 */
package com.xj.anylogic.actions.select;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.ActionFactory;

public class SelectAllAction extends Action implements ISelectionChangedListener {
	private FigureCanvasViewer viewer;

	public SelectAllAction() {
		setId(ActionFactory.SELECT_ALL.getId());
		setActionDefinitionId("com.xj.anylogic.commands.SelectAllCommand");
		setText(UiStrings.selectAll);
	}
	
	public SelectAllAction(FigureCanvasViewer viewer) {
		this();
		this.viewer = viewer;
	}
	
	public void run() {
		if(viewer != null){
			viewer.setSelectionToAll(true);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// A selection event from any other provider clears the viewer, so run does nothing until a
		// canvas viewer reports again.
		viewer = event.getSelectionProvider() instanceof FigureCanvasViewer ? (FigureCanvasViewer) event.getSelectionProvider() : null;
	}
	
}
