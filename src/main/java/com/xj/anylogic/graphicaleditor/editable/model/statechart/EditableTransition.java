/*
 * Wraps a statechart Transition for the graphical editor so its polyline can be edited while its
 * two ends stay attached to the connectables they touch. The model stores points relative to the
 * transition's own x and y, but source and target points are passed in and out in absolute
 * coordinates, so most methods translate by (getX(), getY()) in one direction or the other. Point
 * edits copy the list, change the copy and hand it back through setPoints. End edits look up a
 * connectable under the point and snap the end onto it. normalize re-snaps both connected ends and
 * then moves the origin onto the first point.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.helpers.StateChartHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableTransition extends AbstractStateChartEditable<Transition> implements INormalizable, IPointable, EditableStateConnection {

    /**
     * Names of the properties this editable reports as affected, shared by all instances.
     */
    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "pointlist changed");

	/**
	 * Scratch points reused across calls; a method that fills one must copy it before calling
	 * another method that overwrites it.
	 */
	protected PrecisionPoint tempPoint = new PrecisionPoint(), tempPoint2 = new PrecisionPoint();
	
	public EditableTransition(Transition model) {	
		super(model);
	}

    @Override
    public void setX(double x) {
        setPosition(x, getY());
    }

    @Override
    public void setY(double y) {
        setPosition(getX(), y);
    }

    @Override
    public void setPosition(double x, double y) {
        // Calls the superclass setters directly, because the overridden setX and setY call
        // setPosition and would recurse without end.
        super.setX(x);
        super.setY(y);
    }

	@Override
	public Point getPoint(int idx) {
		// The index is into the relative point list; add getX() and getY() for absolute
		// coordinates, as getSourcePoint does.
		return model.getPointList().getPoint(idx);
	}
	
	@Override
	public PointList getPoints() {
		// Returns a copy, so callers can change it freely and write it back with setPoints, the
		// pattern every point edit below follows.
		return model.getPointList().getCopy();
	}
	
	@Override
	public void setPoints(PointList newPoints) {
		model.setPointList(newPoints);
	}	


    @Override
    public void setPoint(Point point, int idx) {
        // End points go through setSourcePoint or setTargetPoint, which expect absolute
        // coordinates and may reconnect the end; with the transition at (100, 50), a relative
        // point (3, 4) becomes (103, 54) before the lookup. The copy leaves the caller's point
        // unchanged, which matters when it is tempPoint itself, since the end setters overwrite
        // tempPoint.
        if (idx == 0) { //translating point to absolute coordinates
            Point pointCpy = point.getCopy();
            pointCpy.translate(new PrecisionPoint(getX(), getY()));
            setSourcePoint(pointCpy);
        } else if (idx == getPointsCount() - 1) {
            Point pointCpy = point.getCopy();
            pointCpy.translate(new PrecisionPoint(getX(), getY()));
            setTargetPoint(pointCpy);
        } else {
            // Interior points are stored as given, already relative, with no connection lookup.
            PointList pointList = getPoints();
            pointList.setPoint(point, idx);
            setPoints(pointList);
        }
    }
	
    @Override
    public void setPoint(double x, double y, int idx) {		
        // Fills the shared tempPoint; setPoint copies it before the end-point setters reuse it.
        tempPoint.setPreciseX(x);
        tempPoint.setPreciseY(y);		
        setPoint(tempPoint, idx);
	}

    @Override
    public void addPoint(double x, double y) {
        PointList pointList = getPoints();
        pointList.addPoint(new PrecisionPoint(x, y));
        setPoints(pointList);
    }

    @Override
    public void addPoint(Point p) {
        addPoint(p.x, p.y);
    }
	
	public void insertPoint(Point point, int position) {
		PointList pointList = getPoints();
		pointList.insertPoint(point, position);
		setPoints(pointList);
	}

    public void insertPoint(int x, int y, int position) {
        // The list keeps its own coordinates, so tempPoint can be reused after the insert without
        // moving the inserted point.
        tempPoint.x = x;
        tempPoint.y = y;
        insertPoint(tempPoint, position);
    }
	
	@Override
	public void removePoint(int position) {
		PointList pointList = getPoints();
		pointList.removePoint(position);
		setPoints(pointList);
	}
	
	@Override
	public int getPointsCount() {
		return model.getPointList().size();
	}

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    @Override
	public boolean isSourceConnected() {
		if(model.getSource() != null)
			return true;
		else
			return false;
	}
	
    @Override
	public boolean isTargetConnected() {
		if(model.getTarget() != null)
			return true;
		else
			return false;
	}

	@Override
	public void setSourcePoint(Point point) {		
		PointList pointList = getPoints();
		// Searches at the absolute point with an empty set where connectSource passes
		// connectionFigures; a null result leaves the end free.
		IConnectable connTarget = StateChartHelper.findConnectableTarget(point, this, Collections.<AbstractModelElement>emptySet()); 
		if (connTarget != null) {            
			{
                // Reads the second point, so the list must hold at least two points; it is made
                // absolute to match the end point given to the helper.
                PrecisionPoint nextPoint = new PrecisionPoint(pointList.getPoint(1));
                nextPoint.translate(new PrecisionPoint(getX(), getY()));
                tempPoint.setLocation(point);
				StateChartHelper.findConnectablePoint(
						connTarget, 
						tempPoint, 
						nextPoint);
                // The helper works in absolute coordinates, so whatever it leaves in tempPoint is
                // shifted back into the relative frame before it is stored.
                tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
			}
		} else {
			// No connectable found: the end is stored where it was dropped, converted to relative
			// coordinates.
			tempPoint.setPreciseLocation(point.preciseX() - getX(), point.preciseY() - getY());
		}
		// Set even when null, so moving an end into empty space disconnects it.
		model.setSource(connTarget);	
		pointList.setPoint(tempPoint, 0);
		setPoints(pointList);
	}
	
	@Override
	public void setTargetPoint(Point point) {
		PointList pointList = getPoints();
		IConnectable connTarget = StateChartHelper.findConnectableTarget(point, this, Collections.<AbstractModelElement>emptySet()); 
		if (connTarget != null) {			
			{
                // Uses the second-to-last point as the neighbour of the end, so at least two
                // points are required.
                PrecisionPoint previousPoint = new PrecisionPoint(pointList.getPoint(getPointsCount() - 2));
                previousPoint.translate(new PrecisionPoint(getX(), getY()));
                tempPoint.setLocation(point);
				StateChartHelper.findConnectablePoint(
						connTarget, 
						tempPoint, 
						previousPoint);
                tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
			}
		} else {
			tempPoint.setLocation(new PrecisionPoint(point.preciseX() - getX(), point.preciseY() - getY()));
		}
		model.setTarget(connTarget);
		pointList.setPoint(tempPoint, getPointsCount() - 1);
		setPoints(pointList);
	}

	/**
	 * @return the absolute position of source anchor 
	 */
	@Override
	public Point getSourcePoint() {
        Point pt2 = getPoint(0);
        pt2.translate(new PrecisionPoint(getX(), getY()));
        return pt2;
    }

	/**
	 * @return the absolute position of target anchor 
	 */
    @Override
	public Point getTargetPoint() {
        Point pt2 = getPoint(getPointsCount() - 1);
        pt2.translate(new PrecisionPoint(getX(), getY()));
        return pt2;
    }
	
	@Override
	public void normalize(IEditable current) {
		// Works on a copy and writes it to the model after each connected end, so a transition
		// with only one connected end is still updated.
		PointList pointList = model.getPointList().getCopy();
		if (model.getSource() != null) {
			// The end point and its neighbour are read into the scratch points and made absolute
			// before snapping onto the source.
			pointList.getPoint(tempPoint, 0);
			pointList.getPoint(tempPoint2, 1);
            tempPoint.translate(new PrecisionPoint(getX(), getY()));
            tempPoint2.translate(new PrecisionPoint(getX(), getY()));
			StateChartHelper.findConnectablePoint(model.getSource(), tempPoint, tempPoint2);
            tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
			pointList.setPoint(tempPoint, 0);
			model.setPointList(pointList);
		}
		if (model.getTarget() != null) {
			// The target end uses the last and second-to-last points in the same way.
			pointList.getPoint(tempPoint, pointList.size() - 1);
			pointList.getPoint(tempPoint2, pointList.size() - 2);
            tempPoint.translate(new PrecisionPoint(getX(), getY()));
            tempPoint2.translate(new PrecisionPoint(getX(), getY()));
			StateChartHelper.findConnectablePoint(model.getTarget(), tempPoint, tempPoint2);
            tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
			pointList.setPoint(tempPoint, pointList.size() - 1);
			model.setPointList(pointList);
		}
		// Moves the origin onto the first point so the list starts at (0, 0): with x=100, y=50 and
		// first point (10, 5), the position becomes (110, 55) and every point shifts by (-10, -5),
		// leaving absolute positions unchanged. Superclass setters are used so setPosition is
		// bypassed.
		Point firstPoint = pointList.getFirstPoint();
		if (firstPoint.x != 0 || firstPoint.y != 0) {
			PointList newPointList = pointList.getCopy();
            super.setX(getX() + firstPoint.x);
            super.setY(getY() + firstPoint.y);
			newPointList.translate(-firstPoint.x, -firstPoint.y);
			model.setPointList(newPointList);
		}
	}
	
	@Override
	public boolean validate(Set<AbstractModelElement> clonePrototypes) {		
		// Both checks must pass; the transition check runs only when the superclass validation
		// succeeds.
		if (super.validate(clonePrototypes) && StateChartHelper.validateTransition(model.getSource(), model.getTarget())) {
			return true;
		}
		return false;
	}

	@Override
	public void connectSource(Point p, Set<AbstractModelElement> connectionFigures) {
		// Acts only on an unconnected source, so an existing connection is never replaced here.
		if (model.getSource() == null) {
			IConnectable tg = StateChartHelper.findConnectableTarget(p, this, connectionFigures);
			if (tg != null) {
				// Reads the model's own list rather than a copy; it is written back through
				// setPoints only when the snapped point differs from the current first point.
				PointList points = model.getPointList();
				tempPoint.setLocation(p);
				tempPoint2.setLocation(points.getPoint(1));
                tempPoint2.translate(new PrecisionPoint(getX(), getY()));
                StateChartHelper.findConnectablePoint(tg, tempPoint, tempPoint2);
                tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
				if (!tempPoint.equals(points.getFirstPoint())) {
					points.setPoint(tempPoint, 0);
					setPoints(points);
				}
				// The source is recorded even when the end point did not move.
				model.setSource(tg);
			}
		}
	}

	@Override
	public void connectTarget(Point p, Set<AbstractModelElement> connectionFigures) {
		// Mirror of connectSource for the last point, using the second-to-last point as the
		// neighbour.
		if (model.getTarget() == null) {
			IConnectable tg = StateChartHelper.findConnectableTarget(p, this, connectionFigures);
			if (tg != null) {
				PointList points = model.getPointList();
				tempPoint.setLocation(p);
				tempPoint2.setLocation(points.getPoint(points.size() - 2));
                tempPoint2.translate(new PrecisionPoint(getX(), getY()));
                StateChartHelper.findConnectablePoint(tg, tempPoint, tempPoint2);
                tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
				if (!tempPoint.equals(points.getLastPoint())) {
					points.setPoint(tempPoint, points.size() - 1);
					setPoints(points);
				}
				model.setTarget(tg);
			}
		}
	}	

	@Override
	public void connect(Set<AbstractModelElement> connectionFigures) {
		// Both ends are tried at their current absolute positions; a side that is already
		// connected is skipped.
		connectSource(getSourcePoint(), connectionFigures);
		connectTarget(getTargetPoint(), connectionFigures);	
	}

	@Override
	public void drop(Set<AbstractModelElement> connectionFigures) {
		// Detaches an end whose element is not in connectionFigures, but keeps it when that
		// element is a statechart element with no parent.
		if (model.getSource()!=null && !connectionFigures.contains(model.getSource())) {
            boolean free = true;
			IConnectable src = model.getSource();
            if (src instanceof AbstractStateChartElement) {
                if (((AbstractStateChartElement) src).getParent()==null) {
                    free = false;
                }
            }
            if (free) {
                getModel().setSource(null);
            }
		}
		if (model.getTarget()!=null && !connectionFigures.contains(model.getTarget())) {
            boolean free = true;
			IConnectable trg = model.getTarget();
            if (trg instanceof AbstractStateChartElement) {
                if (((AbstractStateChartElement)trg).getParent()==null) {
                    free = false;
                }
            }
            if (free) {
                getModel().setTarget(null);
            }
		}
	}

	@Override
	public void setSource(IConnectable conn) {
		// Writes only when Utilities.equals reports a difference, so setting the same element
		// again leaves the model untouched.
		if (!Utilities.equals(conn, getModel().getSource())) {
			getModel().setSource(conn);
		}
	}

	@Override
	public void setTarget(IConnectable conn) {
		if (!Utilities.equals(conn, getModel().getTarget())) {
			getModel().setTarget(conn);
		}
	}
	
	@Override
	public boolean isSourceHanging() {
		// Checks the origin's source, not the source of the edited model.
		if (!arePointsChanging() && getOrigin().getSource() == null) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isTargetHanging() {
		if (!arePointsChanging() && getOrigin().getTarget() == null) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean arePointsChanging() {
		return true;
	}

	@Override
	public IConnectable getSource() {
		return getModel().getSource();
	}

	@Override
	public IConnectable getTarget() {
		return getModel().getTarget();
	}	
}
