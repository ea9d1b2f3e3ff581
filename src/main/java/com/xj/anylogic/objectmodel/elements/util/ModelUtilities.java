package com.xj.anylogic.objectmodel.elements.util;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.controls.IReplicatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractAreaMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.SlopeTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageCellsDefinitionTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.WallFillingTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.LightTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ShapeDrawModeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.variables.ModificatorEnum;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;

import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Queries on model elements that the editor asks: containment kinds, inherited flags (ignored,
 * locked, public, icon, draw mode), element kinds, and a few geometric checks.
 */
public final class ModelUtilities {

	private ModelUtilities() {
	}

	/** Any element holding children (groups, networks, tracks, ...). */
	public static boolean isContainer(AbstractModelElement e) {
		return e instanceof IContainer;
	}

	/**
	 * A container element placed inside a class whose children are drawn in its place (groups,
	 * networks, grounds, ...); rail tracks and areas, whose stoplines and attractors hang off them,
	 * are not.
	 */
	public static boolean isNestedContainer(AbstractModelElement e) {
		return e instanceof IContainer && !(e instanceof AbstractContainerElement) && !(e instanceof RailTrack)
				&& !(e instanceof AbstractAreaMarkup);
	}

	/** A markup element holding other markup that goes with it (networks, grounds, tracks, ...). */
	public static boolean isMarkupContainer(AbstractModelElement e) {
		return e instanceof IContainer && e instanceof AbstractMarkup;
	}

	/** True when the element or an enclosing element below the class is excluded from build. */
	public static boolean isIgnored(AbstractModelElement e) {
		for (; e != null && !(e instanceof AbstractContainerElement); e = e.getParent())
			if (e.isExcludeFromBuild())
				return true;
		return false;
	}

	/** True when the element or an enclosing layer element (group) is locked. */
	public static boolean isLocked(AbstractAnimationLayerElement e) {
		for (AbstractModelElement x = e; x instanceof AbstractAnimationLayerElement; x = x.getParent())
			if (((AbstractAnimationLayerElement) x).isLock())
				return true;
		return false;
	}

	/** The draw mode of the outermost layer element (group) enclosing the element, or its own. */
	public static ShapeDrawModeEnum getDrawMode(AbstractAnimationLayerElement e) {
		AbstractAnimationLayerElement top = e;
		for (AbstractModelElement x = e.getParent(); x instanceof AbstractAnimationLayerElement; x = x.getParent())
			top = (AbstractAnimationLayerElement) x;
		return top.getDrawMode();
	}

	/** Public when the element and every enclosing graphical element are public. */
	public static boolean isPublicFlag(AbstractGraphicalElement e) {
		for (AbstractModelElement x = e; x instanceof AbstractGraphicalElement; x = x.getParent())
			if (!((AbstractGraphicalElement) x).isPublicFlag())
				return false;
		return true;
	}

	/** Part of the icon when the element or an enclosing graphical element is marked as icon. */
	public static boolean isEmbeddedIcon(AbstractGraphicalElement e) {
		for (AbstractModelElement x = e; x instanceof AbstractGraphicalElement; x = x.getParent())
			if (((AbstractGraphicalElement) x).isEmbeddedIcon())
				return true;
		return false;
	}

	/** Adds the children of the group and of its nested groups. */
	public static void addGroupsChildren(Collection<AbstractModelElement> list, Group group) {
		for (AbstractModelElement child : group.getChildren()) {
			list.add(child);
			if (child instanceof Group)
				addGroupsChildren(list, (Group) child);
		}
	}

	/** Adds the elements named so among the children of the root (and deeper, if recursive). */
	public static void findElements(AbstractModelElement root, String name, boolean recursive, List<AbstractModelElement> found) {
		if (!(root instanceof IHasChildren))
			return;
		for (AbstractModelElement child : ((IHasChildren) root).getChildren()) {
			if (name != null && name.equals(child.getName()))
				found.add(child);
			if (recursive)
				findElements(child, name, true, found);
		}
	}

