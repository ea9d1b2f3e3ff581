/*
 * Editable wrapper for a Wall polyline that uses the same copy, modify and write-back pattern for
 * point edits. normalize moves the wall's position by its first point and shifts the list so that
 * point becomes the origin, keeping the drawn shape in place. Snapping delegates to PathHelper
 * with the walls handed in through setWalls, so setWalls must be called before snap. A tangent
 * index is kept only for callers to read and write.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.helpers.PathHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.ui.MarkupGeometry;
import com.xj.anylogic.ui.PathSegment;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableWall extends AbstractGraphicalEditable<Wall> implements INormalizable, IOriginable, IPointable, IValidateable {

	/**
	 * -1 until a caller sets it; nothing in this class reads it.
	 */
	private int currentTangentIndex = -1;
	/**
	 * Scratch point reused by setPoint(double, double), so the same object is passed on every
	 * call.
	 */
	private PrecisionPoint tempPoint = new PrecisionPoint();
	private AbstractModelElement origin;
	private Collection<AbstractWall> walls;

	public EditableWall(Wall model) {
		super(model);
		setOrigin(model);
	}

	@Override
	public void normalize(IEditable attachment) {
		PointList points = model.getPointList();
		Point p = points.getFirstPoint();
		// A wall at x = 100 whose first point is (5, 3) moves to x = 105 with y raised by 3, and
		// its points are shifted so the first point is (0, 0). Nothing changes when the first
		// point is already at the origin.
		if (p.x != 0 || p.y != 0) {
			setX(getX() + p.preciseX());
			setY(getY() + p.preciseY());
			model.setPointList(MarkupGeometry.toOrigin(points));
		}
	}

	@Override
	public PointList getPoints() {
		return model.getPointList().getCopy();
	}

	@Override
	public void setPoints(PointList points) {
		model.setPointList(points);
	}

	@Override
	public int getPointsCount() {
		return model.getPointList().size();
	}

	@Override
	public void setPoint(Point point, int i) {
		PointList lst = getPoints();
		lst.setPoint(point, i);
		setPoints(lst);
	}

	@Override
	public void setPoint(double x, double y, int i) {
		tempPoint.setPreciseX(x);
		tempPoint.setPreciseY(y);
		setPoint(tempPoint, i);
	}

	@Override
	public Point getPoint(int i) {
		return model.getPointList().getPoint(i);
	}

	@Override
	public void removePoint(int i) {
		PointList lst = getPoints();
		lst.removePoint(i);
		setPoints(lst);
	}

	@Override
	public void addPoint(double x, double y) {
		PointList lst = getPoints();
		lst.addPoint(new PrecisionPoint(x, y));
		setPoints(lst);
	}

	@Override
	public void addPoint(Point point) {
		addPoint(point.preciseX(), point.preciseY());
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	public int getCurrentTangetIndex() {
		return currentTangentIndex;
	}

	public void setCurrentTangetIndex(int currentTangetIndex) {
		this.currentTangentIndex = currentTangetIndex;
	}

	public List<PathSegment> getSegments() {
		return model.getSegments();
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement modelElement) {
		this.origin = modelElement;
	}

	public void setWalls(Collection<AbstractWall> walls) {
		this.walls = walls;
	}

	public void snap(PrecisionPoint point) {
		// Uses whatever collection setWalls last stored, or null if it was never called.
		PathHelper.snapToWall(getOrigin(), point, walls);
	}

	@Override
	public boolean validate(Set<AbstractModelElement> ignore) {
		// A wall stored as six points is rejected when its first and fourth points are equal; any
		// other count passes, and the ignore set is not consulted.
		if (model.getPointList().size() == 6) {
			return !getPoint(0).equals(getPoint(3));
		}
		return true;
	}
}
