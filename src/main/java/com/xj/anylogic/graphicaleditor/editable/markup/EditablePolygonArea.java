/*
 * Wraps a pedestrian PolygonArea so the editor can edit its vertices one by one and check its
 * slope setting on validation. Each vertex edit copies the model's point list, changes the copy
 * and stores it back through setPoints, so the model receives a whole list.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.PolygonArea;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditablePolygonArea extends AbstractGraphicalEditable<PolygonArea>
		implements IOriginable, IPointable, IValidateable {
	/**
	 * Set by the constructor to the wrapped model; setOrigin can point it at another element.
	 */
	private AbstractModelElement origin;

	public EditablePolygonArea(PolygonArea model) {
		super(model);
		setOrigin(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement _origin) {
		origin = _origin;
	}

	@Override
	public Point getPoint(int index){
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
		// An out-of-range index throws from PointList before setPoints runs, leaving the model's
		// list unchanged.
		PointList pl = getPoints();
		pl.setPoint(p, index);
		setPoints(pl);
	}

	@Override
	public void setPoint(double x, double y, int index) {
		setPoint(new PrecisionPoint(x,y), index);
	}
	
	@Override
	public void addPoint(double x, double y) {
		PointList pl = getPoints();
		pl.addPoint(new PrecisionPoint(x,y));
		setPoints(pl);
	}

	@Override
	public void addPoint(Point p) {
		addPoint(p.preciseX(), p.preciseY());
	}

	/**
	 * Shifts the point at index, and every point after it, one place on before the list is stored
	 * back whole.
	 */
	public void insertPoint(Point p, int index) {
		PointList pl = getPoints();
		pl.insertPoint(p, index);
		setPoints(pl);
	}

	public void insertPoint(double x, double y, int index) {
		insertPoint(new PrecisionPoint(x,y), index);
	}	

	@Override
	public void removePoint(int index) {
		PointList pl = getPoints();
		pl.removePoint(index);
		setPoints(pl);
	}

	@Override
	public int getPointsCount() {
		return model.getPointList().size();
	}

	@Override
	public boolean validate(Set<AbstractModelElement> forms) {
                // Only a sloped area has anything to check: it is valid when isSlopeInsideArea
                // accepts its slope, while an area without a slope always passes.
                if( model.isSloped() ) {
                    return ModelUtilities.isSlopeInsideArea( model.getSlope() );
                } else
                    return true;
	}
}
