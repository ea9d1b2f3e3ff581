/*
 * Tests the grouping actions by building three rectangles, running each action from the editor's
 * Draw menu or the viewer's context menu, and checking parents, children, selection and canvas x,
 * then undoing it through the workspace command stack. Steps depend on order: each undo restores
 * the state the next step starts from. The group g is looked up again after the first undo because
 * that undo removed the group that had just been made.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;

/**
 * Job 8: Group, Add to Existing Group (context menu), Select Group..., Remove from Group and
 * Ungroup move shapes in and out of groups, keeping their place on the canvas; each is undoable.
 */
public class GroupingTest extends EditorTestCase {

	/**
	 * No flush here, so the test flushes once after adding all three shapes.
	 */
	private Rectangle rect(String name, double x, double y) {
		Rectangle r = new Rectangle(x, y, 40, 20);
		r.setName(name);
		agentClass.addModelElement(r);
		return r;
	}

	private void runDraw(String id, AbstractModelElement... selection) {
		viewer.setSelectionToElements(Arrays.asList(selection), true);
		// The action is found by id in the Grouping submenu of the editor's Draw menu, so it runs
		// without a menu being shown.
		IContributionManager m = (IContributionManager) ((IContributionManager) editor.getEditorSite().getActionBars()
				.getMenuManager().find("AL.Draw")).find("AL.Draw.Grouping");
		((ActionContributionItem) m.find(id)).getAction().run();
		flush();
	}

	/** The canvas x of the shape: its own x plus those of the groups holding it. */
	private static double absX(Rectangle r) {
		// Example: after c joins g, c's own x becomes 300 minus g's x, and adding g's x back gives
		// 300 again.
		double x = r.getX();
		for (AbstractModelElement p = r.getParent(); p instanceof Group; p = p.getParent())
			x += ((Group) p).getX();
		return x;
	}

	private List<AbstractModelElement> groups() {
		List<AbstractModelElement> list = new ArrayList<>();
		for (AbstractModelElement e : agentClass.getChildren())
			if (e instanceof Group)
				list.add(e);
		return list;
	}

	@Test
	public void groupAddRemoveUngroup() throws Exception {
		Rectangle a = rect("a", 100, 100), b = rect("b", 200, 150), c = rect("c", 300, 300);
		flush();
		CommandStack stack = AnylogicWorkspace.getCommandStack();
		runDraw("com.xj.anylogic.actions.edit.creategroup", a, b);
		assertEquals(1, groups().size());
		Group g = (Group) groups().get(0);
		assertEquals(Arrays.asList(a, b), g.getChildren());
		assertEquals(Arrays.asList(g), new ArrayList<>(viewer.getSelectedElements()));
		// The group's origin lies strictly between a's x of 100 and b's right edge of 240 (x 200
		// plus width 40), while both members keep their canvas x.
		assertTrue(g.getX() > 100 && g.getX() < 240);
		assertEquals(100, absX(a), 0);
		assertEquals(200, absX(b), 0);
		stack.undo();
		assertEquals(0, groups().size());
		assertSame(agentClass, a.getParent());
		assertEquals(100, a.getX(), 0);
		// The undone group is gone, so a new one is made and fetched again.
		runDraw("com.xj.anylogic.actions.edit.creategroup", a, b);
		g = (Group) groups().get(0);

		// a shape selected before its own group is left to the group
		viewer.setSelectionToElements(Arrays.asList(a, g), true);
		assertEquals(Arrays.asList(g), new ArrayList<>(viewer.getSelectedElements()));

		// the context menu lists the existing groups to add the selection to
		viewer.setSelectionToElements(Arrays.asList(c), true);
		MenuManager context = new MenuManager();
		viewer.menuAboutToShow(context);
		IContributionManager existing = (IContributionManager) ((IContributionManager) context
				.find("com.xj.anylogic.actions.menu.grouping")).find("com.xj.anylogic.actions.menu.existinggroups");
		// Existing groups are listed by name, so the item whose action text equals g's name is
		// run.
		for (IContributionItem item : existing.getItems())
			if (item instanceof ActionContributionItem && g.getName().equals(((ActionContributionItem) item).getAction().getText()))
				((ActionContributionItem) item).getAction().run();
		assertSame(g, c.getParent());
		assertEquals(300, absX(c), 0);
		stack.undo();
		assertSame(agentClass, c.getParent());
		assertEquals(300, c.getX(), 0);

		// Select Group... then a click on the group's marker
		runDraw("com.xj.anylogic.actions.edit.addtogroup", c);
		// The click uses model coordinates; the base class turns them into canvas points at the
		// current zoom and view location.
		click(g.getX(), g.getY());
		assertSame(g, c.getParent());
		assertEquals(300, absX(c), 0);
		stack.undo();

		runDraw("com.xj.anylogic.actions.edit.removeshapesfromgroup", a);
		assertSame(agentClass, a.getParent());
		assertEquals(Arrays.asList(b), g.getChildren());
		assertEquals(100, a.getX(), 0);
		stack.undo();
		assertEquals(Arrays.asList(a, b), g.getChildren());

		// After ungrouping, b's own x is back to 200 because it is again relative to the agent
		// class.
		runDraw("com.xj.anylogic.actions.group.ungroup", g);
		assertTrue(g.getChildren().isEmpty());
		assertEquals(Arrays.asList(a, b), new ArrayList<>(viewer.getSelectedElements()));
		assertEquals(200, b.getX(), 0);
		stack.undo();
		assertEquals(Arrays.asList(a, b), g.getChildren());
		assertEquals(100, absX(a), 0);
	}
}
