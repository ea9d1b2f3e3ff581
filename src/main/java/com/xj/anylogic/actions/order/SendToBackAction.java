/*
 * Moves the selected elements to the back of the drawing order. It runs an OrderCommand with order
 * code 3 through the command stack, labelled with the action's text.
 */
package com.xj.anylogic.actions.order;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.OrderCommand;
import com.xj.anylogic.ui.UiStrings;

public class SendToBackAction extends AbstractOrderAction
{
  public SendToBackAction(FigureCanvasViewer viewer)
  {
    // Copies the viewer's container and current selection once, at construction.
    super(viewer.getContainerElement(), viewer.getSelectedElements());
    setId("com.xj.anylogic.actions.zorder.sendtoback");
    setText(UiStrings.sendToBack);
    setImageDescriptor(this.im.findImage("icons/etool16/SendToBack_co.gif"));
  }
  
  /**
   * ChangePositionAction builds an instance with this constructor and reads its id, text and image
   * for its menu.
   */
  public SendToBackAction()
  {
	  setId("com.xj.anylogic.actions.zorder.sendtoback");
	  setText(UiStrings.sendToBack);
	  setImageDescriptor(this.im.findImage("icons/etool16/SendToBack_co.gif"));
  }

  @Override
  public void run()
  {
	  new OrderCommand(container, elements, 3).executeInStack(getText());
  }
}
