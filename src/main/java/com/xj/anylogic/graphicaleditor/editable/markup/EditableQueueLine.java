/*
 * Wraps a pedestrian queue line so the editor can edit its vertices and keep them anchored at the
 * element's position. normalize moves the element onto its first vertex and rebuilds the stored
 * list relative to it. Each point-editing method copies the list, changes the copy and stores it
 * back whole.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.PointListUtilities;

import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableQueueLine extends AbstractGraphicalEditable<QueueLine>
		implements INormalizable, IOriginable, IPointable {
	public EditableQueueLine(QueueLine _queueLine) {
		super(_queueLine);
		setOrigin(_queueLine);
	}

	@Override
	public void normalize(IEditable root) {
		PointList pointList = model.getPointList();
		Point firstPoint = pointList.getFirstPoint();
		// For an element at (10, 20) whose first vertex is (3, 4), the element moves to (13, 24)
		// and the list is rebuilt by translateToFirstPoint. A first vertex already at (0, 0)
		// leaves both untouched.
		if (firstPoint.x != 0 || firstPoint.y != 0) {
			// move the element to the first point and make the points relative to it
			setX(getX() + firstPoint.preciseX());
			setY(getY() + firstPoint.preciseY());
			model.setPointList(PointListUtilities.translateToFirstPoint(pointList));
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
	public void setPoint(Point p, int index) {
		// An out-of-range index throws from PointList before setPoints runs, leaving the model's
		// list unchanged.
		PointList pl = getPoints();
		pl.setPoint(p, index);
		setPoints(pl);
	}

	/**
	 * One instance is reused by every setPoint(double, double, int) call instead of allocating a
	 * new point each time.
	 */
	private PrecisionPoint scratchPoint = new PrecisionPoint();

	@Override
	public void setPoint(double x, double y, int index) {
		scratchPoint.setPreciseX(x);
		scratchPoint.setPreciseY(y);
		setPoint(scratchPoint, index);
	}

	@Override
	public Point getPoint(int index) {
		return model.getPointList().getPoint(index);
	}

	@Override
	public void removePoint(int index) {
		PointList pl = getPoints();
		pl.removePoint(index);
		setPoints(pl);
	}

	@Override
	public void addPoint(double x, double y) {
		PointList pl = getPoints();
		pl.addPoint(new PrecisionPoint(x, y));
		setPoints(pl);
	}

	@Override
	public void addPoint(Point p) {
		addPoint(p.preciseX(), p.preciseY());
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	/**
	 * Returns the model's segment list directly, without copying it here.
	 */
	public List<PathSegment> getSegments() {
		return model.getSegments();
	}

	private AbstractModelElement origin;

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement _origin) {
		origin = _origin;
	}
}
