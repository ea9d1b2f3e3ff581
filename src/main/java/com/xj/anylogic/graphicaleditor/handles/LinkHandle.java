/*
 * Shows a diamond handle on a link's curve and hands drags to LinkEditOperation. getPosition finds
 * both ends, snapping a connected end through ConnectionHelper, and takes their midpoint. When the
 * bend passes a threshold, it moves that midpoint sideways by the link's distance, then scales the
 * result. getBounds and paintFigure both use that stored midpoint.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.LinkEditOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class LinkHandle
  extends AbstractHandle
{
  private EditableLink link;
  private Point midpoint = new Point(0, 0);
  private Point sourcePosition = new Point();
  private Point targetPosition = new Point();
  private double[] buffer = { 0.0D, 0.0D };
  
  public LinkHandle(EditableLink link)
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
    // Drawing after this is relative to the midpoint. The fill is rotated 45 degrees to form a
    // diamond, and the blue outline is drawn as four lines one pixel further out.
    g.translate(this.midpoint.x, this.midpoint.y);
    g.rotate(45.0F);
    g.fillRectangle(-offset, -offset, 6, 6);
    g.rotate(-45.0F);
    g.setForegroundColor(ColorConstants.blue);
    offset++;
    g.drawLine(0, -offset, offset, 0);
    g.drawLine(offset, 0, 0, offset);
    g.drawLine(0, offset, -offset, 0);
    g.drawLine(-offset, 0, 0, -offset);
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
    // Integer division truncates the midpoint, which is still in model units here.
    this.midpoint.x = ((this.sourcePosition.x + this.targetPosition.x) / 2);
    this.midpoint.y = ((this.sourcePosition.y + this.targetPosition.y) / 2);
    if (Math.abs(this.link.getDistance()) > 1.0D)
    {
      double length = Math.hypot(this.midpoint.x - this.sourcePosition.x, this.midpoint.y - this.sourcePosition.y);
      // Example: ends at (0,0) and (100,0) with distance 20 give a half length of 50. atan2(20,
      // 50) is about 0.381, and sin of 0.761 is about 0.690, so maxTan is about 72.5. The bend is
      // applied only while this stays under 1000, which rules out angles whose doubled sine is
      // near zero.
      double maxTan = length / Math.abs(Math.sin(2.0D * Math.atan2(Math.abs(this.link.getDistance()), length)));
      if (maxTan < 1000.0D)
      {
        length = Math.hypot(this.sourcePosition.x - this.targetPosition.x, this.sourcePosition.y - this.targetPosition.y);
        // The offset follows the normal (ty - sy, sx - tx) divided by the full length, so the
        // point lands distance units off the chord, on the side given by distance's sign. In the
        // example, x stays 50 and y becomes 20 * (0 - 100) / 100 = -20.
        double x = this.midpoint.x + this.link.getDistance() * (this.targetPosition.y - this.sourcePosition.y) / length;
        double y = this.midpoint.y + this.link.getDistance() * (this.sourcePosition.x - this.targetPosition.x) / length;
        this.midpoint.setLocation((int)x, (int)y);
      }
    }
    this.midpoint.x = Utilities.getScaled(this.midpoint.x, this.scale);
    this.midpoint.y = Utilities.getScaled(this.midpoint.y, this.scale);
    return this.midpoint;
  }
  
  public Rectangle getBounds()
  {
    getPosition();
    int offset = 4;
    // A 9x9 box starting 4 pixels before the midpoint covers the outline, whose tips sit 4 pixels
    // from the centre.
    this.bounds.x = ((int)Math.ceil(this.midpoint.x) - offset);
    this.bounds.y = ((int)Math.ceil(this.midpoint.y) - offset);
    this.bounds.width = 9;
    this.bounds.height = 9;
    return this.bounds;
  }
  
  public boolean containsPoint(int x, int y, int t)
  {
    return super.containsPoint(x, y, t);
  }
}
