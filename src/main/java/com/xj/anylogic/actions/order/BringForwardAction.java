/*
 * Moves the selected elements one step forward in drawing order. It runs an OrderCommand with
 * order code 1 through the command stack, labelled with the action's text.
 */
package com.xj.anylogic.actions.order;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.OrderCommand;
import com.xj.anylogic.ui.UiStrings;

public class BringForwardAction extends AbstractOrderAction
{
  public BringForwardAction(FigureCanvasViewer viewer)
  {
    // Copies the viewer's container and current selection once, at construction.
    super(viewer.getContainerElement(), viewer.getSelectedElements());
    setId("com.xj.anylogic.actions.zorder.bringforward");
    setText(UiStrings.bringForward);
    setImageDescriptor(this.im.findImage("icons/etool16/BringForward_co.gif"));
  }

  /**
   * ChangePositionAction builds an instance with this constructor and reads its id, text and image
   * for its menu.
   */
  public BringForwardAction()
  {
	  setId("com.xj.anylogic.actions.zorder.bringforward");
	  setText(UiStrings.bringForward);
	  setImageDescriptor(this.im.findImage("icons/etool16/BringForward_co.gif"));
  }

  @Override
  public void run()
  {
	  new OrderCommand(container, elements, 1).executeInStack(getText());
  }
}
