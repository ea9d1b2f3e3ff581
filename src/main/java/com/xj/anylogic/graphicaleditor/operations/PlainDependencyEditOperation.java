/*
 * Reshapes a dependency between two graphical elements by turning the drag location into a height
 * on the dependency model. The constructor finds the closest points of source and target once.
 * Each update copies them, appends the cursor, then rotates and shifts the copy so the segment
 * between the two ends lies on the x axis and is centred at the origin. The height then comes from
 * the circle through both ends and the cursor. No coordinate text is reported.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditablePlainDependency;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;

public class PlainDependencyEditOperation extends MoveOperation
{
	private Point currentLocation;
	private EditablePlainDependency dependency;
	/**
	 * Two x,y pairs filled once by findClosestPoints. They are not refreshed if source or target
	 * moves during the edit.
	 */
	double[] endpoints;
	/**
	 * Scratch array holding both end pairs, with the cursor in slots 4 and 5. It is rebuilt on
	 * every update, so endpoints stays untouched.
	 */
	double[] workingPoints;

	public PlainDependencyEditOperation(EditablePlainDependency dependency)
	{
		super(dependency);

		this.currentLocation = new Point();
		this.endpoints = new double[4];
		this.workingPoints = new double[6];
		this.dependency = dependency;

		Utilities.findClosestPoints((AbstractGraphicalElement) dependency.getModel().getSource(), (AbstractGraphicalElement) dependency.getModel().getTarget(), this.endpoints);
	}

	@Override
	public String getStatusMessage()
	{
		return UiStrings.DEPENDENCY_EDIT_STATUS;
	}

	@Override
	public String getCoordinatesMessage()
	{
		return "";
	}

	@Override
	public void setStartLocation(Point location)
	{
		super.setStartLocation(location);
	}

	@Override
	public void setLocation(Point location)
	{
		this.currentLocation.setLocation(location);
		super.setLocation(location);
	}

	@Override
	public void update()
	{
		System.arraycopy(this.endpoints, 0, this.workingPoints, 0, 4);
		this.workingPoints[4] = this.currentLocation.x;
		this.workingPoints[5] = this.currentLocation.y;

		// Bring the source-target segment onto the x axis, centred at the origin
		float angle = (float) Math.toDegrees(Math.atan2(this.workingPoints[3] - this.workingPoints[1], this.workingPoints[2] - this.workingPoints[0]));
		Utilities.rotatePoints(this.workingPoints, -angle, this.workingPoints[0], this.workingPoints[1]);
		// After rotation the ends share a y. This shift puts their midpoint at x 0 and their y at
		// 0; for example, (0,0) and (10,0) become (-5,0) and (5,0).
		Utilities.translatePoints(this.workingPoints, -(this.workingPoints[0] + this.workingPoints[2]) / 2.0D, -this.workingPoints[1]);

		double gradient;
		double midPointX;
		double midPointY;
		// The cursor is paired with the end on its side of x 0. tan(gradient) equals -dx/dy, the
		// slope of the perpendicular bisector between that end and the cursor.
		if (this.workingPoints[4] < 0.0D)
		{
			midPointX = (this.workingPoints[0] + this.workingPoints[4]) / 2.0D;
			midPointY = (this.workingPoints[1] + this.workingPoints[5]) / 2.0D;
			gradient = Math.atan2(this.workingPoints[4] - this.workingPoints[0], -this.workingPoints[5] + this.workingPoints[1]);
		} else
		{
			midPointX = (this.workingPoints[2] + this.workingPoints[4]) / 2.0D;
			midPointY = (this.workingPoints[3] + this.workingPoints[5]) / 2.0D;
			gradient = Math.atan2(this.workingPoints[4] - this.workingPoints[2], -this.workingPoints[5] + this.workingPoints[3]);
		}

		// The circle's centre lies on x 0, and intercept is the negated y of that centre. Distance
		// is the radius.
		double intercept = midPointX * Math.tan(gradient) - midPointY;

		double distance = Math.hypot(this.workingPoints[0], this.workingPoints[1] - intercept);
		// Example: ends (-5,0) and (5,0) with the cursor at (0,5) give gradient -135°, intercept 0
		// and distance 5, so the height is -5. A cursor on the axis makes signum 0, and the height
		// is then just the intercept.
		double height = intercept - distance * Math.signum(midPointY);
		this.dependency.getModel().setHeight(height);
	}

	@Override
	public String getOperationString()
	{
		return UiStrings.DEPENDENCY_EDIT_OPERATION;
	}
}
