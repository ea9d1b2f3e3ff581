/*
 * Moves the selected elements one step back in drawing order. It runs an OrderCommand with order
 * code 4 through the command stack, labelled with the action's text.
 */
package com.xj.anylogic.actions.order;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.OrderCommand;
import com.xj.anylogic.ui.UiStrings;

public class SendBackwardAction extends AbstractOrderAction
{
  public SendBackwardAction(FigureCanvasViewer viewer)
  {
    // Copies the viewer's container and current selection once, at construction.
    super(viewer.getContainerElement(), viewer.getSelectedElements());
    setId("com.xj.anylogic.actions.zorder.sendbackward");
    setText(UiStrings.sendBackward);
    setImageDescriptor(this.im.findImage("icons/etool16/SendBackward_co.gif"));
  }
  
  /**
   * ChangePositionAction builds an instance with this constructor and reads its id, text and image
   * for its menu.
   */
  public SendBackwardAction()
  {
	  setId("com.xj.anylogic.actions.zorder.sendbackward");
	  setText(UiStrings.sendBackward);
	  setImageDescriptor(this.im.findImage("icons/etool16/SendBackward_co.gif"));
  }

  @Override
  public void run()
  {
	  new OrderCommand(container, elements, 4).executeInStack(getText());
  }
}
