/*
 * Adapts a straight Line model as a two-point shape whose points are relative to the model's x,y.
 * Point 0 is always (0,0) and point 1 is (dX,dY). Moving point 0 shifts x,y and adjusts dX,dY so
 * the far end stays where it was, while moving point 1 changes only dX,dY. Adding or removing
 * points throws, and the origin field holds a separate reference that is set at construction and
 * can be replaced later.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableLine extends AbstractGroupableEditable<Line> implements IPointable, IRotatable {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"dX",
			"dY"
	});

	private Line origin;

	public EditableLine(Line line) {
		super(line);
		origin = line;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	@Override
	public Point getPoint(int index) {
		return getPrecisePoint(index);
	}

	/**
	 * Because coordinates are relative to the line's own x,y, the start is a fresh zero point on
	 * each call. Any index other than 0 or 1 throws IndexOutOfBoundsException.
	 */
	public PrecisionPoint getPrecisePoint(int i) {
		if (i == 0) {
			return new PrecisionPoint();
		} else if (i == 1) {
			return new PrecisionPoint(model.getDX(), model.getDY());
		} else
			throw new IndexOutOfBoundsException();
	}

	@Override
	public void setPoint(double x, double y, int index) {
		// Example: with x=10 and dX=20, setPoint(5, 0, 0) gives x=15 and dX=15, so the end stays
		// at absolute 30.
		if (index == 0) {
			model.setX(model.getX() + x);
			model.setY(model.getY() + y);
			model.setDX(model.getDX() - x);
			model.setDY(model.getDY() - y);
		} else if (index == 1) {
			model.setDX(x);
			model.setDY(y);
		} else
			throw new IndexOutOfBoundsException();
	}

	@Override
	public void setPoint(Point p, int index) {
		setPoint(p.preciseX(), p.preciseY(), index);
	}

	@Override
	public int getPointsCount() {
		return 2;
	}

	@Override
	public PointList getPoints() {
		PointList points = new PointList();
		points.addPoint(getPoint(0));
		points.addPoint(getPoint(1));
		return points;
	}

	@Override
	public void setPoints(PointList points) {
		if (points.size() != 2)
			throw new IllegalArgumentException("Line should have exactly two points");
		// Reads the points' integer x,y fields. The first point shifts the origin, and the
		// difference between the last and first points becomes the new offset. Example: points
		// (2,3) and (12,3) move x,y by (2,3) and set dX=10, dY=0.
		model.setX(model.getX() + points.getFirstPoint().x);
		model.setY(model.getY() + points.getFirstPoint().y);
		model.setDX(points.getLastPoint().x - points.getFirstPoint().x);
		model.setDY(points.getLastPoint().y - points.getFirstPoint().y);
	}

	@Override
	public void removePoint(int index) {
		throw new UnsupportedOperationException("Can't remove a point from the line");
	}

	@Override
	public void addPoint(double x, double y) {
		throw new UnsupportedOperationException("Can't add a point from the line");
	}

	@Override
	public void addPoint(Point p) {
		throw new UnsupportedOperationException("Can't add a point from the line");
	}

	@Override
	public float getRotation() {
		return super.getRotation();
	}

	@Override
	public void setRotation(float deg) {

	}

	public AbstractModelElement getOrigin() {
		return origin;
	}

	/**
	 * The cast to Line makes any other element type throw ClassCastException.
	 */
	public void setOrigin(AbstractModelElement element) {
		origin = (Line) element;
	}
}
