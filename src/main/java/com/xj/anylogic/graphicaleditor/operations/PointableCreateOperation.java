/*
 * Builds a point-based shape by dragging. The first update places the editable at the start
 * location and sets point 0 to (0,0). Every update then moves the current last point to the drag
 * location, relative to the start. addPolylinePoint appends a new point there, which the drag then
 * follows, and removePolylinePoint drops the last point down to index 1.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;

import org.eclipse.draw2d.geometry.Point;

public class PointableCreateOperation extends CreateOperation
{
	IPointable pointable;
	private int lastPointIndex;
	private boolean startLocationSet;

	public PointableCreateOperation(IEditable editable)
	{
		super(editable);
		// Replaced two lines later by size - 1; a two-point list gives 1.
		this.lastPointIndex = 1;

		this.startLocationSet = false;

		this.pointable = ((IPointable) editable);
		this.lastPointIndex = (this.pointable.getPoints().size() - 1);
		setValidation(this.pointable instanceof IValidateable);
	}

	@Override
	public void updateEditable()
	{
		// Anchors only once, so later drags move points and not the position.
		// setStartLocationSet(false) makes the next update anchor again.
		if (!this.startLocationSet)
		{
			((IPositionable) this.editable).setPosition(getStartLocation().x, getStartLocation().y);
			this.pointable.setPoint(0.0D, 0.0D, 0);

			this.startLocationSet = true;
		}
		// Example: start (100,40) and location (130,10) set the point to (30,-30).
		this.pointable.setPoint(getLocation().x - getStartLocation().x, getLocation().y - getStartLocation().y, this.lastPointIndex);
		if (isValidation())
			setValid(((IValidateable) this.editable).validate(null));
	}

	public void addPolylinePoint()
	{
		((IPointable) this.editable).addPoint(getLocation().x - getStartLocation().x, getLocation().y - getStartLocation().y);
		this.lastPointIndex = (this.pointable.getPointsCount() - 1);
	}

	public void removePolylinePoint()
	{
		// Keeps points 0 and 1, so the shape always has at least two points.
		if (this.lastPointIndex > 1)
		{
			((IPointable) this.editable).removePoint(this.lastPointIndex);
			this.lastPointIndex -= 1;
		}
	}

	@Override
	public void setStartLocation(Point location)
	{
		super.setStartLocation(location);
	}

	@Override
	public void commit()
	{
		super.commit();
	}

	public void setStartLocationSet(boolean startLocationSet)
	{
		this.startLocationSet = startLocationSet;
	}
}
