/*
 * Shows a small square handle for a link's polarity and hands drags to LinkEditOperation. The
 * handle is visible only while the link model has a polarity. getPosition takes the midpoint of
 * the link's two ends, snapping connected ends with ConnectionHelper, shifts it perpendicular by
 * the link's distance, and scales it. getBounds builds a 9x9 box around that point.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.LinkEditOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class LinkPolarityHandle
  extends AbstractHandle
{
  private EditableLink link;
  private Point midpoint = new Point(0, 0);
  private Point sourcePosition = new Point();
  private Point targetPosition = new Point();
  private double[] buffer = { 0.0D, 0.0D };
  
  public LinkPolarityHandle(EditableLink link)
  {
    this.link = link;
  }
  
  public Class<? extends AbstractHandleOperation> getOperationClass()
  {
    return LinkEditOperation.class;
  }
  
  public Cursor getCursor()
  {
    return AnyLogicCursors.GE_CURVE;
  }
  
  protected void paintFigure(Graphics g)
  {
    int offset = 3;
    // Drawing is relative to the midpoint from the last getPosition call.
    g.translate(this.midpoint.x, this.midpoint.y);
    g.fillRectangle(-offset, -offset, 6, 6);
    g.drawRectangle(-offset, -offset, 6, 6);
  }
  
  public Point getPosition()
  {
    if (this.link.isSourceConnected()) {
      ConnectionHelper.findConnectablePoint(this.link.getModel().getSource(), this.sourcePosition);
    } else {
      this.sourcePosition = this.link.getSourcePoint();
    }
    if (this.link.isTargetConnected()) {
      ConnectionHelper.findConnectablePoint(this.link.getModel().getTarget(), this.targetPosition);
    } else {
      this.targetPosition = this.link.getTargetPoint();
    }
    this.midpoint.x = ((this.sourcePosition.x + this.targetPosition.x) / 2);
    this.midpoint.y = ((this.sourcePosition.y + this.targetPosition.y) / 2);
    // Distances between -1 and 1 leave the plain midpoint. Example: ends (0,0) and (100,0) with
    // distance 20 give a length of 100, y = 0 + 20 * (0 - 100) / 100 = -20 and x = 50, so the
    // point is (50, -20) before scaling.
    if (Math.abs(this.link.getDistance()) > 1.0D)
    {
      double length = Math.hypot(this.sourcePosition.x - this.targetPosition.x, this.sourcePosition.y - this.targetPosition.y);
      // Both new coordinates read only the end positions, so computing y before x gives the same
      // result.
      this.midpoint.y = ((int)(this.midpoint.y + this.link.getDistance() * (this.sourcePosition.x - this.targetPosition.x) / length));
      this.midpoint.x = ((int)(this.midpoint.x + this.link.getDistance() * (this.targetPosition.y - this.sourcePosition.y) / length));
    }
    this.midpoint.x = Utilities.getScaled(this.midpoint.x, this.scale);
    this.midpoint.y = Utilities.getScaled(this.midpoint.y, this.scale);
    return this.midpoint;
  }
  
  public Rectangle getBounds()
  {
    getPosition();
    int offset = 4;
    // The box starts 4 pixels before the midpoint and spans 9, so it covers the 6-pixel square
    // with room for its outline.
    this.bounds.x = ((int)Math.ceil(this.midpoint.x) - offset);
    this.bounds.y = ((int)Math.ceil(this.midpoint.y) - offset);
    this.bounds.width = 9;
    this.bounds.height = 9;
    return this.bounds;
  }
  
  public boolean isVisible()
  {
    // A null polarity hides the handle.
    return this.link.getModel().getPolarity() != null;
  }
  
  public boolean containsPoint(int x, int y, int t)
  {
    return super.containsPoint(x, y, t);
  }
}
