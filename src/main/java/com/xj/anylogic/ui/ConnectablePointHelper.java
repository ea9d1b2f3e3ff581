package com.xj.anylogic.ui;

import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

/**
 * Base of the helpers that find the points elements connect at: a connection end attached to an
 * element lies at the centre of the element's hit box, and is drawn trimmed to its outline.
 */
public class ConnectablePointHelper {

	protected ConnectablePointHelper() {
	}

	private static PrecisionRectangle boxOf(IConnectable connectable) {
		PrecisionRectangle box = new PrecisionRectangle();
		if (connectable instanceof AbstractGraphicalElement) {
			ConnectionHelper.getBoundsOf(box, (AbstractGraphicalElement) connectable);
		}
		return box;
	}

	/**
	 * Sets the point to the central point of the element, in container coordinates.
	 */
	public static void findConnectablePoint(IConnectable connectable, Point point) {
		PrecisionRectangle box = boxOf(connectable);
		double cx = box.preciseX() + box.preciseWidth() / 2;
		double cy = box.preciseY() + box.preciseHeight() / 2;
		if (point instanceof PrecisionPoint) {
			((PrecisionPoint) point).setPreciseLocation(cx, cy);
		} else {
			point.setLocation((int) Math.round(cx), (int) Math.round(cy));
		}
	}

	/**
	 * Distance from the central point of the element to its outline in the given direction
	 * (degrees): round variables are ellipses, everything else its box.
	 */
	public static double getDistanceToBounds(IConnectable connectable, float angle) {
		PrecisionRectangle box = boxOf(connectable);
		double hw = box.preciseWidth() / 2, hh = box.preciseHeight() / 2;
		if (hw <= 0 || hh <= 0) {
			return 0;
		}
		double cos = Math.abs(Math.cos(Math.toRadians(angle))), sin = Math.abs(Math.sin(Math.toRadians(angle)));
		Object shape = connectable instanceof Shadow ? ((Shadow) connectable).getParent() : connectable;
		if (shape instanceof AuxVariable || shape instanceof Parameter || shape instanceof PlainVariable) {
			return 1 / Math.sqrt(cos * cos / (hw * hw) + sin * sin / (hh * hh));
		}
		return Math.min(cos == 0 ? Double.MAX_VALUE : hw / cos, sin == 0 ? Double.MAX_VALUE : hh / sin);
	}

	/**
	 * Distance from the central point of the element to its outline along an arc around (cx, cy)
	 * through that point, taken along the arc's tangent there.
	 */
	public static double getCurvedDistanceToBounds(IConnectable connectable, double cx, double cy, double distance) {
		Point p = new PrecisionPoint();
		findConnectablePoint(connectable, p);
		double radial = Math.toDegrees(Math.atan2(p.preciseY() - cy, p.preciseX() - cx));
		return getDistanceToBounds(connectable, (float) (radial + 90));
	}
}
