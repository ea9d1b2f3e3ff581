package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Geometry of ports and icons of embedded objects, of rectangular markup and of storages. The icon
 * of a class (its public embedded-icon elements) is drawn with its top-left element at the
 * embedded object's position; that top-left corner is the class's origin.
 */
public final class PortGeometry {

	private static final double EPSILON = 1e-6;

	private PortGeometry() {
	}

	public static boolean isZero(double v) {
		return Math.abs(v) < EPSILON;
	}

	public static boolean isZero(float v) {
		return Math.abs(v) < EPSILON;
	}

	/** An offset left unset (Integer.MAX_VALUE, no element seen) counts as 0. */
	public static int adjustCoordinate(int v) {
		return v == Integer.MAX_VALUE ? 0 : v;
	}

	/** The position of an element, rounded. */
	public static void getLocation(AbstractGraphicalElement element, Point result) {
		result.setLocation((int) Math.round(element.getX()), (int) Math.round(element.getY()));
	}

	/** The origin of a label's parent, which the label's own coordinates are relative to. */
	public static void fillOffset(AbstractModelElement parent, Point result) {
		if (parent instanceof AbstractGraphicalElement) {
			getLocation((AbstractGraphicalElement) parent, result);
		} else {
			result.setLocation(0, 0);
		}
	}

	public static void calculatePosition(AbstractGraphicalElement parent, Point result) {
		fillOffset(parent, result);
	}

