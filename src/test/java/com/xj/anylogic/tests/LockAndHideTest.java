/*
 * Builds a fresh context menu from the viewer for each step, picks actions out of it by class,
 * runs them directly and then checks the rectangle's lock flag, the viewer's selection and the
 * command stack. The Hide toggle is reached by menu ids through the editor's Draw menu rather than
 * the context menu. Order matters: the two undos revert Unlock All first and Lock second, because
 * the stack undoes the most recent command first.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.actions.locking.DisableAction;
import com.xj.anylogic.actions.locking.LockAction;
import com.xj.anylogic.actions.locking.UnlockAllAction;
import com.xj.anylogic.graphicaleditor.Disabler;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;

/**
 * Job 9: Lock, Unlock All from the viewer's context menu (undoable), and the Draw menu's Hide
 * toggles that make elements of a kind unselectable.
 */
public class LockAndHideTest extends EditorTestCase {

	/**
	 * Looks only at the menu's top-level items and returns the action of the first
	 * ActionContributionItem whose action is an instance of the type, or null. Submenus are not
	 * searched, so the Lock action needs the locking submenu passed in.
	 */
	private static IAction find(IMenuManager menu, Class<?> type) {
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		return null;
	}

	/**
	 * The viewer fills the new manager from the selection as it is at call time, so the menu must
	 * be rebuilt after the selection changes, as is done before Unlock All.
	 */
	private MenuManager contextMenu() {
		MenuManager menu = new MenuManager();
		viewer.menuAboutToShow(menu);
		return menu;
	}

	@Test
	public void lockUnlockAndHide() {
		Rectangle rectangle = new Rectangle(100, 100, 100, 60);
		agentClass.addModelElement(rectangle);
		flush();
		click(100, 130);
		assertEquals(Collections.singletonList(rectangle), new ArrayList<Object>(viewer.getSelectedElements()));

		IMenuManager locking = (IMenuManager) contextMenu().find("com.xj.anylogic.actions.menu.locking");
		IAction lock = find(locking, LockAction.class);
		assertTrue(lock.isEnabled());
		// Locking clears the selection, and a second click at the same point still selects
		// nothing, which shows that a locked element cannot be selected.
		lock.run();
		assertTrue(rectangle.isLock());
		assertTrue(viewer.selectionIsEmpty());
		click(100, 130);
		assertTrue(viewer.selectionIsEmpty());

		// Unlock All sits at the context menu's top level rather than in the locking submenu, and
		// it is found here while the selection is empty.
		IAction unlockAll = find(contextMenu(), UnlockAllAction.class);
		assertNotNull(unlockAll);
		unlockAll.run();
		assertFalse(rectangle.isLock());
		assertEquals(Collections.singletonList(rectangle), new ArrayList<Object>(viewer.getSelectedElements()));
		// The first undo reverts Unlock All and locks the rectangle again; the second reverts the
		// original Lock.
		AnylogicWorkspace.getCommandStack().undo();
		assertTrue(rectangle.isLock());
		AnylogicWorkspace.getCommandStack().undo();
		assertFalse(rectangle.isLock());

		IMenuManager draw = (IMenuManager) editor.getEditorSite().getActionBars().getMenuManager().find("AL.Draw");
		IMenuManager hide = (IMenuManager) draw.find("AL.Draw.Hide");
		IAction hideShapes = ((ActionContributionItem) hide.find("com.xj.anylogic.actions.hide.shapes")).getAction();
		assertTrue(hideShapes instanceof DisableAction && hideShapes.isEnabled());
		// The selection is emptied first, so the empty selection checked after the next click
		// comes from that click alone.
		viewer.setSelectionEmpty(true);
		hideShapes.run();
		assertTrue(hideShapes.isChecked());
		assertTrue(viewer.getFigureManager().hasDisabler(Disabler.SHAPES));
		click(100, 130);
		assertTrue(viewer.selectionIsEmpty());
		// Running the same action a second time turns the toggle off, and the rectangle becomes
		// selectable again.
		hideShapes.run();
		assertFalse(hideShapes.isChecked());
		click(100, 130);
		assertEquals(Collections.singletonList(rectangle), new ArrayList<Object>(viewer.getSelectedElements()));
	}
}
