/*
 * Draws feedback for a plain dependency as a circular arc with a filled arrowhead at the target
 * end, or as a straight line when the arc is too flat. The constructor fixes the closest points
 * between source and target once. getBounds then uses those points and the model's height to find
 * the arc's center, radius and angles plus the arrow anchor, stores them in fields and scales
 * them; paintFigure only draws from those fields. getBounds must therefore run before painting,
 * and paintFigure repeats its branch test on arcRadius.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.dependencies;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditablePlainDependency;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class PlainDependencyFeedback extends AbstractFeedback {
	private EditablePlainDependency editableDependency;
	
	/**
	 * Arrowhead with its tip at the origin pointing along +x, 8 units long and 6 wide.
	 */
	private static final int[] arrowTemplate = new int[] { -8, 3, 0, 0, -8, -3 };
	private int[] scaledArrowPolygon = new int[arrowTemplate.length];

	// position of elements
	private double[] basePoints = new double[4];
	/**
	 * [0..3] are the chord ends, [4,5] the arc center and [6,7] the arrowhead anchor; all are
	 * scaled to screen units at the end of getBounds.
	 */
	private double[] rotatedPoints = new double[8];
	
	private float chordAngle;
	private float arcSweep;
	private float arcStartAngle;
	private float tailAngle;
	
	private double arcHeight;
	private double arcRadius;
	/**
	 * arcRadius stays unscaled for the branch test; this copy is in screen units for drawing.
	 */
	private double scaledArcRadius;
	
	public PlainDependencyFeedback(EditablePlainDependency editableDependency) {
		super();
		this.editableDependency = editableDependency;
		
		// find 'basePoints'
		Utilities.findClosestPoints(
				(AbstractGraphicalElement)editableDependency.getModel().getSource(), 
				(AbstractGraphicalElement)editableDependency.getModel().getTarget(), 
				basePoints);
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		if (bounds.height > 0 && bounds.width > 0) {
			// Compares the unscaled radius against the same limit getBounds used, so both methods
			// take the same branch.
			if (arcRadius < FigureConstants.PLAIN_DEPENDENCY_MAXIMUM_RADIUS) {			
				// pushState and popState undo the arc's translate and rotate before the arrow is
				// placed.
				graphics.pushState();
				// arc
				graphics.translate((int)Math.round(rotatedPoints[4]), (int)Math.round(rotatedPoints[5]));
				graphics.rotate(-arcStartAngle);
				// After translation the circle is centered at the origin; the rotation sets where
				// the sweep starts, and the sweep is floored to whole degrees.
				graphics.drawArc(
						- (int)Math.round(scaledArcRadius), 
						- (int)Math.round(scaledArcRadius), 
						(int)Math.round(2.0 * scaledArcRadius), 
						(int)Math.round(2.0 * scaledArcRadius), 
						0, 
						(int)Math.floor(arcSweep));
				graphics.popState();
				
				// change reference point to paint arrow
				graphics.translate((int)Math.round(rotatedPoints[6]), (int)Math.round(rotatedPoints[7]));
				graphics.rotate(tailAngle);
			} else {
				// straight line
				graphics.drawLine(
						(int)Math.round(rotatedPoints[0]), 
						(int)Math.round(rotatedPoints[1]), 
						(int)Math.round(rotatedPoints[2]), 
						(int)Math.round(rotatedPoints[3]));
				
				graphics.translate((int)Math.round(rotatedPoints[2]), (int)Math.round(rotatedPoints[3]));
				graphics.rotate(chordAngle);
			}
			
			// The arrow is filled in the line color.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			graphics.fillPolygon(scaledArrowPolygon);
		}
	}
	
	@Override
	public Rectangle getBounds() {
		// The chord ends are recopied from the construction-time points on every call, so the
		// in-place rotation and scaling below never compound on them.
		System.arraycopy(basePoints, 0, rotatedPoints, 0, 4);
		
		// find 'height' and 'chordAngle'
		arcHeight = editableDependency.getModel().getHeight();
		chordAngle = (float)Math.toDegrees(Math.atan2(
				rotatedPoints[3] - rotatedPoints[1], 
				rotatedPoints[2] - rotatedPoints[0]));

		// anti-rotate 'rotatedPoints'
		Utilities.rotatePoints(rotatedPoints, -chordAngle, 0, 0);

		// find center and radius of arc
		rotatedPoints[4] = (rotatedPoints[0] + rotatedPoints[2]) / 2.0;
		
		// 'rise' is half the central angle of the arc, in radians
		double dx = Math.abs(rotatedPoints[4] - rotatedPoints[0]);
		// With half-chord dx and height h, tan(rise/2) = |h|/dx and the radius is dx / sin(rise).
		// Example: dx = 50 and h = 50 give rise = 90° and radius 50, a half circle. h = 0 gives an
		// infinite radius, and coincident points give NaN; both fail the limit test below.
		double rise = 2.0 * Math.atan2(Math.abs(arcHeight), dx);
		
		// find radius of full circle
		arcRadius = dx / Math.abs(Math.sin(rise));
		float riseDegrees = (float)Math.toDegrees(rise);
		
		// if arcRadius is too large, we cannot show it different from a straight line
		if (arcRadius < FigureConstants.PLAIN_DEPENDENCY_MAXIMUM_RADIUS) {
			// compute and store new center of arc
			rotatedPoints[5] = rotatedPoints[1] - arcHeight + arcRadius * Math.signum(arcHeight);

			// TODO: fix hardcoded "10.0"
			
			double arrowTempHalf = 2.0 * Math.asin(5.0 / arcRadius);
			// arrowTempHalf is the central angle of a 10-unit chord, 2·asin(5/R), and
			// blankTempHalf is half the central angle of a 12-unit chord; at R = 50 they are about
			// 11.48° and 6.89°.
			float arrowHalfDegrees = (float)Math.toDegrees(arrowTempHalf);

			double blankTempHalf = Math.asin(6.0 / arcRadius);
			float blankHalfDegrees = (float)Math.toDegrees(blankTempHalf);
			
			// other angles
			arcStartAngle = 
					180.0f - chordAngle - riseDegrees + arrowHalfDegrees + blankHalfDegrees - 90 * (float)Math.signum(arcHeight);
			// The sweep is the full 2·rise angle minus 2·arrowHalf + blankHalf, which is left open
			// for the arrowhead and a gap, and the start angle is shifted by arrowHalf + blankHalf
			// to match; the sign of the height picks the side. At R = 50 and rise = 90° the sweep
			// is about 180 - 22.96 - 6.89 = 150.15°.
			arcSweep = 2 * riseDegrees - 2 * arrowHalfDegrees - blankHalfDegrees;
			// The arrow direction is the chord angle turned by rise - arrowHalf toward the side
			// the arc bulges.
			tailAngle = chordAngle + (riseDegrees - arrowHalfDegrees) * (float)Math.signum(arcHeight);

			// adjust points for arrowTop (tail)
			rotatedPoints[6] = rotatedPoints[2] - 
							Math.signum(rotatedPoints[2] - rotatedPoints[0]) * 10.0 * Math.cos(rise - arrowTempHalf);
			// [6,7] lies 10 units from the chord end, on a line at rise - arrowTempHalf to the
			// chord; paintFigure translates here before rotating by tailAngle.
			rotatedPoints[7] = rotatedPoints[1] - Math.signum(arcHeight) * Math.sin(rise - arrowTempHalf) * 10.0;

			// rotate points back
			Utilities.rotatePoints(rotatedPoints, chordAngle, 0, 0);

			// store bounds
			bounds.x = (int)Math.floor(scale * (rotatedPoints[4] - arcRadius - 4));
			// The bounds cover the whole circle, not just the arc, padded by 4 on each side; floor
			// and ceil round outward.
			bounds.y = (int)Math.floor(scale * (rotatedPoints[5] - arcRadius - 4.0));
			bounds.width = bounds.height = (int)Math.ceil(scale * (2.0 * arcRadius + 8));

		// arc is drawn as a straight line
		} else {
			// adjust endings
			rotatedPoints[0] += 10.0;
			// In the straight case 10 units are trimmed at the start and 11 at the end; a chord of
			// 21 units or less leaves nothing, and the zero size hides the feedback.
			rotatedPoints[2] -= 11.0;

			if (rotatedPoints[2] - rotatedPoints[0] <= 0) {
				bounds.width = bounds.height = 0;
			} else {
				// rotate back
				Utilities.rotatePoints(rotatedPoints, chordAngle, 0, 0);

				PrecisionRectangle pBounds = new PrecisionRectangle();
				Utilities.findBoundsOfPoints(pBounds, rotatedPoints);
				bounds = Utilities.getCeilBounds(pBounds);
				
				// 8 units of padding on each side leave room for the arrowhead's width, and the +1
				// keeps the edge pixel.
				bounds.x = Utilities.getScaled(bounds.x - 8, scale);
				bounds.y = Utilities.getScaled(bounds.y - 8, scale);
	
				bounds.width = Utilities.getScaled(bounds.width + 16, scale) + 1;
				bounds.height = Utilities.getScaled(bounds.height + 16, scale) + 1;
			}
		}
		
		// scale some points
		scaledArcRadius = arcRadius * scale;

		// scale rotatedPoints
		for (int i = 0; i < rotatedPoints.length; ++i) {
			// All eight values are scaled in both branches, after the bounds were taken from the
			// unscaled ones.
			rotatedPoints[i] *= scale;
		}

		// scale arrowPolygon
		for (int i = 0; i < arrowTemplate.length; ++i) {
			scaledArrowPolygon[i] = Utilities.getScaled(arrowTemplate[i], scale);
		}

		return bounds;
	}
	
	@Override
	public void setOperation(Class<? extends IOperation> operationId, boolean isAllowed) {
		super.setOperation(operationId, isAllowed);
	}
	
	private static final Rectangle scratchRectangle = new Rectangle();
}
