/*
 * Selects the children of a group, network or ground element in the viewer. The container is
 * either given with the viewer at construction or picked up from selection events. The action is
 * enabled only while that container has at least one child, and run then replaces the viewer's
 * selection with those children.
 */
package com.xj.anylogic.actions.select;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SelectGroupContentsAction extends AbstractViewerAction implements ISelectionChangedListener {
	
	public SelectGroupContentsAction() {
		super();
		setText(UiStrings.selectGroupContents);
		setId("com.xj.anylogic.actions.select.selectgroupcontents");
		setEnabled(false);
	}
	private IContainer container;

	public SelectGroupContentsAction(FigureCanvasViewer viewer, IContainer container) {
		this();
		setViewer(viewer);
		this.container = container;
		// Enabled only for a non-empty container; otherwise it stays disabled, as set by this().
		if(container.getChildren().size() > 0)
			setEnabled(true);
		String text = "";
		// The label names the kind of container: group, network or ground.
		if(container instanceof Group)
			text = UiStrings.selectGroupContents;
		else if(container instanceof Network)
			text = UiStrings.selectNetworkContents;
		else if(container instanceof Ground)
			text = UiStrings.selectGroundContents;
		
		setText(text);
	}
	public void selectionChanged(SelectionChangedEvent event) {
		// Disabling first means any selection that is not a single non-empty group, network or
		// ground leaves the action off. The container field is replaced only when a matching
		// element is selected, so otherwise the previous container is kept.
		setEnabled(false);
		if(!getViewer().selectionIsEmpty() && getViewer().getSelectedElements().size() == 1){
			AbstractModelElement element = getViewer().getSelectedElements().iterator().next();
			if(element instanceof Group || element instanceof Network || element instanceof Ground){
				container = (IContainer)element;
				if(((IContainer)element).getChildren().size() > 0)
					setEnabled(true);
			}
		}
	}
	
	@Override
	public void run() {
		if(getViewer() != null && container != null){
			getViewer().setSelectionToElements(container.getChildren(), true);
		}
	}

}
