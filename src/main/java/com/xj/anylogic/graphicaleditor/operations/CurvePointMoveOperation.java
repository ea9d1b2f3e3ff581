/*
 * Moves one point of a curve under a point handle. When the curve model uses control points,
 * neighbouring points follow special rules. setHandle records the point index and the curve
 * origin, then applyMove finds the opposite point, the shared point between them, and whether the
 * three are collinear. Each update turns the handle location into a delta from the curve origin,
 * edits a copy of the point list and writes it back. It then re-reads the origin for the next
 * update. Changing CTRL mid-drag rolls back and replays the move so the other rule applies.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCurve;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class CurvePointMoveOperation extends PointMoveOperation {

	private int pointIndex;
	/**
	 * Index of the point on the far side of controlIndex, mirrored while collinear holds.
	 */
	private int neighbourIndex = 0;
	private int controlIndex = 0;
	/**
	 * Set once in applyMove from the points as they were when the handle was attached.
	 */
	private boolean collinear = false;
	private EditableCurve curve;
	
	private double originX;
	private double originY;
	
	private PrecisionPoint deltaPoint = new PrecisionPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
	private PrecisionPoint tempPoint = new PrecisionPoint();
	private PrecisionPoint tempPoint2 = new PrecisionPoint();
	
	/**
	 * CTRL state the current move was computed with, compared in setModifiers.
	 */
	private boolean ctrlModifier = false;

	public CurvePointMoveOperation(IEditable editable) {
		super(editable);
		curve = (EditableCurve) editable;

		originX = ((IPositionable) editable).getX();
		originY = ((IPositionable) editable).getY();
	}

	@Override
	public void setHandle(AbstractHandle handle) {
		super.setHandle(handle);

		pointIndex = ((PointHandle)handle).getPointIndex();

		originX = curve.getX();
		originY = curve.getY();
		setStartLocation(handle.getLocation());
		
		applyMove();
	}
	
	@Override
	public void setModifiers(int modifiers) {
		super.setModifiers(modifiers);
		
		// If CTRL differs from the recorded CTRL state, the move is rolled back and replayed at the
		// same location so the new modifiers apply.
		if (getLocation() != null && isModifier(CTRL) ^ ctrlModifier) {
			Point loc = getLocation();
			rollback();
			ctrlModifier = isModifier(CTRL);
			setLocation(loc);
			update();						
		} else {
			ctrlModifier = isModifier(CTRL);
		}
	}

	@Override
	public void update() {
		boolean controlPoints = curve.getModel().isControlPoints();

		// The location is scaled to model units and made relative to the curve origin; at scale 2
		// with origin x 50, a location x of 300 gives 100.
		deltaPoint.setPreciseX(getLocation().preciseX() / getHandle().getScale() - originX);
		deltaPoint.setPreciseY(getLocation().preciseY() / getHandle().getScale() - originY);

		if (!isModifier(ALT)) {
			// Snapping works on absolute coordinates, so the origin is added back before snapping
			// and removed after.
			deltaPoint.translate(originX, originY);
			getSnapManager().snap(deltaPoint);
			deltaPoint.translate(-originX, -originY);
		}

		// If editing a group translate the mouse location to rotated coordinates
		if (curve instanceof AbstractGroupableEditable) {
			Utilities.rotatePointByDegrees(deltaPoint, -curve.getRotation());
		}

		PointList points = null;

		// Originable curves read their points while the model is briefly swapped for the origin
		// element, so the edit starts from the origin's point list; the model is then restored.
		if (curve instanceof IOriginable) {
			AbstractGraphicalElement model = curve.getModel();
			AbstractModelElement origin = ((IOriginable)curve).getOrigin();
			curve.setModel(origin);
			points = curve.getPoints();
			curve.setModel(model);
		} else {
			points = curve.getPoints();
		}

		if (controlPoints) {
			// Indices divisible by 3 are treated as the points with neighbours at index+1 and
			// index-1, where index 0 wraps its previous neighbour to the last point.
			if (pointIndex % 3 == 0) {
				if (ctrlModifier) {
					// With CTRL the point after the dragged index takes the location and the point
					// before is mirrored through the dragged point: at (10,0) with location
					// (14,0), the other goes to (6,0).
					points.setPoint(deltaPoint, pointIndex + 1);
					points.getPoint(tempPoint, pointIndex);
					int index = pointIndex == 0 ? points.size() - 1 : pointIndex - 1;
					tempPoint2.setPreciseLocation(tempPoint.preciseX() * 2 - deltaPoint.preciseX(), tempPoint.preciseY() * 2 - deltaPoint.preciseY());
					points.setPoint(tempPoint2, index);
					
				} else {
					// Without CTRL the dragged point moves to the location and both neighbours
					// shift by the same offset; from (10,0) to (12,3), each neighbour gains (2,3).
					points.getPoint(tempPoint, pointIndex);
					points.setPoint(deltaPoint, pointIndex);
					int index = pointIndex == 0 ? points.size() - 1 : pointIndex - 1;
					// Handles or an endpoint
					points.getPoint(tempPoint2, index);
					tempPoint2.setPreciseLocation(tempPoint2.preciseX() + deltaPoint.preciseX() - tempPoint.preciseX(), tempPoint2.preciseY() + deltaPoint.preciseY() - tempPoint.preciseY());
					points.setPoint(tempPoint2, index);

					points.getPoint(tempPoint2, pointIndex + 1);
					tempPoint2.setPreciseLocation(tempPoint2.preciseX() + deltaPoint.preciseX() - tempPoint.preciseX(), tempPoint2.preciseY() + deltaPoint.preciseY() - tempPoint.preciseY());
					points.setPoint(tempPoint2, pointIndex + 1);					
				}
			} else {
				// Other points move alone unless they started collinear and CTRL is up, in which
				// case the opposite point is mirrored through the shared point at controlIndex.
				if (collinear && !ctrlModifier) {
					points.getPoint(tempPoint, controlIndex);
					tempPoint2.setPreciseLocation(tempPoint.preciseX() * 2 - deltaPoint.preciseX(), tempPoint.preciseY() * 2 - deltaPoint.preciseY());
					points.setPoint(tempPoint2, neighbourIndex);
				}				
				points.setPoint(deltaPoint, pointIndex);								
			}			
		} else {
			points.setPoint(deltaPoint, pointIndex);
		}

		curve.setPoints(points);

		if (isValidation()) {
			setValid(((IValidateable)curve).validate(null));
		}

		originX = curve.getX();
		originY = curve.getY();
	}

	private void applyMove() {
		if (curve.getModel().isControlPoints()) {
			PointList pl = curve.getModel().getPointList();

			// Index 3k+1 follows shared point 3k, so its opposite is 3k-1, wrapping to the last
			// point for index 1; other indices use index+1 and index+2, wrapping to 0 and 1 at the
			// last index.
			if (pointIndex % 3 == 1) {				
				if (pointIndex == 1) {
					neighbourIndex = pl.size() - 1;
				} else {
					neighbourIndex = pointIndex - 2;
				}				
				controlIndex = pointIndex - 1;
			} else {
				if (pointIndex == pl.size() - 1) {
					neighbourIndex = 1;
					controlIndex = 0;
				} else {
					neighbourIndex = pointIndex + 2;
					controlIndex = pointIndex + 1;
				}
			}

			Point curPoint = pl.getPoint(pointIndex);
			Point centralPoint = pl.getPoint(controlIndex);
			Point neighbourPoint = pl.getPoint(neighbourIndex);

			// Collinear means the shared point is the midpoint within 0.001 on each axis: (0,0),
			// (5,5), (10,10) pass.
			collinear = Math.abs(curPoint.preciseX() - 2 * centralPoint.preciseX() + neighbourPoint.preciseX()) < 0.001 &&
					Math.abs(curPoint.preciseY() - 2 * centralPoint.preciseY() + neighbourPoint.preciseY()) < 0.001;
		}
	}

	@Override
	protected void cleanUp() {
		// Normalization is the only clean-up step and runs only for INormalizable curves.
		if (curve instanceof INormalizable) ((INormalizable)curve).normalize(null);
	}
}