	/** The class's own agent link (as opposed to links added by the user). */
	public static boolean isAgentLinkStandard(AgentLink link) {
		return link.getParent() instanceof ActiveObjectClass && ((ActiveObjectClass) link.getParent()).getAgentLink() == link;
	}

	/** A link into a stock can only feed the stock's initial value. */
	public static boolean isLinkInitial(Link link) {
		return link.getTarget() instanceof StockVariable;
	}

	/** A parameter holding an array (a system dynamics array or an array type). */
	public static boolean isArray(Parameter p) {
		return p.isSystemDynamicsArray() || (p.getType() != null && p.getType().trim().endsWith("[]"));
	}

	/** A parameter that is not static is evaluated on each access, so it is built as a method. */
	public static boolean isMethod(Parameter p) {
		return p.getModificator() != null && p.getModificator() != ModificatorEnum.STATIC;
	}

	/** A function that returns nothing and only performs an action. */
	public static boolean isActionOnly(Function f) {
		String type = f.getReturnType();
		return type == null || type.isBlank() || "void".equals(type.trim());
	}

	/** Replicated when it has a replication (number of copies) set. */
	public static boolean isReplicated(IReplicatable r) {
		String code = r.getReplication();
		return code != null && !code.isBlank();
	}

	/** An embedded object of an agent class can live in an environment. */
	public static boolean isEnvironmentCapable(EmbeddedObject eo) {
		return eo.getAocReference() != null && eo.getAocReference().getClassElement() instanceof ActiveObjectClass;
	}

	/** A class has a presentation to show when it holds public shapes outside its icon. */
	public static boolean isPresentationVisible(ActiveObjectClass aoc) {
		for (AbstractModelElement child : aoc.getChildren())
			if (child instanceof AbstractAnimationLayerElement && isPublicFlag((AbstractGraphicalElement) child)
					&& !isEmbeddedIcon((AbstractGraphicalElement) child))
				return true;
		return false;
	}

	public static boolean isPresentationVisible(EmbeddedObject eo) {
		return eo.getAocReference() != null && eo.getAocReference().getClassElement() instanceof ActiveObjectClass
				&& isPresentationVisible(eo.getAocReference().getClassElement());
	}

	public static WallFillingTypeEnum getFillingType(AbstractWall wall) {
		WallFillingTypeEnum type = wall.getFillingType();
		return type != null ? type : WallFillingTypeEnum.NO_FILL;
	}

	public static LightTypeEnum getLightType(Light3D light) {
		return light.getLightType();
	}

	/** The width of one cell: given directly, or the storage width shared by the cells. */
	public static double getCellWidth(Storage s) {
		if (s.getCellsDefinitionType() == StorageCellsDefinitionTypeEnum.CELL_WIDTH)
			return s.getCellWidth();
		return s.getNumberOfCells() != 0 ? s.getWidth() / s.getNumberOfCells() : 0;
	}

	/** The number of whole cells: given directly, or as many as fit the width. */
	public static int getNumberOfCells(Storage s) {
		if (s.getCellsDefinitionType() == StorageCellsDefinitionTypeEnum.CELL_WIDTH)
			return s.getCellWidth() != 0 ? (int) Math.floor(s.getWidth() / s.getCellWidth()) : 0;
		return s.getNumberOfCells();
	}

	/**
	 * True when the closed polygon of the first n points crosses itself, that is two edges that
	 * are not neighbours intersect.
	 */
	public static boolean checkSelfIntersections(double[] x, double[] y, int n) {
		for (int i = 0; i < n; i++) {
			int i2 = (i + 1) % n;
			for (int j = i + 1; j < n; j++) {
				int j2 = (j + 1) % n;
				if (j == i2 || j2 == i)
					continue;
				if (segmentsIntersect(x[i], y[i], x[i2], y[i2], x[j], y[j], x[j2], y[j2]))
					return true;
			}
		}
		return false;
	}

