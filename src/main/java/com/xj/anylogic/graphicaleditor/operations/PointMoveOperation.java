/*
 * Moves one point of a pointable editable to the drag location. setHandle records which point is
 * being moved and the editable's position. Each update converts the location to the editable's
 * local frame, snaps it in absolute coordinates, undoes the editable's rotation, writes the point
 * and rereads the position. commit removes the point if it now matches a neighbour and then
 * normalizes the editable. rollback replays update with the handle's starting location. The casts
 * require an IPointable and IPositionable editable.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class PointMoveOperation extends AbstractHandleOperation
{
	/**
	 * Set in setHandle, so setHandle must run before update, cleanUp or getCoordinatesMessage.
	 */
	protected int index;
	/**
	 * The last local point written. cleanUp compares the neighbouring points against it.
	 */
	private PrecisionPoint movedPoint;
	private IEditable editable;
	/**
	 * The editable position in model units, subtracted to make the point relative. It is refreshed
	 * after every update.
	 */
	protected double initialX;
	protected double initialY;

	public PointMoveOperation(IEditable element)
	{
		// Starts far from any real point. A commit with no update therefore matches no neighbour
		// in cleanUp and removes nothing.
		this.movedPoint = new PrecisionPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);

		this.editable = element;
		// Validation is turned on only for IValidateable editables, which guards the cast in
		// applyMove.
		setValidation(this.editable instanceof IValidateable);
	}

	@Override
	public void setHandle(AbstractHandle handle)
	{
		super.setHandle(handle);
		this.index = ((PointHandle) handle).getPointIndex();
		this.initialX = ((IPositionable) this.editable).getX();
		this.initialY = ((IPositionable) this.editable).getY();
	}

	@Override
	public String getOperationString()
	{
		return new StringBuilder(String.valueOf(UiStrings.POINT_MOVE_OPERATION)).append(" ").append(this.editable.getModel().getName()).toString();
	}

	@Override
	public void update()
	{
		applyMove();
	}

	private void applyMove()
	{
		// Example: x 300 at scale 1.5 with initialX 50 gives 150.
		this.movedPoint.setPreciseX(getLocation().preciseX() / getHandle().getScale() - this.initialX);
		this.movedPoint.setPreciseY(getLocation().preciseY() / getHandle().getScale() - this.initialY);
		PrecisionDimension snapDelta = new PrecisionDimension(0.0D, 0.0D);
		if ((this.editable instanceof AbstractGraphicalEditable))
		{
			AbstractGraphicalEditable graphical = (AbstractGraphicalEditable) this.editable;
			snapDelta.setPreciseSize(graphical.getX(), graphical.getY());
		}
		// Snapping waits until the pointer has left its start, so a click without a drag does not
		// pull the point onto the snap grid.
		boolean locationChanged = !getLocation().equals(getStartLocation());
		if (!isModifier(ALT) && locationChanged)
		{
			// The position is added before snapping and removed after it, so the snap works in
			// absolute coordinates.
			this.movedPoint.translate(snapDelta);
			getSnapManager().snap(this.movedPoint);
			this.movedPoint.translate(snapDelta.getNegated());
		}
		if ((this.editable instanceof AbstractGroupableEditable))
			Utilities.rotatePointByDegrees(this.movedPoint, -((AbstractGroupableEditable) this.editable).getRotation());
		PointList points = null;
		if ((this.editable instanceof IOriginable))
		{
			// The model read before getOrigin is set back on the editable after the points are
			// fetched.
			AbstractModelElement element = this.editable.getModel();
			((IOriginable) this.editable).getOrigin();
			points = ((IPointable) this.editable).getPoints();
			this.editable.setModel(element);
		} else
		{
			points = ((IPointable) this.editable).getPoints();
		}

		points.setPoint(this.movedPoint, this.index);

		((IPointable) this.editable).setPoints(points);
		if (isValidation())
			setValid(((IValidateable) this.editable).validate(null));
		// Reread so the next update is measured from the current position.
		this.initialX = ((IPositionable) this.editable).getX();
		this.initialY = ((IPositionable) this.editable).getY();
	}

	@Override
	public void commit()
	{
		super.commit();
		// Runs after the base commit so the merge and normalize act on the committed points.
		cleanUp();
	}

	@Override
	public void rollback()
	{
		setLocation(getStartHandleLocation());
		update();
	}

	protected void cleanUp()
	{
		IPointable pointable = (IPointable) this.editable;
		// Only applies while more than two points remain. If the following point equals
		// movedPoint, the point at index is removed. The preceding point is then checked against
		// the same index, which after a removal holds the former following point.
		if (pointable.getPointsCount() > 2)
		{
			if ((this.index < pointable.getPointsCount() - 1) && (pointable.getPoint(this.index + 1).equals(this.movedPoint)))
				pointable.removePoint(this.index);
			if ((this.index > 0) && (pointable.getPoint(this.index - 1).equals(this.movedPoint)))
				pointable.removePoint(this.index);
		}
		if ((this.editable instanceof INormalizable))
			((INormalizable) this.editable).normalize(null);
	}

	@Override
	public String getStatusMessage()
	{
		return UiStrings.POINT_MOVE_STATUS;
	}

	@Override
	public String getCoordinatesMessage()
	{
		// Reports the stored point, which is in the editable's local coordinates.
		Point point = ((IPointable) this.editable).getPoint(this.index);
		return String.format(UiStrings.POINT_COORDINATES_FORMAT, new Object[]
					{
						Double.valueOf(point.preciseX()), Double.valueOf(point.preciseY())
					});
	}
}
