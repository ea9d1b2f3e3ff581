/*
 * Declares what each editor handle provides: a cursor, a screen position, and the operation class
 * that handles its drags. It also holds shared size, colour and alpha values that handles use when
 * they paint.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

public abstract interface IHandle
{
  public static final int HANDLE_SIZE = 6;
  public static final Color HANDLE_WRONG_COLOR = ColorConstants.red;
  public static final Color HANDLE_FOREGROUND_COLOR = ColorConstants.blue;
  public static final Color HANDLE_BACKGROUND_COLOR = ColorConstants.white;
  public static final int HANDLE_ALPHA = 110;
  
  public abstract Cursor getCursor();
  
  public abstract Point getPosition();
  
  public abstract Class<? extends AbstractHandleOperation> getOperationClass();
}
