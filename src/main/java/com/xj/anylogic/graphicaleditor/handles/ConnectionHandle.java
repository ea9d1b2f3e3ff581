/*
 * Draws a round handle on one end of a connection and hands drags to ConnectionOperation; the type
 * picks SOURCE_HANDLE or TARGET_HANDLE. getPosition takes that end's point, snaps it with
 * ConnectionHelper when that end is connected, and then scales it to screen pixels. paintFigure
 * colours the circle by the handle's wrong flag or by whether that end is connected.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.ConnectionOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class ConnectionHandle
  extends AbstractHandle
{
  private Connection connection;
  private Point point = new Point();
  private int type;
  public static final int SOURCE_HANDLE = 0;
  public static final int TARGET_HANDLE = 1;
  
  public ConnectionHandle(Connection c, int type)
  {
    this.connection = c;
    this.type = type;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  protected void paintFigure(Graphics g)
  {
    // This first fill uses whatever background colour the Graphics already holds; the second fill,
    // with the chosen colour, paints over the same area.
    g.fillOval(this.bounds.x + 1, this.bounds.y + 1, this.bounds.width - 2, this.bounds.height - 2);
    // The wrong flag wins, so a red fill replaces the green or white one.
    if (this.wrong) {
      g.setBackgroundColor(IHandle.HANDLE_WRONG_COLOR);
    } else if (this.type == SOURCE_HANDLE) {
      g.setBackgroundColor(this.connection.isSourceConnected() ? 
        ColorConstants.green : ColorConstants.white);
    } else if (this.type == TARGET_HANDLE) {
      g.setBackgroundColor(this.connection.isTargetConnected() ? 
        ColorConstants.green : ColorConstants.white);
    }
    g.fillOval(this.bounds.x + 1, this.bounds.y + 1, this.bounds.width - 2, this.bounds.height - 2);
    g.setAlpha(255);
    g.drawOval(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
    // One pixel marks the stored point, the value left by the last getPosition call.
    g.drawPoint(this.point.x, this.point.y);
  }
  
  public Cursor getCursor()
  {
    return AnyLogicCursors.GE_HANDLE;
  }
  
  public Class<? extends AbstractHandleOperation> getOperationClass()
  {
    return ConnectionOperation.class;
  }
  
  /**
   * Ignores every call, so visibility cannot be changed through this method.
   */
  public void setVisible(boolean e)
  {
  }
  
  public Point getPosition()
  {
    if (this.type == SOURCE_HANDLE)
    {
      this.point = this.connection.getSourcePoint();
      if (this.connection.isSourceConnected()) {
        ConnectionHelper.findConnectablePoint(this.connection.getSource(), this.point);
      }
    }
    else
    {
      this.point = this.connection.getTargetPoint();
      if (this.connection.isTargetConnected()) {
        ConnectionHelper.findConnectablePoint(this.connection.getTarget(), this.point);
      }
    }
    // The point stays in model units until here, so the snap above works on unscaled coordinates.
    this.point.x = Utilities.doubleToInteger(this.point.preciseX() * this.scale);
    this.point.y = Utilities.doubleToInteger(this.point.preciseY() * this.scale);
    return this.point;
  }
}
