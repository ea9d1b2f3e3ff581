/*
 * Appends points to a polyline or path in two stages. run activates a point-selection tool. When
 * that tool finishes on the first point or on the computed last index, startModification replaces
 * it with a modification tool working from that end.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.tools.IModificationTool;
import com.xj.anylogic.graphicaleditor.tools.PathModificationTool;
import com.xj.anylogic.graphicaleditor.tools.PointSelectionTool;
import com.xj.anylogic.graphicaleditor.tools.PolylineModificationTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.UiStrings;

import java.util.HashSet;
import java.util.Set;

public class AppendPointsAction extends AbstractViewerAction {

	private AbstractModelElement element;

	public AppendPointsAction(FigureCanvasViewer viewer, AbstractModelElement element) {
		super(viewer);
		this.element = element;
		setId("com.xj.anylogic.actions.edit.appendpoints"); //$NON-NLS-1$
		setText(UiStrings.APPEND_POINTS);
	}

	/**
	 * This picks the same tool as AddPointsAction but initialises it with false. atStart is true
	 * when the first point was picked.
	 */
	private void startModification(boolean atStart) {
		IModificationTool activeTool = null;
		if (element instanceof ISegmentModel || element instanceof Pathway) {
			activeTool = new PathModificationTool(element, atStart);
		} else if (element instanceof Polyline) {
			activeTool = new PolylineModificationTool(element, atStart);
		}
		if (activeTool != null) {
			getViewer().getToolManager().setActiveTool(activeTool);
			activeTool.init(false);
		}
	}

	@Override
	public void run() {
		super.run();
		// Both types are needed: the point count comes from IPolylineModel and the selection tool
		// takes an AbstractGraphicalElement. Other elements get nothing after super.run.
		if (element instanceof IPolylineModel && element instanceof AbstractGraphicalElement) {
			int pointCount = ((IPolylineModel) element).getPointList().size();
			int lastOffset = 1;
			if (element instanceof ISegmentModel || element instanceof Pathway) {
				// For path types the last index is three below the point count, otherwise one
				// below it. With 10 points that is 7 for a path and 9 for a polyline.
				lastOffset = 3;
			}
			int lastIndex = pointCount - lastOffset;
			// The set holds index 0 and lastIndex. With a single-point polyline lastIndex is 0
			// too, so the set has one entry and a pick takes the start branch.
			Set<Integer> skipIndices = new HashSet<Integer>();
			skipIndices.add(0);
			skipIndices.add(lastIndex);
			PointSelectionTool activeTool = new PointSelectionTool((AbstractGraphicalElement) element, skipIndices) {
				@Override
				public void finish() {
					// Any other index leaves finish without starting a modification.
					if (getIndex() == 0) {
						startModification(true);
					} else if (getIndex() == lastIndex) {
						startModification(false);
					}
				}
			};
			getViewer().getToolManager().setActiveTool(activeTool);
		}
	}
}
