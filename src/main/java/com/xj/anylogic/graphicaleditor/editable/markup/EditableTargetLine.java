/*
 * Editable wrapper for a TargetLine polyline. Each point edit copies the model's point list,
 * changes the copy and writes it back with setPoints, so every edit replaces the model's list as a
 * whole. validate rejects a two-point line whose ends coincide, and getAffectedProperties returns
 * null.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableTargetLine extends AbstractGraphicalEditable<TargetLine> implements IOriginable, IPointable, IPositionable, IValidateable{

	private AbstractModelElement origin;

	public EditableTargetLine(TargetLine model) {
		super(model);
		setOrigin(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Point getPoint(int i) {
		return model.getPointList().getPoint(i);
	}

	@Override
	public PointList getPoints() {
		// Returns a copy, so a caller's changes reach the model only through setPoints.
		return model.getPointList().getCopy();
	}

	@Override
	public void setPoints(PointList points) {
		model.setPointList(points);
	}

	@Override
	public void setPoint(Point point, int i) {
		// Copy, modify and write back, so the model sees one whole new list.
		PointList lst = getPoints();
		lst.setPoint(point, i);
		setPoints(lst);
	}

	@Override
	public void setPoint(double x, double y, int i) {
		// PrecisionPoint keeps the double coordinates.
		setPoint(new PrecisionPoint(x, y), i);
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

	/**
	 * Inserting at index i shifts the point at i and every later point up by one.
	 */
	public void insertPoint(Point point, int i) {
		PointList lst = getPoints();
		lst.insertPoint(point, i);
		setPoints(lst);
	}

	public void insertPoint(double x, double y, int i) {
		insertPoint(new PrecisionPoint(x, y), i);
	}

	@Override
	public void removePoint(int i) {
		PointList lst = getPoints();
		lst.removePoint(i);
		setPoints(lst);
	}

	@Override
	public int getPointsCount() {
		return model.getPointList().size();
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement modelElement) {
		this.origin = modelElement;
	}

	@Override
	public boolean validate(Set<AbstractModelElement> ignore) {
		// Only two-point lines are checked: (0,0) to (0,0) is invalid. Lines with any other count
		// pass, and the ignore set is not consulted.
		if(model.getPointList().size() == 2){
			return !getPoint(0).equals(getPoint(1));
		}
		return true;
	}
}
