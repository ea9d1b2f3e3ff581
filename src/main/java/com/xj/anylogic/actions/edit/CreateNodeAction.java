/*
 * Clears the fake flag on a point node directly rather than through a command, and logs a line to
 * standard output.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;

public class CreateNodeAction extends AbstractViewerAction {

	private final PointNode node;

	public CreateNodeAction(FigureCanvasViewer viewer, PointNode node) {
		super(viewer);
		this.node = node;

		setText("Create node");
	}

	@Override
	public void run() {
		node.setFakeNode(false);
		System.out.println("Unfake node");
	}
}
