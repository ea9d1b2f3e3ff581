/*
 * Pulldown action listing the view areas of the container element in the active class editor.
 * setActiveEditor moves a listener onto that container, so the enabled state follows view areas
 * being added or removed. Both getMenu variants dispose the previous menu of their kind and build
 * a fresh one. Each menu clears and refills itself every time it is shown, so its entries match
 * the current view areas. The first entry scrolls to the origin, followed by one
 * GotoViewAreaAction per area; a click on the tool item opens the menu below it.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.actions.ActionUtilities;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.ui.UiStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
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

public class ViewAreaAction extends AbstractEditorAction implements IMenuCreator, IWorkbenchWindowPulldownDelegate2 {

	private Menu viewAreaMenu;
	private Menu toolItemMenu;

	/**
	 * At most one container is listened to at a time; it is detached on editor switch and on
	 * dispose.
	 */
	private AbstractContainerElement containerElement;

	public ViewAreaAction() {
		super(UiStrings.viewAreasActionText, 4);
		setMenuCreator(this);
	}

	private PropertyChangeListener childChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			// Only child add and remove events matter; the action stays enabled while at least one
			// view area exists.
			if ("Child added".equals(event.getPropertyName()) || "Child removed".equals(event.getPropertyName())) {
				setEnabled(containerElement.getViewAreas().size() > 0);
			}
		}
	};

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		super.setActiveEditor(action, targetEditor);

		// Detaching first stops the old container from holding this listener and toggling the
		// action after the editor changes.
		if (containerElement != null) {
			containerElement.removePropertyChangeListener(childChangeListener);
			containerElement = null;
		}

		if (targetEditor instanceof ActiveObjectClassEditor) {
			ActiveObjectClassEditor editor = (ActiveObjectClassEditor) targetEditor;

			containerElement = editor.getContainerElement();

			containerElement.addPropertyChangeListener(childChangeListener);
		}

		// Enabled whenever there is a container, even with no view areas yet; the listener adjusts
		// this after later child changes.
		setEnabled(containerElement != null);
	}

	public Menu getMenu(Menu parent) {
		if (viewAreaMenu != null) {
			viewAreaMenu.dispose();
		}

		viewAreaMenu = new Menu(parent);
		addRefreshListener(viewAreaMenu);
		fillMenu(viewAreaMenu);
		return viewAreaMenu;
	}

	private void fillMenu(final Menu menu) {
		// Without an editor the menu stays empty.
		if (getEditor() == null) {
			return;
		}

		Action scrollToTop = new Action(UiStrings.scrollToOrigin) {
			public void run() {
				getEditor().getViewer().getFigureCanvas().scrollTo(0, 0);
			}
		};
		new ActionContributionItem(scrollToTop).fill(menu, -1);

		AbstractContainerElement container = getEditor().getContainerElement();

		if (container.getViewAreas().size() > 0) {
			new Separator().fill(menu, -1);

			// The double cast converts the declared element type of getViewAreas to ViewArea.
			for (ViewArea viewArea : (List<ViewArea>) (List) container.getViewAreas()) {
				GotoViewAreaAction action = new GotoViewAreaAction(viewArea, getEditor().getViewer());
				new ActionContributionItem(action).fill(menu, -1);
			}
		}
	}

	private void addRefreshListener(final Menu menu) {
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Existing items are disposed before refilling, so entries never pile up across
				// showings.
				MenuItem[] items = ((Menu) e.widget).getItems();
				for (int index = 0; index < items.length; index++) {
					items[index].dispose();
				}
				fillMenu(menu);
			}
		});
	}

	public void dispose() {
		// Releases the created menus and detaches from the container.
		if (viewAreaMenu != null) {
			viewAreaMenu.dispose();
			viewAreaMenu = null;
		}
		if (toolItemMenu != null) {
			toolItemMenu.dispose();
			toolItemMenu = null;
		}
		if (containerElement != null) {
			containerElement.removePropertyChangeListener(childChangeListener);
			containerElement = null;
		}
	}

	public Menu getMenu(Control parent) {
		if (toolItemMenu != null) {
			toolItemMenu.dispose();
		}

		toolItemMenu = new Menu(parent);
		addRefreshListener(toolItemMenu);
		fillMenu(toolItemMenu);
		return toolItemMenu;
	}

	public final void runWithEvent(Event event) {

		ActionUtilities.applyChanges();

		Widget w = event.widget;
		if (w instanceof ToolItem) {
			ToolItem item = (ToolItem) w;
			// The menu is rebuilt on the toolbar, then placed at the tool item's bottom-left
			// corner converted to display coordinates. Events from other widgets do nothing.
			toolItemMenu = getMenu(((ToolItem) w).getParent());

			Rectangle rect = item.getBounds();
			Point ccoordinate = item.getParent().toDisplay(new Point(rect.x, rect.y + rect.height));
			toolItemMenu.setLocation(ccoordinate.x, ccoordinate.y);
			toolItemMenu.setVisible(true);
		}
	}

	public void init(IWorkbenchWindow window) {
		// do nothing
	}

	/**
	 * Left empty because all behaviour comes from the menu and from runWithEvent.
	 */
	public void run() {
		// do nothing
	}

}