	/**
	 * The top-left corner of the icon of the class (the first class up the inheritance chain that
	 * has icon elements), or null when it has none. It is written into result when that is given.
	 */
	public static Point originOf(ActiveObjectClass aoc, Point result) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		Point p = new Point();
		for (ActiveObjectClass c = aoc; c != null && minX == Integer.MAX_VALUE; c = ContainerLookup.getSuperClass(c)) {
			for (AbstractModelElement child : c.getChildren()) {
				if (child instanceof AbstractGraphicalElement && !(child instanceof Label)) {
					AbstractGraphicalElement g = (AbstractGraphicalElement) child;
					if (g.isPublicFlag() && g.isEmbeddedIcon()) {
						getLocation(g, p);
						minX = Math.min(minX, p.x);
						minY = Math.min(minY, p.y);
					}
				}
			}
		}
		if (minX == Integer.MAX_VALUE) {
			return null;
		}
		if (result == null) {
			result = new Point();
		}
		result.setLocation(adjustCoordinate(minX), adjustCoordinate(minY));
		return result;
	}

	public static Point getPortsOrigin(ActiveObjectClass aoc, Point result) {
		return originOf(aoc, result);
	}

	/**
	 * Writes the icon origin of the class into result and returns it, or returns null when the
	 * class has no icon elements.
	 */
	public static PrecisionPoint findPortAt(ActiveObjectClass aoc, PrecisionPoint result) {
		Point origin = originOf(aoc, null);
		if (origin == null) {
			return null;
		}
		result.setPreciseLocation(origin.x, origin.y);
		return result;
	}

	/** Writes into result where the port of the embedded object's class lies in the container. */
	public static void locatePort(EmbeddedObject eo, Port port, PrecisionPoint result) {
		Point origin = null;
		if (eo.getAocReference() != null && eo.getAocReference().getClassElement() instanceof ActiveObjectClass) {
			origin = originOf(eo.getAocReference().getClassElement(), null);
		}
		double ox = origin == null ? 0 : origin.x, oy = origin == null ? 0 : origin.y;
		result.setPreciseLocation(eo.getX() + port.getX() - ox, eo.getY() + port.getY() - oy);
	}

	public static void findPortLocation(EmbeddedObject eo, Port port, PrecisionPoint result) {
		locatePort(eo, port, result);
	}

	public static void getPortLocation(EmbeddedObject eo, Port port, PrecisionPoint result) {
		locatePort(eo, port, result);
	}

	/**
	 * Positive when p lies beyond an end of segment a-b (outside the strip across it), negative
	 * when it lies between the ends: the dot product of p-a and p-b.
	 */
	public static double cross(PrecisionPoint a, PrecisionPoint b, PrecisionPoint p) {
		return (p.preciseX() - a.preciseX()) * (p.preciseX() - b.preciseX())
				+ (p.preciseY() - a.preciseY()) * (p.preciseY() - b.preciseY());
	}

	public static boolean areCollinear(PrecisionPoint a, PrecisionPoint b, PrecisionPoint c) {
		double abx = b.preciseX() - a.preciseX(), aby = b.preciseY() - a.preciseY();
		double acx = c.preciseX() - a.preciseX(), acy = c.preciseY() - a.preciseY();
		return Math.abs(abx * acy - aby * acx) <= EPSILON * Math.max(1, Math.hypot(abx, aby) * Math.hypot(acx, acy));
	}

	/** Distance from p to segment a-b. */
	public static double distanceToSegment(PrecisionPoint a, PrecisionPoint b, PrecisionPoint p) {
		double dx = b.preciseX() - a.preciseX(), dy = b.preciseY() - a.preciseY();
		double l = dx * dx + dy * dy;
		double t = l == 0 ? 0 : ((p.preciseX() - a.preciseX()) * dx + (p.preciseY() - a.preciseY()) * dy) / l;
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(a.preciseX() + t * dx - p.preciseX(), a.preciseY() + t * dy - p.preciseY());
	}

	public static double pointToSegmentDistance(PrecisionPoint a, PrecisionPoint b, PrecisionPoint p) {
		return distanceToSegment(a, b, p);
	}

	/**
	 * The four corners of a rectangular markup element (rectangle node, wall, area), relative to its
	 * position and turned by its rotation in degrees; empty for other elements.
	 */
	public static PointList getOutline(AbstractModelElement element) {
		if (element instanceof AbstractRectangleMarkup) {
			AbstractRectangleMarkup r = (AbstractRectangleMarkup) element;
			return rectangle(r.getWidth(), r.getHeight(), r.getRotation());
		}
		if (element instanceof RectangleWall) {
			RectangleWall r = (RectangleWall) element;
			return rectangle(r.getWidth(), r.getHeight(), r.getRotation());
		}
		return new PrecisionPointList();
	}

	public static PointList getOutlinePoints(AbstractModelElement element) {
		return getOutline(element);
	}

	public static PointList getRectanglePoints(AbstractModelElement element) {
		return getOutline(element);
	}

	private static PointList rectangle(double w, double h, double rotation) {
		double a = Math.toRadians(rotation), cos = Math.cos(a), sin = Math.sin(a);
		double[] xy = { 0, 0, w, 0, w, h, 0, h };
		PointList list = new PrecisionPointList();
		for (int i = 0; i < xy.length; i += 2) {
			list.addPoint(new PrecisionPoint(xy[i] * cos - xy[i + 1] * sin, xy[i] * sin + xy[i + 1] * cos));
		}
		return list;
	}

	/**
	 * The middle of the storage's target aisle (or, for a two-aisle storage, of its source aisle) in
	 * container coordinates, where a connected path passes; null when there is no such aisle.
	 */
	public static double[] getConnectionPoint(Storage storage, boolean target) {
		double aisle = Math.abs(storage.getAisleHeight()), h = storage.getHeight(), y;
		StorageTypeEnum type = storage.getType();
		if (!target) {
			if (type != StorageTypeEnum.twoAisles) {
				return null;
			}
			aisle = Math.abs(storage.getRightAisleHeight());
			y = h + aisle / 2;
		} else if (type == StorageTypeEnum.oneAisle && storage.isAisleBelow() || type == StorageTypeEnum.twoStorages) {
			y = h + aisle / 2;
		} else {
			y = -aisle / 2;
		}
		if (aisle == 0) {
			return null;
		}
		double x = storage.getWidth() / 2;
		double a = Math.toRadians(storage.getRotation()), cos = Math.cos(a), sin = Math.sin(a);
		return new double[] { storage.getX() + x * cos - y * sin, storage.getY() + x * sin + y * cos };
	}
}
