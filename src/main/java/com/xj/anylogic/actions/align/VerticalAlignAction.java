/*
 * Aligns the selected elements to their top edges, middles or bottom edges. The mode chosen at
 * construction sets the id, label and icon, and run sends the inherited elements and container to
 * an AlignCommand executed on the command stack.
 */
package com.xj.anylogic.actions.align;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AlignCommand;
import com.xj.anylogic.ui.UiStrings;

public class VerticalAlignAction extends AbstractAlignAction {

  /**
   * These values are passed unchanged as the last AlignCommand argument, alongside the fixed value
   * 4.
   */
  public static final int TOP    = 1;
  public static final int CENTER = 2;
  public static final int BOTTOM = 3;

  private int             alignment;

  /**
   * @param alignment
   *        One of the following: {@link #TOP}, {@link #CENTER} , {@link #BOTTOM}
   */
  public VerticalAlignAction(int alignment) {
    // Without a viewer the action stays disabled until setViewer is called.
    applyAlignment(alignment);
  }

  /**
   * @param viewer
   * @param alignment
   */
  public VerticalAlignAction(FigureCanvasViewer viewer, int alignment) {
    super(viewer);
    applyAlignment(alignment);
  }

  /**
   * Only TOP, CENTER and BOTTOM are accepted; any other value throws IllegalArgumentException
   * during construction.
   */
  private void applyAlignment(int alignment) {
    this.alignment = alignment;

    switch (alignment) {
    case TOP:
      setId("com.xj.anylogic.actions.align.verticaltop");
      setText(UiStrings.VERTICAL_ALIGN_TOP);
      setImageDescriptor(im.findImage("icons/etool16/VerticalAlignTop_co.gif"));

      break;

    case CENTER:
      setId("com.xj.anylogic.actions.align.verticalcenter");
      setText(UiStrings.VERTICAL_ALIGN_CENTER);
      setImageDescriptor(im.findImage("icons/etool16/VerticalAlignCenter_co.gif"));

      break;

    case BOTTOM:
      setId("com.xj.anylogic.actions.align.verticalbottom");
      setText(UiStrings.VERTICAL_ALIGN_BOTTOM);
      setImageDescriptor(im.findImage("icons/etool16/VerticalAlignBottom_co.gif"));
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
    // Works on the element set and container saved by the last selectionChanged, with the label as
    // the executeInStack argument.
    new AlignCommand(container, elements, 4, alignment)
            .executeInStack(getText());
  }

}
