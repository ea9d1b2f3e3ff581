/*
 * Drop-down toolbar action that runs one of four z-order moves and remembers the last one chosen.
 * actionPositions pairs each move's action with the order code handed to OrderCommand, and
 * selectedAction names the current move, starting with bring forward. A click on the button body
 * runs the current move. A click on the arrow opens a menu built lazily from actionPositions.
 * Choosing an item from that menu makes its move current, copies its id, text and image onto this
 * action, and runs it on the inherited container and elements.
 */
package com.xj.anylogic.actions.order;

import com.xj.anylogic.graphicaleditor.commands.OrderCommand;
import com.xj.anylogic.ui.UiStrings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class ChangePositionAction extends AbstractOrderAction{
	/**
	 * Insertion order matters, because menu items are built in this order.
	 */
	Map<AbstractOrderAction, Integer> actionPositions = new LinkedHashMap<AbstractOrderAction, Integer >();
	AbstractOrderAction selectedAction;
	private Menu menu;
	
	public ChangePositionAction() {
		super(AS_DROP_DOWN_MENU);
		setId("com.xj.anylogic.actions.zorder.bringforward");
		setText(UiStrings.bringForward);			
		setImageDescriptor(im.findImage("icons/etool16/BringForward_co.gif"));		
		initActions();
	}
	
	private void initActions(){
		selectedAction = new BringForwardAction();
		// The menu item id holds each code and item selection looks the action up by it, so two
		// equal codes would make the later entry unreachable.
		actionPositions.put(new SendToBackAction(), 3);
		actionPositions.put(new SendBackwardAction(), 4);
		actionPositions.put(new BringToFrontAction(), 2);
		actionPositions.put(selectedAction, 1);
	}
	
	  @Override
	  public void run()
	  {
		  Integer order = actionPositions.get(selectedAction);
		  new OrderCommand(container, elements, order).executeInStack(getText());
	  }
	  
	  public final void runWithEvent(Event event) {
			// A zero event position is treated as a click on the button itself; any other position
			// opens the menu below the tool item.
			if ((event.x == 0) && (event.y == 0)) {
				run();
			} else {
				Widget widget = event.widget;
				if ((widget instanceof ToolItem) ) {
					ToolItem item = (ToolItem) widget;
					menu = getMenu(((ToolItem) widget).getParent());					
					Rectangle bounds = item.getBounds();
					// Anchors the menu at the tool item's bottom-left corner, converted to screen
					// coordinates.
					Point p = item.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
					menu.setLocation(p.x, p.y);
					menu.setVisible(true);
				}
			}
		}
	 
	  public Menu getMenu(Control parent) {
			// The menu is created once and reused, so the parent passed on later calls is ignored.
			if (menu == null) {
				menu = new Menu(parent);
				addMenuItems();
			}
			return menu;
		}
	  
	  private void addMenuItems(){		  
		  // Because each item goes to the top, the menu shows the reverse of insertion order:
		  // bring forward, bring to front, send backward, send to back.
		  for (AbstractOrderAction action: actionPositions.keySet())
			  addMenuItem(action);
	  }
	  
	  private void addMenuItem(final AbstractOrderAction action){
		  // each new item is inserted at the top of the menu
		  final MenuItem mitem = new MenuItem(menu, SWT.NONE, 0);
		  mitem.setID(actionPositions.get(action));
		  // Each item gets its own image, which is freed together with the item when the menu is
		  // disposed.
		  final Image image = action.getImageDescriptor().createImage();
		  mitem.setImage(image);
		  mitem.addDisposeListener(new DisposeListener(){
			  public void widgetDisposed(DisposeEvent e) {
				  image.dispose();
			  }
		  });
		  mitem.setText(action.getText());
		  mitem.addSelectionListener(new SelectionListener(){

	      public void widgetDefaultSelected(SelectionEvent e) {
	      }

		public void widgetSelected(SelectionEvent e) {
			Widget widget = e.widget;
			if ((widget instanceof MenuItem) ) {
				Integer id = ((MenuItem) widget).getID();
				AbstractOrderAction selectedAction = null;
				// Finds the action whose code equals the item's id; the first match wins.
				for ( Map.Entry<AbstractOrderAction,Integer> entry : actionPositions.entrySet()){
					if (entry.getValue().equals(id)){
						selectedAction = entry.getKey();
						break;
					}
				}
				if (selectedAction != null){
					ChangePositionAction.this.selectedAction = selectedAction;
					// Copying the id, text and image makes the toolbar button show this move and
					// rerun it on the next plain click.
					setId(ChangePositionAction.this.selectedAction.getId());
					setText(ChangePositionAction.this.selectedAction.getText());
					setImageDescriptor(ChangePositionAction.this.selectedAction.getImageDescriptor());				
					run();
				}
			}
		}
			});		  
	  }	
}
