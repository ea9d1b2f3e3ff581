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

/**
 * Creates a path point by point. Points come in triples (base point and two handles) stored
 * relative to the start location.
 */
public class PathCreateOperation
  extends CreateOperation
{
  /**
   * Index of the last base point. With 6 points it is 3.
   */
  protected int lastIndex = 3;
  IPointable pointable;
  Connection connection;
  protected int mouseUpsCount = 0;
  protected boolean isDragging = false;
  private boolean startLocationSet = false;
  protected PrecisionPoint tangentPoint = new PrecisionPoint();
  private boolean sourceConnected = false;
  
  public PathCreateOperation(IEditable paramIEditable)
  {
    super(paramIEditable);
    if ((paramIEditable instanceof Connection))
    {
      this.connection = ((Connection)paramIEditable);
      setValidation(this.connection instanceof IValidateable);
    }
    else
    {
      setValidation(false);
    }
    this.pointable = ((IPointable)paramIEditable);
    // The editable must be IPointable, with at least three points.
    this.lastIndex = (this.pointable.getPointsCount() - 3);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void updateEditable()
  {
    // The first update puts the editable at the start location, which every point offset is
    // measured from.
    if (!this.startLocationSet)
    {
      ((IPositionable)this.editable).setPosition(
        getStartLocation());
      setStartLocationSet(true);
    }
    PointList localPointList = this.pointable.getPoints();
    updatePoints(localPointList);
    this.pointable.setPoints(localPointList);
    if (this.connection != null)
    {
      PrecisionPoint localPrecisionPoint;
      // The first update attaches the source at the start location. Later updates only move and
      // reattach the target at the cursor.
      if (!this.sourceConnected)
      {
        localPrecisionPoint = new PrecisionPoint(getStartLocation());
        this.connection.setSourcePoint(localPrecisionPoint);
        this.connection.connectSource(localPrecisionPoint, Collections.EMPTY_SET);
        this.sourceConnected = true;
      }
      else
      {
        localPrecisionPoint = new PrecisionPoint(getLocation());
        this.connection.setTargetPoint(localPrecisionPoint);
        this.connection.connectTarget(localPrecisionPoint, Collections.EMPTY_SET);
      }
      if (isValidation())
      {
        boolean bool = ((IValidateable)this.connection).validate(Collections.EMPTY_SET);
        setValid(bool);
      }
    }
  }
  
  protected void updatePoints(PointList paramPointList)
  {
    // Negated start, used to turn absolute locations into offsets. Start (100, 50) with cursor
    // (130, 70) gives (30, 20).
    PrecisionPoint localPrecisionPoint1 = new PrecisionPoint(getStartLocation());
    localPrecisionPoint1.scale(-1.0D);
    
    PrecisionPoint localPrecisionPoint2 = new PrecisionPoint(getLocation());
    localPrecisionPoint2.translate(localPrecisionPoint1);
    if ((!this.isDragging) || (this.mouseUpsCount == 0))
    {
      paramPointList.setPoint(localPrecisionPoint2, this.lastIndex);
      PathUtilities.setStraitSegment(this.lastIndex - 3, paramPointList);
      // After one mouse-up, the handle at lastIndex-2 becomes the mirror of point lastIndex-1
      // about the previous base, 2*base - P3. With base (0, 0) and P3 (10, 5), that is (-10, -5).
      if (this.mouseUpsCount == 1)
      {
        PrecisionPoint localPrecisionPoint3 = new PrecisionPoint();
        paramPointList.getPoint(localPrecisionPoint3, this.lastIndex - 3 + 2);
        
        PrecisionPoint localPrecisionPoint4 = new PrecisionPoint();
        paramPointList.getPoint(localPrecisionPoint4, 
          this.lastIndex - 3);
        Point localPoint = localPrecisionPoint4.getTranslated(localPrecisionPoint4
          .getTranslated(-localPrecisionPoint3.preciseX(), 
          -localPrecisionPoint3.preciseY()));
        
        paramPointList.setPoint(localPoint, this.lastIndex - 3 + 1);
      }
    }
    else if (this.mouseUpsCount == 0)
    {
      int i = 3;
      paramPointList.setPoint(localPrecisionPoint2, i);
      PathUtilities.setStraitSegment(i - 3, paramPointList);
    }
    else
    {
      PrecisionPoint localPrecisionPoint3 = new PrecisionPoint();
      PrecisionPoint localPrecisionPoint4 = new PrecisionPoint();
      paramPointList.getPoint(localPrecisionPoint3, this.lastIndex - 3);
      paramPointList.getPoint(localPrecisionPoint4, this.lastIndex - 2);
      
      // Previous base plus (base - handle): handle (20, 0) about base (0, 0) gives (-20, 0). It
      // goes to lastIndex-1, opposite the handle.
      Dimension localDimension = localPrecisionPoint3.getDifference(localPrecisionPoint4);
      PrecisionPoint localPrecisionPoint5 = new PrecisionPoint(localPrecisionPoint3);
      localPrecisionPoint5.translate(localDimension);
      
      PrecisionPoint localPrecisionPoint6 = new PrecisionPoint(this.tangentPoint);
      localPrecisionPoint6.translate(localPrecisionPoint1);
      
      paramPointList.setPoint(localPrecisionPoint5, this.lastIndex - 1);
      paramPointList.setPoint(localPrecisionPoint2, this.lastIndex);
      paramPointList.setPoint(localPrecisionPoint6, this.lastIndex + 1);
    }
  }
  
  public void addPolylinePoint()
  {
    // The new base point sits at the cursor offset, with handles 20 units either side in x.
    PrecisionPoint localPrecisionPoint1 = new PrecisionPoint(getLocation()
      .preciseX() - getStartLocation().preciseX(), 
      getLocation().preciseY() - 
      getStartLocation().preciseY());
    PrecisionPoint localPrecisionPoint2 = new PrecisionPoint(localPrecisionPoint1);
    localPrecisionPoint2.translate(20, 0);
    PrecisionPoint localPrecisionPoint3 = new PrecisionPoint(localPrecisionPoint1);
    localPrecisionPoint3.translate(-20, 0);
    
    PointList localPointList = this.pointable.getPoints();
    localPointList.addPoint(localPrecisionPoint1);
    localPointList.addPoint(localPrecisionPoint2);
    localPointList.addPoint(localPrecisionPoint3);
    this.pointable.setPoints(localPointList);
    this.lastIndex += 3;
  }
  
  public void removePolylinePoint()
  {
    // Never removes the first two base points. Removal goes from the highest index down so the
    // lower indices stay valid.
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
  
  public void setStartLocationSet(boolean paramBoolean)
  {
    this.startLocationSet = paramBoolean;
  }
  
  public void setTangentPoint(PrecisionPoint paramPrecisionPoint)
  {
    this.tangentPoint = paramPrecisionPoint;
  }
  
  public void setDragging(boolean paramBoolean)
  {
    this.isDragging = paramBoolean;
  }
}
