/*
 * Adds a rectangle, moves it with a mouse drag, then drives the Undo and Redo actions of the
 * editor's Edit menu. It checks the rectangle's position and the actions' enablement after each
 * step. Finally it undoes until Undo disables and checks that the workspace stack has no undo
 * command left.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

/**
 * Job 13: Edit > Undo and Redo take back and do again the last edit on the workspace command
 * stack, and are disabled while there is nothing to undo or redo.
 */
public class UndoRedoTest extends EditorTestCase {

	@Test
	public void undoAndRedoAMove() throws Exception {
		Rectangle r = new Rectangle(100, 100, 40, 20);
		agentClass.addModelElement(r);
		flush();
		// Undo and Redo are found in the AL.Edit menu under the workbench's global action ids.
		IContributionManager edit = (IContributionManager) editor.getEditorSite().getActionBars().getMenuManager().find("AL.Edit");
		IAction undo = ((ActionContributionItem) edit.find(ActionFactory.UNDO.getId())).getAction();
		IAction redo = ((ActionContributionItem) edit.find(ActionFactory.REDO.getId())).getAction();

		// The pointer moves by (33, 37), so the raw position (133, 137) snaps to (130, 140).
		drag(100, 110, 133, 147);
		assertEquals(130, r.getX(), 0);
		// A fresh edit leaves nothing to redo.
		assertFalse(redo.isEnabled());
		undo.run();
		assertEquals(100, r.getX(), 0);
		assertTrue(redo.isEnabled());
		redo.run();
		assertEquals(130, r.getX(), 0);
		assertEquals(140, r.getY(), 0);
		assertFalse(redo.isEnabled());

		// Runs Undo until it disables. The assertion below then ties that disabled state to an
		// empty undo side of the stack.
		while (undo.isEnabled())
			undo.run();
		assertNull(AnylogicWorkspace.getCommandStack().getUndoCommand());
	}
}
