/*
 * Edits a Slope that lives inside an area, converting between the editor's absolute coordinates
 * and the slope's position relative to that area. Position goes through Utilities' absolute and
 * relative conversion against the slope's area. When that area is an AbstractRectangleMarkup, the
 * end offset and the rotation also compensate for the area's rotation. The slope is shown as a
 * two-point line whose first point is its position. The class implements IEditable itself rather
 * than extending the editable base, and validation asks ModelUtilities whether the slope still
 * lies inside its area.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableSlope implements IEditable, IPointable, IPositionable, IRotatable, IValidateable {
	protected Slope model;
	protected AbstractModelElement origin;

	public EditableSlope(Slope slope){
		setModel(slope);
		setOrigin(slope);
	}

	@Override
	public Slope getModel() {
		return model;
	}

	@Override
	public void setModel(AbstractModelElement model) {
		this.model = (Slope) model;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public double getX() {
		// Converted to absolute coordinates on every call, so the result follows any later move of
		// the area.
		double[] point = new double[]{model.getX(), model.getY()};
		Utilities.convertToAbsolute(point, model.getArea());
		return point[0];
	}

	@Override
	public double getY() {
		double[] point = new double[]{model.getX(), model.getY()};
		Utilities.convertToAbsolute(point, model.getArea());
		return point[1];
	}

	@Override
	public void setX(double x) {
		// Keeps the current absolute y; setPosition converts both coordinates again and rounds
		// them.
		setPosition(x, getY());
	}

	@Override
	public void setY(double y) {
		setPosition(getX(), y);
	}

	@Override
	public Point getPosition() {
		return new PrecisionPoint(getX(), getY());
	}

	@Override
	public void setPosition(double x, double y) {
		double[] point = new double[]{x, y};
		Utilities.convertToRelative(point, model.getArea());
		// Relative coordinates are rounded to whole numbers, so 3.6 is stored as 4.0 and 3.4 as
		// 3.0.
		double px = (int) Math.round(point[0]);
		double py = (int) Math.round(point[1]);
		model.setX(px);
		model.setY(py);
	}

	@Override
	public void setPosition(Point p) {
		// Two separate updates: setX stores x with the old y, then setY reads that x back, so both
		// coordinates end up converted and rounded.
		setX(p.preciseX());
		setY(p.preciseY());
	}

	@Override
	public Point getPoint(int index) {
		return getPrecisePoint(index);
	}

	public PrecisionPoint getPrecisePoint(int index) {
		PrecisionPoint p;
		if (index == 0){
			// Point 0 is the slope's own position, so it is always (0, 0) in point space.
			p = new PrecisionPoint();
		} else if (index == 1){
			p = new PrecisionPoint(model.getDX(), model.getDY());
			// The stored offset is in the area's unrotated frame; rotating it by the area's
			// rotation gives its on-screen direction.
			if(model.getArea() instanceof AbstractRectangleMarkup){
				Utilities.rotatePointByDegrees(p, ((AbstractRectangleMarkup) model.getArea()).getRotation());
			}
		} else{
			throw new IndexOutOfBoundsException();
		}
		return p;
	}

	@Override
	public void setPoint(double x, double y, int index) {
		double[] point = new double[]{x, y};
		// Unrotated into the area's frame and rounded before use, as in setPosition.
		if(model.getArea() instanceof AbstractRectangleMarkup) {
			Utilities.rotatePoints(point, -((AbstractRectangleMarkup) model.getArea()).getRotation(), 0, 0);
		}
		double px = (int) Math.round(point[0]);
		double py = (int) Math.round(point[1]);
		// For point 0, the rounded shift moves the start and is subtracted from the offset, so the
		// end point does not move.
		if (index == 0){
			model.setX(model.getX() + px);
			model.setY(model.getY() + py);
			model.setDX(model.getDX() - px);
			model.setDY(model.getDY() - py);
		} else if (index == 1){
			model.setDX(px);
			model.setDY(py);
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
		double[] points = new double[4];
		points[0] = newPoints.getFirstPoint().preciseX();
		points[1] = newPoints.getFirstPoint().preciseY();
		points[2] = newPoints.getLastPoint().preciseX();
		points[3] = newPoints.getLastPoint().preciseY();
		// Both points are unrotated together about (0, 0) before the anchor shift and offset are
		// taken; no rounding is applied here.
		if(model.getArea() instanceof AbstractRectangleMarkup) {
			Utilities.rotatePoints(points, -((AbstractRectangleMarkup) model.getArea()).getRotation(), 0, 0);
		}
		model.setX(model.getX() + points[0]);
		model.setY(model.getY() + points[1]);
		model.setDX(points[2] - points[0]);
		model.setDY(points[3] - points[1]);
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
	public float getRotation() {
		// The absolute angle is the slope's own angle plus the area rotation, so area 30 and slope
		// 15 give 45. setRotation reverses this: 90 stores 60.
		double rotation = model.getAngleZ();
		if(model.getArea() instanceof AbstractRectangleMarkup) {
			rotation += ((AbstractRectangleMarkup) model.getArea()).getRotation();
		}
		return (float) rotation;
	}

	@Override
	public void setRotation(float value) {
		if(model.getArea() instanceof AbstractRectangleMarkup) {
			value -= ((AbstractRectangleMarkup) model.getArea()).getRotation();
		}
		model.setAngleZ(value);
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = origin;
	}

	@Override
	public boolean validate(Set<AbstractModelElement> allSelectedObjects) {
		// Hands the whole check to ModelUtilities; EditableRectangleArea calls the same check when
		// its area is sloped.
		return ModelUtilities.isSlopeInsideArea(model);
	}
}
