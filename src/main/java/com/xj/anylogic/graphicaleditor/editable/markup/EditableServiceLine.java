/*
 * Edits a pedestrian ServiceLine as a fixed two-point line. The first point is the model's x, y
 * and the second lies at the offset dX, dY from it. Points are reported relative to the first
 * point. Moving the first point shifts the anchor and adjusts the offset so the second point stays
 * put. Adding or removing points always throws, and the constructor makes the line its own origin.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceLine;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableServiceLine extends AbstractGraphicalEditable<ServiceLine>
	implements IOriginable, IPointable {
	private AbstractModelElement origin;

	public EditableServiceLine(ServiceLine model){
		super(model);
		setOrigin(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Point getPoint(int index) {
		return getPrecisePoint(index);
	}

	public PrecisionPoint getPrecisePoint(int index) {
		PrecisionPoint p;
		// Point 0 is always (0, 0) because points are relative to the line's own position; any
		// index other than 0 or 1 throws.
		if (index == 0){
			p = new PrecisionPoint();
		} else if (index == 1){
			p = new PrecisionPoint(model.getDX(), model.getDY());
		} else{
			throw new IndexOutOfBoundsException();
		}
		return p;
	}

	@Override
	public void setPoint(double x, double y, int index) {
		// Moving point 0 by (x, y) shifts the anchor and subtracts the same amount from the
		// offset. An anchor of 10 with offset 5 and x = 2 gives anchor 12 and offset 3, so the end
		// stays at 15.
		if (index == 0){
			model.setX(model.getX() + x);
			model.setY(model.getY() + y);
			model.setDX(model.getDX() - x);
			model.setDY(model.getDY() - y);
		} else if (index == 1){
			// Point 1 is stored as a new offset from the anchor, not as an absolute position.
			model.setDX(x);
			model.setDY(y);
		}  else{
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void setPoint(Point pt, int index) {
		setPoint(pt.preciseX(), pt.preciseY(), index);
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
	public void setPoints(PointList newPoints) {
		if(newPoints.size() != 2){
			throw new IllegalArgumentException("Line should have exactly two points");
		}
		// The first new point shifts the anchor, and the offset becomes last minus first; these
		// read the integer x and y fields.
		model.setX(model.getX() + newPoints.getFirstPoint().x);
		model.setY(model.getY() + newPoints.getFirstPoint().y);
		model.setDX(newPoints.getLastPoint().x - newPoints.getFirstPoint().x);
		model.setDY(newPoints.getLastPoint().y - newPoints.getFirstPoint().y);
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
	public void addPoint(Point pt) {
		throw new UnsupportedOperationException("Can't add a point from the line");
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = origin;
	}
}
