/*
 * Aligns the selected elements to their left edges, centres or right edges. The mode given at
 * construction fixes the action's id, label and icon, and run passes the inherited elements and
 * container to an AlignCommand that is executed on the command stack.
 */
package com.xj.anylogic.actions.align;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AlignCommand;
import com.xj.anylogic.ui.UiStrings;

public class HorizontalAlignAction extends AbstractAlignAction {

  /**
   * These values are passed unchanged as the last AlignCommand argument.
   */
  public static final int LEFT   = 1;
  public static final int CENTER = 2;
  public static final int RIGHT  = 3;

  private int             alignment;

  /**
   * @param alignment
   *        One of the following: {@link #LEFT}, {@link #CENTER} ,
   *        {@link #RIGHT}
   */
  public HorizontalAlignAction(int alignment) {
    // No viewer is attached here, so the action stays disabled until setViewer supplies one and a
    // selection.
    applyAlignment(alignment);
  }

  /**
   * @param viewer
   * @param alignment
   *        One of the following: {@link #LEFT}, {@link #CENTER} ,
   *        {@link #RIGHT}
   */
  public HorizontalAlignAction(FigureCanvasViewer viewer, int alignment) {
    super(viewer);
    applyAlignment(alignment);
  }

  /**
   * Any value other than the three constants throws IllegalArgumentException, so an invalid mode
   * fails when the action is constructed rather than when it runs.
   */
  private void applyAlignment(int alignment) {
    this.alignment = alignment;

    switch (alignment) {
    case LEFT:
      setId("com.xj.anylogic.actions.align.horizontalleft");
      setText(UiStrings.HORIZONTAL_ALIGN_LEFT);
      setImageDescriptor(im.findImage("icons/etool16/HorizontalAlignLeft_co.gif"));

      break;

    case CENTER:
      setId("com.xj.anylogic.actions.align.horizontalcenter");
      setText(UiStrings.HORIZONTAL_ALIGN_CENTER);
      setImageDescriptor(im.findImage("icons/etool16/HorizontalAlignCenter_co.gif"));

      break;

    case RIGHT:
      setId("com.xj.anylogic.actions.align.horizontalright");
      setText(UiStrings.HORIZONTAL_ALIGN_RIGHT);
      setImageDescriptor(im.findImage("icons/etool16/HorizontalAlignRight_co.gif"));

      break;

    default:
      throw new IllegalArgumentException();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.xj.anylogic.actions.AbstractViewerAction#run()
   */
  @Override
  public void run() {
    // Uses the elements and container captured at the last selection change, and passes the
    // action's label to executeInStack.
    new AlignCommand(container, elements, 0, alignment)
            .executeInStack(getText());
  }
}
