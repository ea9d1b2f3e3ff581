/*
 * Wraps a Pathway model element for the graphical editor and edits its vertex list. Reads such as
 * getPoint and getPointsCount go straight to the model's list. Each point-editing method instead
 * takes a copy through getPoints, alters that copy and hands the whole list back through
 * setPoints, so the model receives a complete replacement list.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditablePathway extends AbstractGraphicalEditable<Pathway>
		implements IPointable {
	public EditablePathway(Pathway element) {
		super(element);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Point getPoint(int index) {
		return model.getPointList().getPoint(index);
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
	public void setPoint(Point p, int index) {
		// An out-of-range index throws from PointList before setPoints runs, so the model keeps
		// its old list.
		PointList points = getPoints();
		points.setPoint(p, index);
		setPoints(points);
	}

	@Override
	public void setPoint(double x, double y, int index) {
		setPoint(new PrecisionPoint(x,y), index);
	}

	@Override
	public void addPoint(double x, double y) {
		PointList points = getPoints();
		points.addPoint(new PrecisionPoint(x, y));
		setPoints(points);
	}
	
	@Override
	public void addPoint(Point p) {
		// Passes the precise coordinates, so a PrecisionPoint such as (2.5, 3.5) keeps its
		// fractional part when it is rebuilt in addPoint(double, double).
		addPoint(p.preciseX(), p.preciseY());
	}
	
	public void insertPoint(Point p, int index) {
		PointList points = getPoints();
		points.insertPoint(p, index);
		setPoints(points);
	}

	public void insertPoint(double x, double y, int index) {
		insertPoint(new PrecisionPoint(x,y), index);
	}	


	@Override
	public void removePoint(int index) {
		PointList points = getPoints();
		points.removePoint(index);
		setPoints(points);

	}

	@Override
	public int getPointsCount() {
		return model.getPointList().size();
	}
}
