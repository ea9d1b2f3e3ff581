/*
 * Sets a link's height from a dragged point. The fixed ends are taken at construction: connectable
 * points of attached elements, or the link's own end points otherwise. Each update maps the ends
 * and the scaled pointer into a frame where the ends lie symmetric on the x axis. It then derives
 * the height from the pointer and the nearer end's side.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;

public class LinkEditOperation extends AbstractHandleOperation {

	private EditableLink link;

	private Point sourcePoint = new Point();
	private Point targetPoint = new Point();
	/**
	 * Holds a copy of every location passed to setLocation, read by update.
	 */
	private Point lastLocation = new Point();
	
	/**
	 * Reused buffer holding source, target and pointer as x,y pairs.
	 */
	double[] coords = new double[6];
	
	public LinkEditOperation(EditableLink link) {
		this.link = link;

		if (link.isSourceConnected()) {
			ConnectionHelper.findConnectablePoint(link.getModel().getSource(), sourcePoint);
		} else {
			sourcePoint = link.getSourcePoint();
		}

		if (link.isTargetConnected()) {
			ConnectionHelper.findConnectablePoint(link.getModel().getTarget(), targetPoint);
		} else {
			targetPoint = link.getTargetPoint();
		}
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.linkEditStatus;
	}

	@Override
	public String getCoordinatesMessage() {
		return "";
	}

	@Override
	public void setStartLocation(Point startLocation) {
		super.setStartLocation(startLocation);
	}
	
	@Override
	public void setLocation(Point location) {
		lastLocation.setLocation(location);
		super.setLocation(location);
	}

	@Override
	public void update() {
		coords[0] = sourcePoint.x;
		coords[1] = sourcePoint.y;
		coords[2] = targetPoint.x;
		coords[3] = targetPoint.y;
		coords[4] = lastLocation.x / getHandle().getScale();
		coords[5] = lastLocation.y / getHandle().getScale();
	    
		// Rotating by minus the link angle about the source puts the target on the source's
		// horizontal; the translation then centres both. Source (0,0) and target (100,0) become
		// (-50,0) and (50,0).
		float rotation = (float)Math.toDegrees(Math.atan2(coords[3] - coords[1], coords[2] - coords[0]));
		Utilities.rotatePoints(coords, -rotation, coords[0], coords[1]);
		Utilities.translatePoints(coords, -((coords[0] + coords[2]) / 2), -coords[1]);
		
		double x;
		double y;
		double angle;
		// A pointer left of centre pairs with the source, otherwise with the target; (x, y) is the
		// midpoint of the pointer and that end.
		if (coords[4] < 0) {
			x = (coords[0] + coords[4]) / 2;
			y = (coords[1] + coords[5]) / 2;
			angle = Math.atan2(coords[4] - coords[0], -coords[5] + coords[1]);
		} else {
			x = (coords[2] + coords[4]) / 2;
			y = (coords[3] + coords[5]) / 2;			
			angle = Math.atan2(coords[4] - coords[2], -coords[5] + coords[3]);
		}
		
		
		double tangent = Math.tan(angle);
		// c comes from the line through (x, y) with slope tan(angle), taken at the axis x = 0
		// midway between the ends.
		double c = x * tangent - y;
		
		// Distance from the source point to (0, c)
		double dist = Math.hypot(coords[0], coords[1] - c);
		
		// Maximum distance is 1000
		if (dist > 1000) {
			link.getModel().setHeight(0);
		} else {
			// signum(y) picks the side; when y is 0 the height equals c.
			double h = c - dist * Math.signum(y);
			link.getModel().setHeight(h);
		}
	}

	@Override
	public String getOperationString() {
		return UiStrings.linkEditOperation;
	}

}