	private static boolean segmentsIntersect(double ax, double ay, double bx, double by, double cx, double cy, double dx, double dy) {
		double d1 = cross(cx, cy, dx, dy, ax, ay), d2 = cross(cx, cy, dx, dy, bx, by);
		double d3 = cross(ax, ay, bx, by, cx, cy), d4 = cross(ax, ay, bx, by, dx, dy);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
			return true;
		return (d1 == 0 && onSegment(cx, cy, dx, dy, ax, ay)) || (d2 == 0 && onSegment(cx, cy, dx, dy, bx, by))
				|| (d3 == 0 && onSegment(ax, ay, bx, by, cx, cy)) || (d4 == 0 && onSegment(ax, ay, bx, by, dx, dy));
	}

	private static double cross(double ax, double ay, double bx, double by, double px, double py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	private static boolean onSegment(double ax, double ay, double bx, double by, double px, double py) {
		return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
	}

	/**
	 * Turns the anchors of a curve into the layout with control points, three points per anchor:
	 * anchor 0, then for each anchor two controls and the next anchor (an open curve ends with the
	 * two controls after its last anchor, a closed one ends its last segment at anchor 0, which is
	 * not repeated). The controls make a smooth curve through the anchors.
	 */
	public static PointList toControlPointList(PointList anchors, boolean closed) {
		int n = anchors.size();
		PointList result = new PointList();
		if (n == 0)
			return result;
		result.addPoint(new PrecisionPoint(anchors.getPoint(0).preciseX(), anchors.getPoint(0).preciseY()));
		for (int i = 0; i < n; i++) {
			Point p0 = anchor(anchors, i - 1, closed), p1 = anchor(anchors, i, closed);
			Point p2 = anchor(anchors, i + 1, closed), p3 = anchor(anchors, i + 2, closed);
			result.addPoint(new PrecisionPoint(p1.preciseX() + (p2.preciseX() - p0.preciseX()) / 6,
					p1.preciseY() + (p2.preciseY() - p0.preciseY()) / 6));
			result.addPoint(new PrecisionPoint(p2.preciseX() - (p3.preciseX() - p1.preciseX()) / 6,
					p2.preciseY() - (p3.preciseY() - p1.preciseY()) / 6));
			if (i + 1 < n)
				result.addPoint(new PrecisionPoint(p2.preciseX(), p2.preciseY()));
		}
		return result;
	}

	private static Point anchor(PointList anchors, int i, boolean closed) {
		int n = anchors.size();
		return anchors.getPoint(closed ? ((i % n) + n) % n : Math.max(0, Math.min(n - 1, i)));
	}

	/** True when both ends of the slope lie in its area (for an angle slope, its start point). */
	public static boolean isSlopeInsideArea(Slope slope) {
		AbstractAreaMarkup area = slope.getArea();
		if (area == null)
			return true;
		double[][] ends = slope.getType() == SlopeTypeEnum.angle ? new double[][] { { slope.getX(), slope.getY() } }
				: new double[][] { { slope.getX(), slope.getY() }, { slope.getX() + slope.getDX(), slope.getY() + slope.getDY() } };
		for (double[] p : ends)
			if (!insideArea(area, p[0], p[1]))
				return false;
		return true;
	}

	/** Whether the point, in the area's own coordinates, is inside the area. */
	private static boolean insideArea(AbstractAreaMarkup area, double px, double py) {
		if (area instanceof AbstractRectangleMarkup) {
			AbstractRectangleMarkup r = (AbstractRectangleMarkup) area;
			return px >= 0 && py >= 0 && px <= r.getWidth() && py <= r.getHeight();
		}
		if (area instanceof AbstractPolygonMarkup) {
			PointList pl = ((AbstractPolygonMarkup) area).getPointList();
			int n = pl.size();
			if (n < 3)
				return false;
			double ox = pl.getPoint(0).preciseX(), oy = pl.getPoint(0).preciseY();
			boolean inside = false;
			for (int i = 0, j = n - 1; i < n; j = i++) {
				double xi = pl.getPoint(i).preciseX() - ox, yi = pl.getPoint(i).preciseY() - oy;
				double xj = pl.getPoint(j).preciseX() - ox, yj = pl.getPoint(j).preciseY() - oy;
				if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi)
					inside = !inside;
			}
			return inside;
		}
		return true;
	}
}
