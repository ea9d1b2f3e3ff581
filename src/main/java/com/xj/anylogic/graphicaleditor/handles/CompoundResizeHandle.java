/*
 * Places and paints a 7x7 square resize handle for a resizable editable, set a fixed 10-pixel
 * margin beyond the side or corner that the handle type bits select. getPosition works out two
 * screen points from the editable's position, centre delta, size, scale and rotation: a start
 * point on the edge and an end point past it. getBounds calls getPosition and centres the square
 * on the end point, which paintFigure then fills and outlines.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class CompoundResizeHandle
  extends ResizeHandle
{
  private IEditable editable;
  private Point startPosition = new Point(0, 0);
  private Point endPosition = new Point(0, 0);
  /**
   * Scratch values that every getPosition call overwrites, in screen pixels: the x and y of the
   * start offset, then the x and y of the end offset.
   */
  private double[] offsets = { 0.0D, 0.0D, 0.0D, 0.0D };
  private int margin = 10;
  
  public CompoundResizeHandle(IEditable editable, int type)
  {
    super(editable, type);
    this.editable = editable;
  }
  
  protected void paintFigure(Graphics g)
  {
    g.fillRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
    g.drawRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
  }
  
  public Point getPosition()
  {
    IResizable resizable = (IResizable)this.editable;
    double[] centerDelta = resizable.getCenterDelta();
    this.offsets[0] = centerDelta[0];
    this.offsets[1] = centerDelta[1];
    // The half width is added only when the horizontal bit is set, and the inverted bit turns it
    // toward the negative side.
    if ((getType() & MASK_HORIZONTAL) > 0) {
      this.offsets[0] += 0.5D * resizable.getWidth() * 
        ((getType() & MASK_HORIZONTAL_INVERTED) > 0 ? -1.0D : 1.0D);
    }
    this.offsets[0] *= this.scale;
    this.offsets[2] = this.offsets[0];
    if ((getType() & MASK_HORIZONTAL) > 0) {
      // The margin is added after scaling, so it stays 10 pixels at any zoom and points the same
      // way as the half-size offset.
      this.offsets[2] += this.margin * ((getType() & MASK_HORIZONTAL_INVERTED) > 0 ? -1.0D : 1.0D);
    }
    if ((getType() & MASK_VERTICAL) > 0) {
      this.offsets[1] += 0.5D * resizable.getHeight() * 
        ((getType() & MASK_VERTICAL_INVERTED) > 0 ? -1.0D : 1.0D);
    }
    this.offsets[1] *= this.scale;
    this.offsets[3] = this.offsets[1];
    if ((getType() & MASK_VERTICAL) > 0) {
      this.offsets[3] += this.margin * ((getType() & MASK_VERTICAL_INVERTED) > 0 ? -1.0D : 1.0D);
    }
    // Both offset pairs are rotated about 0,0 before the position is added, so the handle follows
    // the shape's rotation.
    if ((this.editable instanceof IRotatable)) {
      Utilities.rotatePoints(this.offsets, ((IRotatable)this.editable).getRotation(), 0.0D, 0.0D);
    }
    // Example: width 100, centre delta 0, scale 2, a horizontal non-inverted type, no rotation and
    // X scaled to 40. offsets[0] is 100 and offsets[2] is 110, so start x is 140, end x is 150,
    // and getBounds puts the square at x 147.
    this.startPosition.x = (this.endPosition.x = Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale));
    this.startPosition.x += (int)this.offsets[0];
    this.endPosition.x += (int)this.offsets[2];
    this.startPosition.y = (this.endPosition.y = 
      Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale));
    this.startPosition.y += (int)this.offsets[1];
    this.endPosition.y += (int)this.offsets[3];
    return this.startPosition;
  }
  
  public Rectangle getBounds()
  {
    getPosition();
    int offset = 3;
    this.bounds.x = (this.endPosition.x - offset);
    this.bounds.y = (this.endPosition.y - offset);
    this.bounds.width = 7;
    this.bounds.height = 7;
    return this.bounds;
  }
}
