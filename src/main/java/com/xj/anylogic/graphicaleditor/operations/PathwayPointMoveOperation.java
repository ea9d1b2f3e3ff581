/*
 * Drags one point of a pathway and treats the point list in groups of three. The drag location
 * goes through the same scaling, snapping and validation steps as in PointMoveOperation. A point
 * whose index is a multiple of three is moved to the drag location, and the radii stored at it and
 * at the matching points of the neighbouring groups are saved first and written back afterwards.
 * Any other index is never moved: the drag sets the radius at that index instead. The pathway
 * position is read again after each step, so the next update is measured from where the pathway
 * now is.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.PathwayUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;

public class PathwayPointMoveOperation extends PointMoveOperation
{
	/**
	 * Holds the drag location in the pathway's local coordinates. It starts at Integer.MAX_VALUE
	 * on both axes until the first update.
	 */
	private PrecisionPoint offsetPoint;
	EditablePathway pathway;

	public PathwayPointMoveOperation(IEditable editable)
	{
		super(editable);
		offsetPoint = new PrecisionPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
		this.pathway = (EditablePathway) editable;
	}

	@Override
	public void update()
	{
		// Divides by the handle scale to get model units, then subtracts the pathway origin. For
		// example, x 200 at scale 2 with initialX 40 gives 60.
		offsetPoint.setPreciseX(getLocation().preciseX() / getHandle().getScale() - initialX);
		offsetPoint.setPreciseY(getLocation().preciseY() / getHandle().getScale() - initialY);
		PrecisionDimension snapDelta = new PrecisionDimension(0.0D, 0.0D);
		if ((pathway instanceof AbstractGraphicalEditable))
		{
			AbstractGraphicalEditable graphical = (AbstractGraphicalEditable) pathway;
			snapDelta.setPreciseSize(graphical.getX(), graphical.getY());
		}
		// Snapping works in absolute coordinates, so the pathway position is added before the snap
		// and taken off after it. Holding ALT skips snapping.
		if (!isModifier(ALT))
		{
			offsetPoint.setPreciseLocation(offsetPoint.preciseX() + snapDelta.preciseWidth(), offsetPoint.preciseY() + snapDelta.preciseHeight());
			getSnapManager().snap(offsetPoint);
			offsetPoint.setPreciseLocation(offsetPoint.preciseX() - snapDelta.preciseWidth(), offsetPoint.preciseY() - snapDelta.preciseHeight());
		}
		PointList points = pathway.getPoints();

		if (index % 3 == 0)
		{
			// For i = 0, 1, 2 this reads the radii at index+3, index and index-3. For index 6 that
			// is 9, 6 and 3. They are restored after the move, so moving the point leaves these
			// three radii as they were.
			double[] radii = new double[3];
			for (int i = 0; i < 3; i++)
				radii[i] = PathwayUtilities.getRadius(points, index - 3 * (i - 1));
			points.setPoint(offsetPoint, index);
			for (int i = 0; i < 3; i++)
				PathwayUtilities.setRadius(points, index - 3 * (i - 1), radii[i]);
		} else
		{
			// The pivot is the first point of the index's group of three. Index 7 uses point 6, so
			// dragging 5 units away from point 6 sets radius 5 at index 7.
			PrecisionPoint pivot = new PrecisionPoint();
			points.getPoint(pivot, 3 * (index / 3));
			double radius = offsetPoint.getDistance(pivot);
			PathwayUtilities.setRadius(points, index, radius);
		}
		pathway.setPoints(points);
		if (isValidation())
			setValid(((IValidateable) pathway).validate(null));
		// Reread after setPoints so the next conversion uses the pathway's current position.
		initialX = pathway.getX();
		initialY = pathway.getY();
	}

	/**
	 * The first group uses the orthogonal complement of the vector from group 1 to group 0. The
	 * last group uses the vector between the last two groups. A middle group adds the normals of
	 * the vectors from its point toward both neighbours.
	 */
	private Vector getHandleNormal(PointList points)
	{
		int arc = index / 3;
		PrecisionPoint from = new PrecisionPoint();
		PrecisionPoint center = new PrecisionPoint();
		PrecisionPoint to = new PrecisionPoint();
		if (arc == 0)
		{
			points.getPoint(from, 3 * arc);
			points.getPoint(center, 3 * (arc + 1));
			return new Vector(center, from).getOrthogonalComplement();
		}
		if (arc == points.size() / 3 - 1)
		{
			points.getPoint(center, 3 * (arc - 1));
			points.getPoint(to, 3 * arc);
			return new Vector(to, center).getOrthogonalComplement();
		}
		points.getPoint(from, 3 * (arc - 1));
		points.getPoint(center, 3 * arc);
		points.getPoint(to, 3 * (arc + 1));
		return Utilities.getNormalVector(new Vector(center, from)).getAdded(Utilities.getNormalVector(new Vector(center, to)));
	}
}
