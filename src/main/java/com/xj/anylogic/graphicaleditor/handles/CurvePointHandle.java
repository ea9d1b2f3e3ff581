/*
 * Draws and hit-tests one point of a pointable editable's curve, and its index decides its role.
 * Multiples of 3 are anchor points; every other index is a control point, drawn with a connector
 * to its neighbouring anchor. computePoint turns a stored point into screen pixels by rotating it,
 * adding the editable's position and scaling. getPosition keeps that result in position4, which
 * paintFigure and containsPoint read. getBounds widens the bounds to take in the connector's far
 * end, and drags go to CurvePointMoveOperation.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.CurvePointMoveOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class CurvePointHandle
  extends PointHandle
{
  private IEditable editable;
  /**
   * position4 is this point's screen position, refreshed by getPosition; otherPosition is the
   * connector's far end, refreshed by getBounds.
   */
  private Point position4 = new Point();
  private Point otherPosition = new Point();
  private int index;
  private boolean curved;
  
  public CurvePointHandle(IEditable editable, int index)
  {
    super(editable, index);
    this.editable = editable;
    this.index = index;
    // Example: index 3 is an anchor, and indexes 4 and 5 are control points.
    this.curved = (index % 3 != 0);
  }
  
  protected void paintFigure(Graphics g)
  {
    if (this.curved)
    {
      // The connector is drawn in line style 3, and style 1 is set back before the marker is
      // drawn.
      g.setLineStyle(3);
      g.drawLine(this.position4.x, this.position4.y, this.otherPosition.x, this.otherPosition.y);
      g.setLineStyle(1);
    }
    int offset = 3;
    g.fillOval(this.position4.x - offset, this.position4.y - offset, 6, 6);
    g.drawOval(this.position4.x - offset, this.position4.y - offset, 6, 6);
    // Point 0 gets a blue fill at HANDLE_ALPHA and four pixels around its centre, so it looks
    // unlike the other points.
    if (this.index == 0)
    {
      g.setBackgroundColor(IHandle.HANDLE_FOREGROUND_COLOR);
      g.setAlpha(IHandle.HANDLE_ALPHA);
      g.fillOval(this.position4.x - offset, this.position4.y - offset, 6, 6);
      g.setBackgroundColor(IHandle.HANDLE_BACKGROUND_COLOR);
      g.setAlpha(255);
      g.drawPoint(this.position4.x - 1, this.position4.y);
      g.drawPoint(this.position4.x + 1, this.position4.y);
      g.drawPoint(this.position4.x, this.position4.y - 1);
      g.drawPoint(this.position4.x, this.position4.y + 1);
    }
    else if (!this.curved)
    {
      g.drawPoint(this.position4.x, this.position4.y);
    }
  }
  
  private Point computePoint(int index)
  {
    IPointable pointable = (IPointable)this.editable;
    // An index past the last point yields a new Point at 0,0 instead of failing.
    if (index < pointable.getPointsCount())
    {
      PrecisionPoint precisionPoint = new PrecisionPoint();
      precisionPoint.setLocation(pointable.getPoint(index));
      if ((this.editable instanceof AbstractGroupableEditable)) {
        Utilities.rotatePointByDegrees(precisionPoint, 
          ((AbstractGroupableEditable)this.editable).getRotation());
      }
      // The point is rotated before the position is added, so it turns about the editable's
      // origin.
      precisionPoint.setPreciseLocation(this.scale * (precisionPoint.preciseX() + ((IPositionable)this.editable).getX()), 
        this.scale * (precisionPoint.preciseY() + ((IPositionable)this.editable).getY()));
      return precisionPoint;
    }
    return new Point();
  }
  
  public Point getPosition()
  {
    this.position4 = computePoint(this.index);
    return this.position4;
  }
  
  public Rectangle getBounds()
  {
    this.bounds = super.getBounds();
    if (this.curved)
    {
      // Index 4 (4 % 3 == 1) links to anchor 3. Index 5 links to anchor 6, and the modulo wraps to
      // point 0 when index + 1 equals the point count.
      if (this.index % 3 == 1) {
        this.otherPosition = computePoint(this.index - 1);
      } else {
        this.otherPosition = computePoint((this.index + 1) % 
          ((IPointable)this.editable).getPointsCount());
      }
      // The union widens the bounds to cover the connector line as well as the marker.
      this.bounds.union(this.otherPosition);
    }
    return this.bounds;
  }
  
  /**
   * Hit test on the 6x6 square centred on position4, grown by t on each side. position4 comes
   * from the last getPosition call.
   */
  public boolean containsPoint(int x, int y, int t)
  {
    int dx = x - (this.position4.x - 3);
    int dy = y - (this.position4.y - 3);
    if ((dx >= -t) && (dx < 6 + t) && (dy >= -t) && (dy < 6 + t)) {
      return true;
    }
    return false;
  }
  
  public Cursor getCursor()
  {
    return AnyLogicCursors.GE_HANDLE;
  }
  
  public Class<? extends AbstractHandleOperation> getOperationClass()
  {
    return CurvePointMoveOperation.class;
  }
}
