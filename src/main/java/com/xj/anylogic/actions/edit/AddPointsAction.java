/*
 * Starts interactive point adding on a path-like element or a polyline by making a modification
 * tool the viewer's active tool. atStart is passed to the tool to choose the end it works on.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.tools.IModificationTool;
import com.xj.anylogic.graphicaleditor.tools.PathModificationTool;
import com.xj.anylogic.graphicaleditor.tools.PolylineModificationTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.UiStrings;

public class AddPointsAction extends AbstractViewerAction {

	private AbstractModelElement element;
	private boolean atStart;

	public AddPointsAction(FigureCanvasViewer viewer, AbstractModelElement element, boolean atStart) {
		super(viewer);
		this.element = element;
		this.atStart = atStart;
		setText(UiStrings.ADD_POINTS);
	}

	@Override
	public void run() {
		super.run();
		IModificationTool activeTool = null;
		// The path types are checked first, so an element that matches both a path type and
		// Polyline gets the path tool. Any other element gets no tool, and run does nothing more.
		if (element instanceof ISegmentModel || element instanceof Pathway) {
			activeTool = new PathModificationTool(element, atStart);
		} else if (element instanceof Polyline) {
			activeTool = new PolylineModificationTool(element, atStart);
		}
		if (activeTool != null) {
			// The tool is made active first and only then initialised with true.
			getViewer().getToolManager().setActiveTool(activeTool);
			activeTool.init(true);
		}
	}

}
