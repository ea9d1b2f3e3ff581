/*
 * Draws drag feedback for a flow-to-stock dependency as an arrow outline between two points.
 * getBounds does all the geometry: it takes the end points from the model's source and target
 * elements, or from the editable's raw coordinates when there is no model, rotates them so the
 * segment lies flat, and trims the ends. It then builds the arrow polygon and a padded box for the
 * bounds, rotates back and scales. paintFigure only replays the cached rotation, anchor point and
 * polygon, so getBounds must run before each paint.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.dependencies;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditableFlowStockDependency;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class FlowStockDependencyFeedback extends AbstractFeedback {
	private EditableFlowStockDependency editableDependency;

	/**
	 * Six x,y pairs: [0..3] are the segment start and end, and [4..11] are the corners of a padded
	 * box used only for the bounds; all are scaled to screen units when the segment is long enough
	 * to draw.
	 */
	private double[] pathPoints = new double[12];
	
	/**
	 * Copy of the FS_DEPENDENCY_POINTS template with its first two x values stretched to the
	 * trimmed segment length and then scaled; the coordinates are relative to the trimmed arrow
	 * end.
	 */
	private int[] arrowPolygon = new int[FigureConstants.FS_DEPENDENCY_POINTS.length];
	
	private float rotationDegrees;
	
	public FlowStockDependencyFeedback(EditableFlowStockDependency editableDependency) {
		super();
		this.editableDependency = editableDependency;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// A zero size is how getBounds marks a segment too short to draw.
		if (bounds.height > 0 && bounds.width > 0) {		
			graphics.translate((int)Math.round(pathPoints[2]), (int)Math.round(pathPoints[3]));
			graphics.rotate(rotationDegrees);
			graphics.drawPolygon(arrowPolygon);
		}
	}
	
	@Override
	public Rectangle getBounds() {
		if (editableDependency.getModel() != null) {
			AbstractGraphicalElement source = (AbstractGraphicalElement)editableDependency.getModel().getSource();
			AbstractGraphicalElement target = (AbstractGraphicalElement)editableDependency.getModel().getTarget();
			// When the model is not direct, source and target are swapped so the arrow points the
			// other way.
			if (editableDependency.getModel().isDirect()) {
				Utilities.findClosestPoints(source, target, pathPoints);
			} else {
				Utilities.findClosestPoints(target, source, pathPoints);
			}
		} else {
			pathPoints[0] = editableDependency.getSourceX();
			pathPoints[1] = editableDependency.getSourceY();
			pathPoints[2] = editableDependency.getTargetX();
			pathPoints[3] = editableDependency.getTargetY();
		}

		// find rotation degrees
		rotationDegrees = (float)Math.toDegrees(Math.atan2(pathPoints[3] - pathPoints[1], pathPoints[2] - pathPoints[0]));

		// anti-rotate 'pathPoints'
		Utilities.rotatePoints(pathPoints, -rotationDegrees, 0, 0);
		// After anti-rotation both ends share one y, so trimming is a shift along x: the start
		// moves in by 12 and the end back by 26. For a 100-unit segment dx becomes 100 - 12 - 26 =
		// 62, and any segment of 38 units or less gives dx <= 0 and hides the feedback.
		double k = 10;
		pathPoints[0] += k + 2; 
		pathPoints[2] -= k + 16;
		
		double dx = pathPoints[2] - pathPoints[0];
		if (dx <= 0) {
			bounds.height = bounds.width = 0;
		} else {
			// arrowPolygon
			System.arraycopy(
					FigureConstants.FS_DEPENDENCY_POINTS, 0, 
					arrowPolygon, 0, 
					FigureConstants.FS_DEPENDENCY_POINTS.length);
			// The first two x values become the tail, dx behind the origin at the trimmed end; the
			// stretch happens before scaling so it is in the template's units.
			arrowPolygon[0] = -(int)dx;
			arrowPolygon[2] = -(int)dx;
			for (int i = 0; i < arrowPolygon.length; ++i) {
				arrowPolygon[i] = Utilities.getScaled(arrowPolygon[i], scale);
			}
	
			
			// extra pathPoints around the arrow, used for the bounds
			int dy = 5;
			// The box runs from 2 before the trimmed start to 16 past the trimmed end (the
			// original end minus 10), and 5 units to either side of the line.
			pathPoints[4] = pathPoints[0] - 2.0;
			pathPoints[5] = pathPoints[1] - dy;
			pathPoints[6] = pathPoints[2] + 16;
			pathPoints[7] = pathPoints[3] - dy;
			pathPoints[8] = pathPoints[0] - 2.0;
			pathPoints[9] = pathPoints[1] + dy;
			pathPoints[10] = pathPoints[2] + 16;
			pathPoints[11] = pathPoints[3] + dy;	
			// rotate pathPoints back
			Utilities.rotatePoints(pathPoints, rotationDegrees, 0, 0);
	
			// find bounds
			PrecisionRectangle pBounds = new PrecisionRectangle();
			// The bounds cover all six points, including the segment ends.
			Utilities.findBoundsOfPoints(pBounds, pathPoints);
			bounds = Utilities.getCeilBounds(pBounds);
			
			// scale bounds
			bounds.x = Utilities.getScaled(bounds.x, scale);
			bounds.y = Utilities.getScaled(bounds.y, scale);
			// The extra 1 keeps the far edge pixel inside the bounds after scaling.
			bounds.width = Utilities.getScaled(bounds.width + 1, scale);
			bounds.height = Utilities.getScaled(bounds.height + 1, scale);
			
			// scale pathPoints
			for (int i = 0; i < pathPoints.length; ++i) {
				// Points are scaled only after the bounds are taken, so paintFigure translates to
				// the trimmed end in screen pixels.
				pathPoints[i] *= scale;
			}
		}
		
		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationId, boolean isAllowed) {
		super.setOperation(operationId, isAllowed);
	}
}
