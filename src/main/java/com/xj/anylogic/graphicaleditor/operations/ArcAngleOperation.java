/*
 * Drags one end of an arc to change its span. update turns the pointer into an angle in the arc's
 * rotated, unscaled frame and snaps it. For the start handle it moves the start angle and keeps
 * the end fixed; for the end handle it changes the span and keeps the start fixed.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.handles.ArcEndPointHandle;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;

public class ArcAngleOperation extends AbstractHandleOperation {

	private Point pointerLocation = new Point();

	private EditableArc arc;
	private double startAngle;
	private double endAngle;

	public ArcAngleOperation(EditableArc arc) {
		this.arc = arc;
		// Both angles are captured once, shifted by 90 to match the pointer angle used in update,
		// so the fixed end stays where the drag began.
		startAngle = arc.getStartAngle() + 90;
		endAngle = startAngle + arc.getAngle();
	}

	public String getStatusMessage() 
	{
		return UiStrings.ARC_ANGLE_STATUS;	
	}

	public String getCoordinatesMessage() 
	{
		return "";	
	}
	
	public void setStartLocation(Point location) {
		super.setStartLocation(location);
	}

	public void setLocation(Point location) {
		pointerLocation.setLocation(location);
		super.setLocation(location);
	}

	public void update() {

		// Dividing by the handle scale gives unscaled units relative to the arc's x and y.
		// Dividing by the radii inside atan2 measures the angle as if on a circle.
		double selfX = pointerLocation.x / getHandle().getScale() - arc.getX();
		double selfY = pointerLocation.y / getHandle().getScale() - arc.getY();

		double xRad = arc.getWidth() / 2.0;
		double yRad = arc.getHeight() / 2.0;

		// convert to arc coordinate system
		double rotation = Math.toRadians(arc.getRotation());
		double x_ = selfX * Math.cos(rotation) + selfY * Math.sin(rotation);
		double y_ = -selfY * Math.cos(-rotation) + selfX * Math.sin(rotation);

		double pointerAngle = Math.toDegrees(Math.atan2(x_ / xRad, y_ / yRad));

		// Shift rounds to a quarter turn, so 130 becomes 90. Alt leaves the angle unsnapped.
		// Otherwise the snap manager also gets the pointer's on-screen distance.
		if (isModifier(SHIFT)) {
			pointerAngle = 90.0f * Math.round(pointerAngle / 90.0);
		} else if (!isModifier(ALT)) {
			pointerAngle = getSnapManager().getSnappedAngle(
					(float) pointerAngle,
					(int) (Math.hypot(x_, y_) * getHandle().getScale()));
		}

		// bit 1 of the handle type marks the start point handle
		if ((((ArcEndPointHandle) getHandle()).getType() & ArcEndPointHandle.START_ANGLE) > 0) {
			arc.setStartAngle(pointerAngle - 90);
			double newAngle = endAngle + 360 - pointerAngle;
			while (newAngle > 360)
				newAngle -= 360;
			while (newAngle < -360)
				newAngle += 360;
			arc.setAngle(newAngle);

		} else {
			// End handle with startAngle 90 and pointer at 45: 45 + 360 - 90 = 315. The loops keep
			// the span within -360..360.
			double newAngle = pointerAngle + 360 - startAngle;
			while (newAngle > 360)
				newAngle -= 360;
			while (newAngle < -360)
				newAngle += 360;
			arc.setAngle(newAngle);
		}
	}

	public String getOperationString() {
		return UiStrings.ARC_ANGLE_OPERATION;
	}
}
