/*
 * Editable initial-state pointer. Its position (x, y) is the start of the arrow, and its point
 * list holds two points stored relative to that position: index 0 is the source and index 1 the
 * target. Only the target end can attach. Moving that end searches for a connectable element under
 * the absolute point and snaps the end onto it through StateChartHelper, while the source never
 * connects. normalize re-snaps a connected target and shifts the position so that the first point
 * becomes (0, 0). validate rejects a plain pointer aimed at a state whose statechart already holds
 * another plain pointer.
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
import com.xj.anylogic.objectmodel.elements.graphical.statechart.BaseState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Statechart;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableStatePointer extends AbstractStateChartEditable<InitialStatePointer> implements
		INormalizable, IPointable, EditableStateConnection
{
	private static final Set<String> affectedPropertyNames = Utilities.createHashSet("x", "y",
			"pointlist changed");

	/**
	 * Scratch points shared by setPoint, setTargetPoint, normalize and connectTarget; their values
	 * matter only within one call.
	 */
	protected PrecisionPoint tempPoint = new PrecisionPoint();

	protected PrecisionPoint tempPoint2 = new PrecisionPoint();

	public EditableStatePointer(InitialStatePointer base)
	{
		super(base);
	}

	@Override
	public void setX(double value)
	{
		setPosition(value, getY());
	}

	@Override
	public void setY(double value)
	{
		setPosition(getX(), value);
	}

	@Override
	public void setPosition(double x, double y)
	{
		super.setX(x);
		super.setY(y);
		// Moving the whole pointer can detach it. The target is cleared unless it is a statechart
		// element with no parent, in which case it is kept.
		if (model.getTarget() != null)
		{
			boolean targetRemoved = true;
			if (model.getTarget() instanceof AbstractStateChartElement)
			{
				targetRemoved = ((AbstractStateChartElement) model.getTarget()).getParent() != null;
			}
			if (targetRemoved)
			{
				getModel().setTarget(null);
			}
		}
	}

	@Override
	public Point getPoint(int index)
	{
		return model.getPointList().getPoint(index);
	}

	@Override
	public PointList getPoints()
	{
		// A copy is returned, so callers edit it and write it back through setPoints.
		return model.getPointList().getCopy();
	}

	@Override
	public void setPoints(PointList points)
	{
		// do not set copy
		model.setPointList(points);
	}

	@Override
	public void setPoint(Point p, int index)
	{
		// p is relative, so it is made absolute by adding the position and then goes through
		// setTargetPoint, which may snap and attach it. For example, position (100, 50) and p (30,
		// 0) give (130, 50).
		if (index == 1) // TARGET
		{
			Point absolute = p.getCopy();
			absolute.translate(new PrecisionPoint(getX(), getY()));
			setTargetPoint(absolute);
		}
		else
		// notes: 0 - source, 1 - target
		{
			// Other indices, such as 0 for the source, are written into a copy and stored without
			// any snapping or target search.
			PointList pointList = getPoints();
			pointList.setPoint(p, index);
			setPoints(pointList);
		}
	}

	@Override
	public void setPoint(double x, double y, int index)
	{
		tempPoint.setPreciseX(x);
		tempPoint.setPreciseY(y);
		// tempPoint can be passed safely here, because for index 1 setPoint copies it before
		// setTargetPoint reuses tempPoint.
		setPoint(tempPoint, index);
	}

	@Override
	public void removePoint(int index)
	{
		// getPointsCount is fixed at 2, so adding or removing points throws instead.
		throw new UnsupportedOperationException("Can't remove a point");
	}

	@Override
	public void addPoint(double x, double y)
	{
		throw new UnsupportedOperationException("Can't add a point");
	}

	@Override
	public void addPoint(Point p)
	{
		throw new UnsupportedOperationException("Can't add a point");
	}

	@Override
	public int getPointsCount()
	{
		return 2;
	}

	@Override
	public Set<String> getAffectedProperties()
	{
		return affectedPropertyNames;
	}

	@Override
	public boolean isSourceConnected()
	{
		// The source end never attaches to anything.
		return false;
	}

	@Override
	public boolean isTargetConnected()
	{
		if (model.getTarget() != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public void setSourcePoint(Point p)
	{
		// The absolute point is turned into coordinates relative to the position for point 0.
		setPoint(p.x - getX(), p.y - getY(), 0);
	}

	@Override
	public void setTargetPoint(Point p)
	{
		// p is absolute; the stored point is relative to the pointer position
		PointList pointList = getPoints();
		// The search passes an empty set of dropped parents, whereas connectTarget passes the
		// caller's set.
		IConnectable target = StateChartHelper.findConnectableTarget(p, this, Collections
				.<AbstractModelElement> emptySet());
		if (target != null)
		{
			// On a hit, the preceding point is made absolute and handed to findConnectablePoint
			// together with p. The adjusted tempPoint is then turned back into relative
			// coordinates.
			PrecisionPoint previous = new PrecisionPoint(pointList.getPoint(getPointsCount() - 2));
			previous.x += getX();
			previous.y += getY();
			tempPoint.setLocation(p);
			StateChartHelper.findConnectablePoint(target, tempPoint, previous);
			tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
		}
		else
		{
			// With no hit, the end stays where it was dropped; for example, p (130, 50) at
			// position (100, 50) is stored as (30, 0).
			tempPoint.setPreciseLocation(p.x - getX(), p.y - getY());
		}
		// The target is assigned even when it is null, so dragging the end off every element
		// detaches it.
		model.setTarget(target);
		pointList.setPoint(tempPoint, getPointsCount() - 1);
		setPoints(pointList);
	}

	@Override
	public Point getSourcePoint()
	{
		Point srcPoint = getPoint(0);
		// PointList.getPoint returns a new Point, so translating it leaves the stored list
		// unchanged.
		srcPoint.translate(new PrecisionPoint(getX(), getY()));
		return srcPoint;
	}

	@Override
	public Point getTargetPoint()
	{
		Point trgPoint = getPoint(getPointsCount() - 1);
		trgPoint.translate(new PrecisionPoint(getX(), getY()));
		return trgPoint;
	}

	@Override
	public void normalize(IEditable contextEditable)
	{
		// The method works on a copy. With a target set, both end points are made absolute, the
		// last point is re-snapped to the target and stored relative again.
		PointList pl = model.getPointList().getCopy();
		if (model.getTarget() != null)
		{
			pl.getPoint(tempPoint, pl.size() - 1);
			pl.getPoint(tempPoint2, pl.size() - 2);
			tempPoint.translate(new PrecisionPoint(getX(), getY()));
			tempPoint2.translate(new PrecisionPoint(getX(), getY()));
			StateChartHelper.findConnectablePoint(model.getTarget(), tempPoint, tempPoint2);
			tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
			pl.setPoint(tempPoint, pl.size() - 1);
			model.setPointList(pl);
		}
		// The position then absorbs any offset of the first point. For example, position (100, 50)
		// with points (5, -2) and (40, 10) becomes position (105, 48) with points (0, 0) and (35,
		// 12), so the absolute coordinates do not change.
		Point trans = pl.getFirstPoint();
		if (trans.x != 0 || trans.y != 0)
		{
			pl = pl.getCopy();
			// super.setX and super.setY bypass this class's setPosition, which may clear the
			// target.
			super.setX(getX() + trans.x);
			super.setY(getY() + trans.y);
			pl.translate(-trans.x, -trans.y);
			model.setPointList(pl);
		}
	}

	@Override
	public boolean validate(Set<AbstractModelElement> dropedToParents)
	{
		// Only an exact InitialStatePointer aimed at a BaseState is checked; subclasses and other
		// targets always pass.
		if (getModel().getClass().equals(InitialStatePointer.class) && getTarget() instanceof BaseState)
		{
			BaseState target = (BaseState) getTarget();
			Statechart statechartParent = target.getStatechart();
			if (statechartParent != null)
			{
				for (InitialStatePointer pointer : statechartParent.getInitialStatePointers())
				{
					// Any other exact InitialStatePointer in the same statechart makes this one
					// invalid; the origin is skipped so the pointer never conflicts with itself.
					if (pointer.getClass().equals(InitialStatePointer.class) && pointer != getOrigin())
					{
						return false;
					}
				} 
			}
		}
		return true;
	}

	@Override
	public void connectSource(Point sourcePoint, Set<AbstractModelElement> dropedToParents)
	{
	}

	@Override
	public void connectTarget(Point targetPoint, Set<AbstractModelElement> dropedToParents)
	{
		// The method acts only while the target is unset and leaves an attached end alone.
		if (model.getTarget() == null)
		{
			IConnectable target = StateChartHelper
					.findConnectableTarget(targetPoint, this, dropedToParents);
			if (target != null)
			{
				PointList pointList = model.getPointList();
				tempPoint.setLocation(targetPoint);
				// The reference point handed to findConnectablePoint is the current last point,
				// made absolute.
				tempPoint2.setLocation(pointList.getPoint(pointList.size() - 1));
				tempPoint2.translate(new PrecisionPoint(getX(), getY()));
				// find connection point to show where to connect connection's end
				StateChartHelper.findConnectablePoint(target, tempPoint, tempPoint2);
				tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
				// The point list is written back only when the snapped end differs from the stored
				// one.
				if (!tempPoint.equals(pointList.getLastPoint()))
				{
					pointList.setPoint(tempPoint, pointList.size() - 1);
					setPoints(pointList);
				}
				model.setTarget(target);
			}
		}
	}

	@Override
	public void connect(Set<AbstractModelElement> dropedToParents)
	{
		// This tries to attach the target at the current absolute end point.
		connectTarget(getTargetPoint(), dropedToParents);
	}

	@Override
	public void drop(Set<AbstractModelElement> dropedToParents)
	{

	}

	/**
	 * The source cannot attach, so any assignment is ignored.
	 */
	@Override
	public void setSource(IConnectable target)
	{

	}

	@Override
	public void setTarget(IConnectable target)
	{
		// The write is skipped when Utilities.equals finds the target unchanged.
		if (!Utilities.equals(target, getModel().getTarget()))
		{
			getModel().setTarget(target);
		}
	}

	@Override
	public boolean isSourceHanging()
	{
		return false;
	}

	@Override
	public boolean isTargetHanging()
	{
		// Hanging is judged on the origin's target, not on the edited model's.
		if (getOrigin().getTarget() == null)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean arePointsChanging()
	{
		return true;
	}

	@Override
	public IConnectable getSource()
	{
		return null;
	}

	@Override
	public IConnectable getTarget()
	{
		return getModel().getTarget();
	}

}
