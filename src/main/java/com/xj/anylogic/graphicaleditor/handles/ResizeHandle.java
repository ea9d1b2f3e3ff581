/*
 * Draws a square resize handle at one of eight spots around an editable's box and picks a resize
 * cursor that matches the handle's on-screen direction. The handle type is a bit mask. Bit 1 moves
 * the handle along the width and bit 2 sends it to the negative side; bits 4 and 8 do the same
 * vertically. getPosition builds an offset from the box centre, rotates it with the editable and
 * adds the scaled origin. getCursor combines the type's base angle with the same rotation.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class ResizeHandle extends AbstractHandle
{
  /**
   * Example: HANDLE_NW is 15, which sets all four bits, so the handle sits half a width left and
   * half a height up. HANDLE_E is 1, so it sits half a width right only. An inverted bit has no
   * effect unless its base bit is also set.
   */
  public static final int MASK_HORIZONTAL = 1;
  public static final int MASK_HORIZONTAL_INVERTED = 2;
  public static final int MASK_VERTICAL = 4;
  public static final int MASK_VERTICAL_INVERTED = 8;
  public static final int HANDLE_NW = 15;
  public static final int HANDLE_N = 12;
  public static final int HANDLE_NE = 13;
  public static final int HANDLE_E = 1;
  public static final int HANDLE_SE = 5;
  public static final int HANDLE_S = 4;
  public static final int HANDLE_SW = 7;
  public static final int HANDLE_W = 3;
  /**
   * Indexed directly by type, so it has 16 entries, but only the eight handle constants hold
   * meaningful angles. Angles are measured clockwise from up: N 0, E 90, S 180, W -90.
   */
  private static final float[] HANDLE_ANGLES = { 0.0F, 90.0F, 0.0F, -90.0F, 180.0F, 135.0F, 0.0F, -135.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 45.0F, 0.0F, -45.0F };
  private IEditable editable;
  private int type;
  private Cursor cursor;
  private Point position = new Point(0, 0);

  private double[] offset = new double[2];

public ResizeHandle(IEditable editable, int type) {
  this.offset[0] = 0.0D;
  this.offset[1] = 0.0D;
  this.editable = editable;
  this.type = type;
}

  public int getType() {
    return this.type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public Class<? extends AbstractHandleOperation> getOperationClass()
  {
    return ResizeOperation.class;
  }

  public Cursor getCursor() {
    // The wrap adds or removes at most one full turn, so the angle lands in range only while the
    // rotation stays within one turn either way.
    float handleAngle = HANDLE_ANGLES[this.type];
    if ((this.editable instanceof IRotatable)) {
      handleAngle += ((IRotatable)this.editable).getRotation();
      if (handleAngle > 180.0F) {
        handleAngle -= 360.0F;
      }
      if (handleAngle < -180.0F) {
        handleAngle += 360.0F;
      }

    }

    // Each cursor covers a 45-degree sector centred on its direction. Example: HANDLE_E (90) with
    // rotation 100 gives 190, which wraps to -170; that is below -157.5, so the south cursor is
    // selected.
    if (handleAngle < -157.5D)
      this.cursor = AnyLogicCursors.GE_SIZES;
    else if (handleAngle < -112.5D)
      this.cursor = AnyLogicCursors.GE_SIZESW;
    else if (handleAngle < -67.5D)
      this.cursor = AnyLogicCursors.GE_SIZEW;
    else if (handleAngle < -22.5D)
      this.cursor = AnyLogicCursors.GE_SIZENW;
    else if (handleAngle < 22.5D)
      this.cursor = AnyLogicCursors.GE_SIZEN;
    else if (handleAngle < 67.5D)
      this.cursor = AnyLogicCursors.GE_SIZENE;
    else if (handleAngle < 112.5D)
      this.cursor = AnyLogicCursors.GE_SIZEE;
    else if (handleAngle < 157.5D)
      this.cursor = AnyLogicCursors.GE_SIZESE;
    else {
      this.cursor = AnyLogicCursors.GE_SIZES;
    }

    return this.cursor;
  }

  protected void paintFigure(Graphics graphics) {
    graphics.fillRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
    // The north-west handle of an EditableStorage gets a translucent foreground overlay, with
    // colour and alpha reset afterwards.
    if ((this.type == HANDLE_NW) && ((this.editable instanceof EditableStorage))) {
      graphics.setAlpha(HANDLE_ALPHA);
      graphics.setBackgroundColor(HANDLE_FOREGROUND_COLOR);
      graphics.fillRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
      graphics.setBackgroundColor(HANDLE_BACKGROUND_COLOR);
      graphics.setAlpha(255);
    }
    graphics.drawRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
  }

  public Point getPosition() {
    IResizable resizable = (IResizable)this.editable;
    // Starts from the delta that getCenterDelta reports, then adds half the width and half the
    // height in the directions set by the type bits. Example: width 40, type HANDLE_W (3), zero
    // delta and scale 1 give an x offset of -20.
    double[] cd = resizable.getCenterDelta();
    this.offset[0] = cd[0];
    this.offset[1] = cd[1];
    if ((this.type & MASK_HORIZONTAL) > 0) {
      this.offset[0] += 0.5D * resizable.getWidth() * ((this.type & MASK_HORIZONTAL_INVERTED) > 0 ? -1.0D : 1.0D);
    }
    this.offset[0] *= this.scale;
    if ((this.type & MASK_VERTICAL) > 0) {
      this.offset[1] += 0.5D * resizable.getHeight() * ((this.type & MASK_VERTICAL_INVERTED) > 0 ? -1.0D : 1.0D);
    }
    this.offset[1] *= this.scale;
    // The offset is rotated around the origin before it is added to the scaled position, so the
    // handles follow a rotated shape; the int casts drop the fractional part of the offset.
    if ((this.editable instanceof IRotatable)) {
      Utilities.rotatePoints(this.offset, ((IRotatable)this.editable).getRotation(), 0.0D, 0.0D);
    }
    this.position.x = (Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale) + (int)this.offset[0]);
    this.position.y = (Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale) + (int)this.offset[1]);
    return this.position;
  }
}
