/*
 * Builds a path while it is drawn with the mouse, keeping points relative to the start location in
 * groups of three: a base point followed by two handle points. updateEditable places the editable
 * at the start location on the first call, rewrites the trailing points through updatePoints and,
 * for a Connection, connects the source once and then the target at the cursor. The caller drives
 * the drawing state through addPolylinePoint, removePolylinePoint, incMouseUps and setDragging,
 * and that state decides which points updatePoints changes.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;

import java.util.Collections;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class PathCreateOperation
  extends CreateOperation
{
  /**
   * Index of the last base point, set to pointsCount - 3 by the constructor; 6 points give 3.
   */
  protected int lastIndex = 3;
  IPointable pointable;
  Connection connection;
  /**
   * Completed mouse-ups; together with isDragging it picks the branch in updatePoints.
   */
  protected int mouseUpsCount = 0;
  protected boolean isDragging = false;
  private boolean startLocationSet = false;
  /**
   * Tangent target in absolute coordinates; updatePoints makes it relative before storing it.
   */
  protected PrecisionPoint tangentPoint = new PrecisionPoint();
  /**
   * Set by the first updateEditable, so the source is connected only once.
   */
  private boolean sourceConnected = false;
  
  public PathCreateOperation(IEditable editable)
  {
    super(editable);
    if ((editable instanceof Connection))
    {
      this.connection = ((Connection)editable);
      // Validation runs only when the connection can validate itself; other editables never
      // validate here.
      setValidation(this.connection instanceof IValidateable);
    }
    else
    {
      setValidation(false);
    }
    // The cast requires the editable to be IPointable.
    this.pointable = ((IPointable)editable);
    this.lastIndex = (this.pointable.getPointsCount() - 3);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void updateEditable()
  {
    // The first call anchors the editable at the start location, which all relative point
    // coordinates are measured from.
    if (!this.startLocationSet)
    {
      ((IPositionable)this.editable).setPosition(
        getStartLocation());
      setStartLocationSet(true);
    }
    PointList points = this.pointable.getPoints();
    updatePoints(points);
    this.pointable.setPoints(points);
    if (this.connection != null)
    {
      PrecisionPoint point;
      // The first call connects the source at the start location; every later call sets and
      // connects the target at the cursor.
      if (!this.sourceConnected)
      {
        point = new PrecisionPoint(getStartLocation());
        this.connection.setSourcePoint(point);
        this.connection.connectSource(point, Collections.EMPTY_SET);
        this.sourceConnected = true;
      }
      else
      {
        point = new PrecisionPoint(getLocation());
        this.connection.setTargetPoint(point);
        this.connection.connectTarget(point, Collections.EMPTY_SET);
      }
      if (isValidation())
      {
        boolean valid = ((IValidateable)this.connection).validate(Collections.EMPTY_SET);
        setValid(valid);
      }
    }
  }
  
  protected void updatePoints(PointList points)
  {
    // The negated start location turns absolute locations into relative ones: cursor (150,80) with
    // start (100,50) becomes (50,30).
    PrecisionPoint negatedStart = new PrecisionPoint(getStartLocation());
    negatedStart.scale(-1.0D);
    
    PrecisionPoint cursor = new PrecisionPoint(getLocation());
    cursor.translate(negatedStart);
    // When not dragging, or before any mouse-up, the last base follows the cursor and
    // setStraitSegment is applied from the previous base at lastIndex - 3.
    if ((!this.isDragging) || (this.mouseUpsCount == 0))
    {
      points.setPoint(cursor, this.lastIndex);
      PathUtilities.setStraitSegment(this.lastIndex - 3, points);
      // After exactly one mouse-up, the handle at lastIndex - 2 becomes the reflection of the
      // handle at lastIndex - 1 through the previous base: base (0,0) and handle (5,3) give
      // (-5,-3).
      if (this.mouseUpsCount == 1)
      {
        PrecisionPoint handle = new PrecisionPoint();
        points.getPoint(handle, this.lastIndex - 3 + 2);
        
        PrecisionPoint base = new PrecisionPoint();
        points.getPoint(base, 
          this.lastIndex - 3);
        Point mirrored = base.getTranslated(base
          .getTranslated(-handle.preciseX(), 
          -handle.preciseY()));
        
        points.setPoint(mirrored, this.lastIndex - 3 + 1);
      }
    }
    else if (this.mouseUpsCount == 0)
    {
      int secondBaseIndex = 3;
      points.setPoint(cursor, secondBaseIndex);
      PathUtilities.setStraitSegment(secondBaseIndex - 3, points);
    }
    else
    {
      // While dragging after a mouse-up, lastIndex - 1 becomes the reflection of lastIndex - 2
      // through the previous base (base (10,0) and handle (14,2) give (6,-2)); the cursor sets the
      // last base and the tangent sets its first handle.
      PrecisionPoint base = new PrecisionPoint();
      PrecisionPoint handle = new PrecisionPoint();
      points.getPoint(base, this.lastIndex - 3);
      points.getPoint(handle, this.lastIndex - 2);
      
      Dimension difference = base.getDifference(handle);
      PrecisionPoint mirrored = new PrecisionPoint(base);
      mirrored.translate(difference);
      
      PrecisionPoint tangent = new PrecisionPoint(this.tangentPoint);
      tangent.translate(negatedStart);
      
      points.setPoint(mirrored, this.lastIndex - 1);
      points.setPoint(cursor, this.lastIndex);
      points.setPoint(tangent, this.lastIndex + 1);
    }
  }
  
  public void addPolylinePoint()
  {
    // The new base is the cursor relative to the start, with handles 20 units to its right and
    // left; three points are appended and lastIndex advances by 3, for example from 3 to 6.
    PrecisionPoint base = new PrecisionPoint(getLocation()
      .preciseX() - getStartLocation().preciseX(), 
      getLocation().preciseY() - 
      getStartLocation().preciseY());
    PrecisionPoint firstHandle = new PrecisionPoint(base);
    firstHandle.translate(20, 0);
    PrecisionPoint secondHandle = new PrecisionPoint(base);
    secondHandle.translate(-20, 0);
    
    PointList points = this.pointable.getPoints();
    points.addPoint(base);
    points.addPoint(firstHandle);
    points.addPoint(secondHandle);
    this.pointable.setPoints(points);
    this.lastIndex += 3;
  }
  
  public void removePolylinePoint()
  {
    // Keeps the first two bases; the three points are removed from the highest index down, so the
    // lower indices do not shift before they are removed.
    if (this.lastIndex > 3)
    {
      ((IPointable)this.editable).removePoint(this.lastIndex + 2);
      ((IPointable)this.editable).removePoint(this.lastIndex + 1);
      ((IPointable)this.editable).removePoint(this.lastIndex);
      this.lastIndex -= 3;
    }
  }
  
  public void incMouseUps()
  {
    this.mouseUpsCount += 1;
  }
  
  public int getMouseUpsCount()
  {
    return this.mouseUpsCount;
  }
  
  public void setStartLocationSet(boolean startLocationSet)
  {
    this.startLocationSet = startLocationSet;
  }
  
  public void setTangentPoint(PrecisionPoint tangentPoint)
  {
    this.tangentPoint = tangentPoint;
  }
  
  public void setDragging(boolean dragging)
  {
    this.isDragging = dragging;
  }
}
