/*
 * Shows and moves the label of a labelled editable as an underlined box sized to its text, and
 * hands drags to LabelMoveOperation. getBounds keeps the box current: it sets flag 4 from the
 * label's visibility and re-measures the text through updateSize when the text or scale has
 * changed. It then places the box with its left edge at the label's scaled x, centred vertically
 * on the scaled y.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractEditable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.ILabeled;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class LabelHandle
  extends AbstractHandle
{
  private IEditable editable;
  private String labelText;
  /**
   * Scale used for the last measurement. Starting at 0 forces a measurement on the first getBounds
   * call whenever the scale is non-zero.
   */
  private double cachedScale = 0.0D;
  private Point labelPosition = new Point();
  
  public LabelHandle(IEditable editable)
  {
    this.editable = editable;
  }
  
  public Class<? extends AbstractHandleOperation> getOperationClass()
  {
    return LabelMoveOperation.class;
  }
  
  public Cursor getCursor()
  {
    return AnyLogicCursors.GE_MOVE;
  }
  
  protected void paintFigure(Graphics graphics)
  {
    int lineY = this.bounds.y + this.bounds.height - 1;
    graphics.drawLine(this.bounds.x, lineY, this.bounds.x + this.bounds.width - 1, lineY);
  }
  
  public Point getPosition()
  {
    IPositionable label = ((ILabeled)this.editable).getLabel();
    this.labelPosition.x = Utilities.getScaled(label.getX(), this.scale);
    this.labelPosition.y = Utilities.getScaled(label.getY(), this.scale);
    return this.labelPosition;
  }
  
  public void updateSize()
  {
    this.labelText = ((ILabeled)this.editable).getLabelText();
    this.cachedScale = this.scale;
    // Opens a GC on the current display, so this must run on the SWT UI thread; the GC is disposed
    // once both sizes are read.
    GC gc = new GC(Display.getCurrent());
    gc.setFont(FigureConstants.LABEL_FONT);
    // Six pixels are added to the text width before scaling. Example: text 40 wide at scale 1.5
    // gives 69.
    this.bounds.width = 
      Utilities.getScaled(gc.textExtent(this.labelText, 0).x + 6, this.scale);
    this.bounds.height = Utilities.getScaled(gc.getFontMetrics().getHeight(), this.scale);
    gc.dispose();
  }
  
  public Rectangle getBounds()
  {
    setFlag(4, 
      ((AbstractEditable)this.editable).isLabelVisible());
    // This compares String references, so equal text held in a different String object also
    // triggers a re-measure.
    if ((((ILabeled)this.editable).getLabelText() != this.labelText) || (this.cachedScale != this.scale)) {
      updateSize();
    }
    getPosition();
    this.bounds.x = this.labelPosition.x;
    // Example: a label y of 100 and a height of 14 put the top at 93.
    this.bounds.y = (this.labelPosition.y - this.bounds.height / 2);
    return this.bounds;
  }
  
  public boolean containsPoint(int x, int y, int t)
  {
    return 
      getBounds().getExpanded(t, t).contains(x, y);
  }
}
