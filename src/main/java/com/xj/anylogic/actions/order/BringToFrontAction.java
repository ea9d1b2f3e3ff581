/*
 * Moves the selected elements to the front of the drawing order. It runs an OrderCommand with
 * order code 2 through the command stack, labelled with the action's text.
 */
package com.xj.anylogic.actions.order;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.OrderCommand;
import com.xj.anylogic.ui.UiStrings;

public class BringToFrontAction extends AbstractOrderAction
{
  public BringToFrontAction(FigureCanvasViewer viewer)
  {
    // Copies the viewer's container and current selection once, at construction.
    super(viewer.getContainerElement(), viewer.getSelectedElements());
    setId("com.xj.anylogic.actions.zorder.bringtofront");
    setText(UiStrings.bringToFront);	
    setImageDescriptor(this.im.findImage("icons/etool16/BringToFront_co.gif"));
  }
  
  /**
   * ChangePositionAction builds an instance with this constructor and reads its id, text and image
   * for its menu.
   */
  public BringToFrontAction()
  {
	  setId("com.xj.anylogic.actions.zorder.bringtofront");
	  setText(UiStrings.bringToFront);	
	  setImageDescriptor(this.im.findImage("icons/etool16/BringToFront_co.gif"));
  }

  @Override
  public void run()
  {
	  new OrderCommand(container, elements, 2).executeInStack(getText());
  }
}
