/*
 * Drags one point of a path, chosen by a PathHandle's point index: indices divisible by 3 are base
 * points, and each of the others is a handle of the base before it. setHandle records the index
 * and start location and checks whether the handle and its partner are nearly collinear through
 * their base. Each update converts the location into path-relative coordinates, snaps it, and
 * moves either the base or the handle, mirroring the partner handle when the pair is collinear.
 * CTRL changes both branches, so toggling it mid-drag rolls back and replays the move. cleanUp
 * merges a base dropped onto a neighbouring base and normalizes the path.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableWall;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.PathHandle;
import com.xj.anylogic.ui.PortGeometry;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;

public class PathPointMoveOperation
  extends PointMoveOperation
{
  /**
   * Handles count as straight within this many degrees of 180.
   */
  private static final double ANGLE_TOLERANCE = 5.0D;
  /**
   * Index of the dragged point, taken from the handle in setHandle.
   */
  private int pointIndex;
  /**
   * For a handle, nextIndex is its partner handle and previousIndex is the base both belong to.
   */
  private int nextIndex = 0;
  private int previousIndex = 0;
  /**
   * True when the handle and its partner lie within ANGLE_TOLERANCE of a straight line through
   * their base; moving one handle then mirrors the other.
   */
  private boolean straightSegment = false;
  private IEditable movedEditable;
  /**
   * Editable position after the last update, subtracted from the location to get path-relative
   * coordinates.
   */
  private double lastX;
  private double lastY;
  /**
   * Dragged point in path-relative coordinates, rewritten on each update and compared with
   * neighbouring bases in cleanUp.
   */
  private PrecisionPoint target = new PrecisionPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
  private PrecisionPoint previousPoint = new PrecisionPoint();
  private PrecisionPoint pointAtIndex = new PrecisionPoint();
  private PrecisionPoint nextPoint = new PrecisionPoint();
  private PrecisionPoint adjusted = new PrecisionPoint();
  private PrecisionPoint scratch = new PrecisionPoint();
  /**
   * CTRL state the current points were computed with.
   */
  private boolean ctrlHeld = false;
  
  public PathPointMoveOperation(IEditable editable)
  {
    super(editable);
    this.movedEditable = editable;
    this.lastX = ((IPositionable)this.movedEditable).getX();
    this.lastY = ((IPositionable)this.movedEditable).getY();
  }
  
  @Override
  public void setHandle(AbstractHandle handle)
  {
    super.setHandle(handle);
    this.pointIndex = ((PathHandle)handle).getPointIndex();
    this.lastX = ((IPositionable)this.movedEditable).getX();
    this.lastY = ((IPositionable)this.movedEditable).getY();
    setStartLocation(handle.getLocation());
    applyMove();
  }
  
  @Override
  public void setModifiers(int modifiers)
  {
    super.setModifiers(modifiers);
    // If CTRL differs from the stored CTRL state, the drag is replayed: roll back to the start,
    // then reapply the same location.
    if ((getLocation() != null) && ((isModifier(CTRL) ^ this.ctrlHeld)))
    {
      Point location = getLocation();
      rollback();
      this.ctrlHeld = isModifier(CTRL);
      setLocation(location);
      update();
    }
    else
    {
      this.ctrlHeld = isModifier(CTRL);
    }
  }
  
  private void applyMove()
  {
    PointList points = ((IPointable)this.movedEditable).getPoints();
    // For index 0 the check is skipped and straightSegment keeps its value; for any base point
    // applyPoint does not use the result.
    if (this.pointIndex > 0)
    {
      if (this.pointIndex % 3 == 1)
      {
        this.nextIndex = (this.pointIndex + 1);
        this.previousIndex = (this.pointIndex - 1);
      }
      else
      {
        this.nextIndex = (this.pointIndex - 1);
        this.previousIndex = (this.pointIndex - 2);
      }
      points.getPoint(this.previousPoint, this.previousIndex);
      points.getPoint(this.pointAtIndex, this.pointIndex);
      points.getPoint(this.nextPoint, this.nextIndex);
      Vector base = new Vector(this.previousPoint);
      Vector toPoint = new Vector(this.pointAtIndex).getSubtracted(base);
      Vector toPartner = new Vector(this.nextPoint).getSubtracted(base);
      // Angle at the base between the point and its partner: handles (5,0) and (-5,0) around base
      // (0,0) give 180 and count as straight.
      double angle = Utilities.getRealAngle(toPoint, toPartner);
      this.straightSegment = (Math.abs(angle - 180.0D) < ANGLE_TOLERANCE);
    }
  }
  
  @Override
  public void rollback()
  {
    // Rolls back by applying the start location again with snapping skipped.
    setLocation(getStartHandleLocation());
    applyPoint(true);
  }
  
  @Override
  public void update()
  {
    applyPoint(false);
  }
  
  private void applyPoint(boolean rollingBack)
  {
    // The location is divided by the handle scale and made relative to the editable: location
    // (240,120) at scale 2 with the editable at (100,50) gives (20,10).
    this.target.setPreciseX(getLocation().preciseX() / getHandle()
      .getScale() - this.lastX);
    this.target.setPreciseY(getLocation().preciseY() / getHandle()
      .getScale() - this.lastY);
    PrecisionDimension position = new PrecisionDimension(0.0D, 0.0D);
    if ((this.movedEditable instanceof AbstractGraphicalEditable))
    {
      AbstractGraphicalEditable graphicalEditable = (AbstractGraphicalEditable)this.movedEditable;
      position.setPreciseSize(graphicalEditable
        .getX(), graphicalEditable.getY());
    }
    // Snapping works in absolute coordinates: the editable position is added, the snap manager
    // and, for a wall base point, the wall's own snap are applied, and the position is subtracted
    // again.
    if ((!isModifier(ALT)) && (!rollingBack))
    {
      this.target.translate(position);
      getSnapManager().snap(this.target);
      if ((this.pointIndex % 3 == 0) && ((this.movedEditable instanceof EditableWall))) {
        ((EditableWall)this.movedEditable).snap(this.target);
      }
      this.target.translate(position.getNegated());
    }
    PointList points = ((IPointable)this.movedEditable).getPoints();
    if (this.pointIndex % 3 == 0)
    {
      // With CTRL only the base moves and setStraitSegment is applied to the segments after and
      // before it; without CTRL the move goes through translateBasePointTo.
      if (isModifier(CTRL))
      {
        points.setPoint(this.target, this.pointIndex);
        PathUtilities.setStraitSegment(this.pointIndex, points);
        PathUtilities.setStraitSegment(this.pointIndex - 3, points);
      }
      else
      {
        PathUtilities.translateBasePointTo(this.pointIndex, this.target, points);
      }
    }
    else
    {
      if (this.pointIndex % 3 == 1)
      {
        this.nextIndex = (this.pointIndex + 1);
        this.previousIndex = (this.pointIndex - 1);
      }
      else
      {
        this.nextIndex = (this.pointIndex - 1);
        this.previousIndex = (this.pointIndex - 2);
      }
      points.getPoint(this.previousPoint, this.previousIndex);
      points.getPoint(this.pointAtIndex, this.pointIndex);
      points.getPoint(this.nextPoint, this.nextIndex);
      
      // The partner is placed on the opposite side of the base at its own length: base (0,0),
      // target (0,3) and partner length 2 give (0,-2).
      Vector base = new Vector(this.previousPoint);
      Vector toTarget = new Vector(this.target).getSubtracted(base);
      Vector toPartner = new Vector(this.nextPoint).getSubtracted(base);
      
      double length = toTarget.getLength();
      // A target on the base has no direction, so the partner keeps its place.
      if (!PortGeometry.isZero(length)) {
        Vector mirrored = base.getSubtracted(toTarget
          .getMultiplied(toPartner.getLength() / length));
        this.adjusted = mirrored.toPoint();
      }
      else
      {
        this.adjusted = this.nextPoint;
      }
      points.setPoint(this.target, this.pointIndex);
      // The partner moves only for a collinear pair and only while CTRL is not held.
      if ((this.straightSegment) && (!this.ctrlHeld)) {
        points.setPoint(this.adjusted, this.nextIndex);
      }
    }
    ((IPointable)this.movedEditable).setPoints(points);
    if (isValidation())
    {
      boolean valid = ((IValidateable)this.movedEditable).validate(null);
      setValid(valid);
    }
    // Re-reads the editable position after setPoints so the next update measures against it.
    this.lastX = ((IPositionable)this.movedEditable).getX();
    this.lastY = ((IPositionable)this.movedEditable).getY();
  }
  
  @Override
  protected void cleanUp()
  {
    IPointable pointable = (IPointable)this.movedEditable;
    // Merging is tried only when the path has more than two bases, that is over 6 points.
    if (pointable.getPointsCount() > 6)
    {
      // A base dropped exactly on the next base is removed with its two handles; the same index is
      // removed three times because each removal shifts the later points down.
      if ((this.pointIndex < pointable.getPointsCount() - 3) && 
        (this.pointIndex % 3 == 0) && 
        (pointable.getPoint(this.pointIndex + 3).equals(this.target)))
      {
        pointable.removePoint(this.pointIndex);
        pointable.removePoint(this.pointIndex);
        pointable.removePoint(this.pointIndex);
      }
      // Likewise for a base dropped exactly on the previous base.
      if ((this.pointIndex > 0) && (this.pointIndex % 3 == 0) && 
        (pointable.getPoint(this.pointIndex - 3).equals(this.target)))
      {
        pointable.removePoint(this.pointIndex);
        pointable.removePoint(this.pointIndex);
        pointable.removePoint(this.pointIndex);
      }
    }
    if ((this.movedEditable instanceof INormalizable)) {
      ((INormalizable)this.movedEditable).normalize(null);
    }
  }
}
