/*
 * A toolbar drop-down and pulldown delegate that gathers one DisableAction per Disabler category
 * into a menu. The constructor builds the five child actions once. Each getMenu call disposes the
 * previous SWT menu, creates a new one and fills it with contribution items for the children. A
 * menuShown listener clears and refills the menu on every show. setActiveEditor passes the editor
 * on to all children, so their enablement and check marks follow it.
 */
package com.xj.anylogic.actions.locking;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.actions.ActionUtilities;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.Disabler;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

public class DisableMenuAction extends AbstractEditorAction implements IMenuCreator, IWorkbenchWindowPulldownDelegate2 {

	private AbstractContainerElement containerElement;
	/**
	 * The one live menu. Each getMenu call disposes and replaces it, and dispose() releases it.
	 */
	private Menu menu;

	/**
	 * Child actions, in the order their items appear in the menu.
	 */
	List<AbstractEditorAction> actions = new ArrayList<AbstractEditorAction>();
	
	public DisableMenuAction() {
		super(UiStrings.hideMenu, AS_DROP_DOWN_MENU);
		setImageDescriptor(im.findImage("icons/eview16/MarkupPalette_view.png"));
		setMenuCreator(this);
		actions.add(new DisableAction(Disabler.MARKUPS));
		actions.add(new DisableAction(Disabler.SHAPES));
		actions.add(new DisableAction(Disabler.LINKS));
		actions.add(new DisableAction(Disabler.ELEMENTS_2D));
		actions.add(new DisableAction(Disabler.ELEMENTS_3D));
	}

	/**
	 * Does nothing; clicks arrive through runWithEvent, which opens the menu instead.
	 */
	public void run() {
	}
	
	public final void runWithEvent(Event event) {
		ActionUtilities.applyChanges();
		Widget w = event.widget;
		// Only a tool-item click opens the menu; events from other widgets are ignored.
		if (w instanceof ToolItem) {
			ToolItem item = (ToolItem) w;
			menu = getMenu(((ToolItem) w).getParent());
			Rectangle bounds = item.getBounds();
			// The bottom-left corner of the tool item, converted to display coordinates, so the
			// menu opens just under the button. For example, bounds x=40, y=0, height=22 give
			// toolbar point (40, 22).
			Point location = item.getParent().toDisplay(new Point(bounds.x, bounds.y+bounds.height));
			menu.setLocation(location.x, location.y);
			menu.setVisible(true);
		}
	}

	private void populateMenu(Menu m) {
		// register editor-dependent actions
		if (getEditor() == null) {
			return;
		}
		for (AbstractEditorAction action : actions) {
			// Index -1 appends each item, keeping the order of the actions list; a new
			// contribution item is made on every fill.
			new ActionContributionItem(action).fill(m, -1);
		}
	}

	/**
	 * Nothing to set up here; the editor arrives through setActiveEditor.
	 */
	public void init(IWorkbenchWindow window) {
	}
	
	private void attachRefreshListener(final Menu targetMenu){
		targetMenu.addMenuListener(new MenuAdapter(){
			public void menuShown(MenuEvent e){
				// Existing items are disposed first because populateMenu only appends; without
				// this, each show would add a duplicate set.
				Menu autoMenu = (Menu) e.widget;
				for (MenuItem item : autoMenu.getItems()) {
					item.dispose();
				}
				populateMenu(targetMenu);
			}
		});
	}

	public void dispose() {
		// The guard allows dispose to be called twice, or before any menu was made.
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
	}


	public Menu getMenu(Control parent) {
		// Only one menu is kept, so the previous one is disposed before a new one is built for
		// this parent.
		if (menu != null) {
			menu.dispose();
		}
		menu = new Menu(parent);
		attachRefreshListener(menu);
		populateMenu(menu);
		return menu;
	}

	/**
	 * Same steps as the Control overload, but this one builds a cascading submenu under a parent
	 * menu.
	 */
	public Menu getMenu(Menu parent) {
		if (menu != null) {
			menu.dispose();
		}
		menu = new Menu(parent);
		attachRefreshListener(menu);
		populateMenu(menu);
		return menu;
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		super.setActiveEditor(action, targetEditor);
		if (containerElement != null) {
			containerElement = null;
		}
		if (targetEditor instanceof ActiveObjectClassEditor) {
			ActiveObjectClassEditor editor = (ActiveObjectClassEditor) targetEditor;
			containerElement = editor.getContainerElement();
		}
		setEnabled(containerElement != null);
		// Each child gets the same editor, so its enablement and check mark are updated even while
		// the menu is closed.
		for (AbstractEditorAction acc : actions) {
			acc.setActiveEditor(action, targetEditor);
		}
	}
}
