/*
 * Checks the z-order and alignment actions on three rectangles in the editor's agent class. rect
 * adds the shapes, run selects some and fires a menu action found by id, and order reads their
 * back-to-front names from the class's children. Most steps are undone through the workspace
 * command stack, so later steps start again from abc.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.actions.order.ChangePositionAction;
import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.ui.UiStrings;

import java.util.Arrays;

import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.junit.Test;

/**
 * Job 7: the Draw menu's Order and Align items and the tool bar's Change Position reorder and
 * align the selected shapes; each is undoable.
 */
public class ArrangeTest extends EditorTestCase {

	private Rectangle a, b, c;

	/**
	 * Adds the shape directly to the agent class; the test flushes before selecting anything.
	 */
	private Rectangle rect(String name, double x, double y, double w, double h) {
		Rectangle r = new Rectangle(x, y, w, h);
		r.setName(name);
		agentClass.addModelElement(r);
		return r;
	}

	/** The names of the shapes, back to front. */
	private String order() {
		// Non-rectangle children, such as the stock added later, are skipped, so the result stays
		// comparable to "abc".
		StringBuilder sb = new StringBuilder();
		for (AbstractModelElement e : agentClass.getChildren())
			if (e instanceof Rectangle)
				sb.append(e.getName());
		return sb.toString();
	}

	/**
	 * Each id names a submenu of the previous manager, as AL.Draw then AL.Draw.Order.
	 */
	private IContributionManager menu(String... path) {
		IActionBars bars = editor.getEditorSite().getActionBars();
		IContributionManager m = bars.getMenuManager();
		for (String id : path)
			m = (IContributionManager) m.find(id);
		return m;
	}

	/**
	 * The selection is set first because the action works on the viewer's current selection.
	 */
	private void run(IContributionManager menu, String id, Rectangle... selection) {
		viewer.setSelectionToElements(Arrays.asList(selection), true);
		((ActionContributionItem) menu.find(id)).getAction().run();
	}

	@Test
	public void orderAndAlign() throws Exception {
		// Joint bounds: x runs from a's 10 to b's 100+60=160, y from a's 10 to c's 200+10=210, so
		// the centres are 85 and 110.
		a = rect("a", 10, 10, 40, 20);
		b = rect("b", 100, 50, 60, 30);
		c = rect("c", 30, 200, 20, 10);
		flush();
		CommandStack stack = AnylogicWorkspace.getCommandStack();
		IContributionManager order = menu("AL.Draw", "AL.Draw.Order");
		String z = "com.xj.anylogic.actions.zorder.";
		// Bring a to front gives bca; bring a forward from abc gives bac; send it backward
		// restores abc; send c to back gives cab.
		run(order, z + "bringtofront", a);
		assertEquals("bca", order());
		stack.undo();
		assertEquals("abc", order());
		run(order, z + "bringforward", a);
		assertEquals("bac", order());
		run(order, z + "sendbackward", a);
		assertEquals("abc", order());
		run(order, z + "sendtoback", c);
		assertEquals("cab", order());
		stack.undo();
		assertEquals("abc", order());

		// a variable's shadow stays on the canvas when the order changes
		StockVariable stock = new StockVariable();
		agentClass.addModelElement(stock);
		flush();
		viewer.setSelectionToElements(Arrays.asList(stock), true);
		MenuManager context = new MenuManager();
		viewer.menuAboutToShow(context);
		EditPointsTest.find(context, UiStrings.CREATE_SHADOW).run();
		run(order, z + "bringtofront", a);
		IFigure shadow = viewer.getFigureManager().getFigureByModelElement(stock.getShadows().get(0));
		assertTrue(viewer.getFigureLayer().getChildren().contains(shadow));
		// The two undos take back the reorder and then the command before it, so the order is abc
		// again.
		stack.undo();
		stack.undo();

		// the tool bar button runs its current choice; its drop-down picks another and runs it
		IContributionItem item = editor.getEditorSite().getActionBars().getToolBarManager().find(z + "bringforward");
		ChangePositionAction change = (ChangePositionAction) ((ActionContributionItem) item).getAction();
		viewer.setSelectionToElements(Arrays.asList(a), true);
		// The button's current choice is bring forward, so a moves past b: abc becomes bac.
		change.runWithEvent(new Event());
		assertEquals("bac", order());
		// Choosing Send to Back both runs it on a (bac becomes abc) and makes it the button's
		// text.
		for (MenuItem mi : change.getMenu(viewer.getFigureCanvas()).getItems())
			if (mi.getText().equals("Send to Back"))
				mi.notifyListeners(SWT.Selection, new Event());
		assertEquals("abc", order());
		assertEquals("Send to Back", change.getText());

		// Align: left, centres, right, then top, centres, bottom of the shapes' joint bounds 10..160, 10..210
		IContributionItem[] align = menu("AL.Draw", "AL.Draw.Align").getItems();
		double[][] expect = {{10, 85, 160}, {10, 110, 210}};
		// Item 3 is passed over, so items 0 to 2 act on x and 4 to 6 on y; i % 4 maps both groups
		// to modes 0, 1 and 2.
		for (int i = 0; i < 7; i++) {
			if (i == 3)
				continue;
			int axis = i < 3 ? 0 : 1, mode = i % 4;
			viewer.setSelectionToElements(Arrays.asList(a, b, c), true);
			IAction action = ((ActionContributionItem) align[i]).getAction();
			action.run();
			for (Rectangle r : new Rectangle[] {a, b, c}) {
				double lo = axis == 0 ? r.getX() : r.getY(), size = axis == 0 ? r.getWidth() : r.getHeight();
				// lo + size*mode/2 is the low edge, centre or high edge; for vertical centres b
				// (height 30) lands at y 95, and 95+15=110.
				assertEquals(action.getText(), expect[axis][mode], lo + size * mode / 2, 1e-9);
			}
			// Undo must restore the positions before the next mode; a's x and c's y serve as
			// samples.
			stack.undo();
			assertEquals(10, a.getX(), 0);
			assertEquals(200, c.getY(), 0);
		}
	}
}
