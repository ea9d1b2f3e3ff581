/*
 * Builds rectangles, a group and, later, markup shapes in the agent class, then selects with
 * clicks, shift-click, a block drag and the editor's actions. After each step it compares the
 * viewer's selection with the expected set. Each click replaces the selection left by the step
 * before, so the steps depend on their order. As in the other editor tests, a log listener fails
 * the test if any status is logged.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServicePoint;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.RoundRectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

/**
 * Job 3: click, shift-click and block selection with the mouse, Select All, Select Group Contents
 * and Select Group from the Draw menu, Select Walls from the context menu.
 */
public class SelectTest extends EditorTestCase {

	/**
	 * Adds a 40 x 20 rectangle at (x, y) without flushing; callers flush once after building all
	 * their shapes.
	 */
	private Rectangle rect(double x, double y) {
		Rectangle r = new Rectangle(x, y, 40, 20);
		agentClass.addModelElement(r);
		return r;
	}

	/**
	 * Compares as sets, so order and duplicates are ignored, and a call with no arguments asserts
	 * that nothing is selected.
	 */
	private void assertSelected(AbstractModelElement... elements) {
		assertEquals(new HashSet<Object>(Arrays.asList(elements)), new HashSet<Object>(viewer.getSelectedElements()));
	}

	/**
	 * Looks the action up by id in the Draw > Grouping submenu of the editor's menu bar.
	 */
	private IAction grouping(String id) {
		IMenuManager draw = (IMenuManager) editor.getEditorSite().getActionBars().getMenuManager().find("AL.Draw");
		IMenuManager grouping = (IMenuManager) draw.find("AL.Draw.Grouping");
		return ((ActionContributionItem) grouping.find(id)).getAction();
	}

	@Test
	public void selectWithMouseAndActions() throws Exception {
		List<IStatus> errors = new ArrayList<IStatus>();
		ILogListener log = (status, plugin) -> errors.add(status);
		Platform.addLogListener(log);
		Rectangle a = rect(100, 100), b = rect(200, 100), c = rect(100, 200);
		// The child sits at (0, 0) inside a group at (300, 200), and the click at (300, 210) below
		// lands on it and selects the group. This shows that a group's children use coordinates
		// relative to the group.
		Group group = new Group(300, 200);
		Rectangle inGroup = new Rectangle(0, 0, 40, 20);
		group.addModelElement(inGroup);
		agentClass.addModelElement(group);
		flush();

		click(100, 110);
		assertSelected(a);
		modifier(SWT.SHIFT, true);
		click(200, 110);
		modifier(SWT.SHIFT, false);
		assertSelected(a, b);
		// (500, 400) is clear of every shape, so the click empties the selection.
		click(500, 400);
		assertSelected();
		// The block from (80, 80) to (260, 140) encloses a (100..140, 100..120) and b (200..240,
		// 100..120), but not c, which starts at y 200.
		drag(80, 80, 260, 140);
		assertSelected(a, b);

		click(300, 210);
		assertSelected(group);
		IAction contents = grouping("com.xj.anylogic.actions.select.selectgroupcontents");
		assertTrue(contents.isEnabled());
		contents.run();
		assertSelected(inGroup);

		// Select All picks only the top-level elements, so inGroup is not among them.
		editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.SELECT_ALL.getId()).run();
		assertSelected(a, b, c, group);

		click(500, 400);
		click(100, 210);
		assertSelected(c);
		IAction addToGroup = grouping("com.xj.anylogic.actions.edit.addtogroup");
		assertTrue(addToGroup.isEnabled());
		addToGroup.run();
		// Running Add to Group alone does not move c. The click at (302, 202) on the group
		// completes the action, and only then does c's parent become the group.
		click(302, 202);
		assertSame(group, c.getParent());
		// Undo returns c to the agent class, which shows that the regrouping went through the
		// command stack.
		AnylogicWorkspace.getWorkspace().getCommandStack().undo();
		assertSame(agentClass, c.getParent());

		ServicePoint point = new ServicePoint();
		point.setX(400);
		point.setY(300);
		agentClass.addModelElement(point);
		flush();
		click(384, 300); // on the chevron, drawn 12 to 17 left of the point at rotation 0
		assertSelected(point);

		Ground ground = new Ground();
		RectangleWall wall = new RectangleWall();
		ground.addModelElement(wall);
		agentClass.addModelElement(ground);
		flush();
		viewer.setSelectionToElement(ground, true);
		// Fills a fresh menu from the viewer's context menu with the ground selected and finds
		// Select Walls by id. If the action is absent, walls stays null and the run throws.
		MenuManager menu = new MenuManager();
		viewer.menuAboutToShow(menu);
		IAction walls = null;
		for (IContributionItem item : menu.getItems()) {
			if ("com.xj.anylogic.actions.select.selectwalls".equals(item.getId())) {
				walls = ((ActionContributionItem) item).getAction();
			}
		}
		walls.run();
		assertSelected(wall);

		// a click inside a rounded corner selects the filled shape, and not the one without fill
		RoundRectangle filled = new RoundRectangle(500, 100, 80, 40), hollow = new RoundRectangle(600, 100, 80, 40);
		// Without fill, only the outline takes clicks. The same 9-pixel corner offset that hits
		// the filled shape therefore selects nothing on the hollow one.
		hollow.setFillColor(null);
		agentClass.addModelElement(filled);
		agentClass.addModelElement(hollow);
		flush();
		click(509, 109);
		assertSelected(filled);
		click(609, 109);
		assertSelected();
		// a click on a thick line's stroke, away from its middle, selects it
		Line thick = new Line(500, 200, 100, 0);
		// The line runs from (500, 200) to (600, 200), and the click at (550, 208) is 8 below its
		// centre line.
		thick.setLineWidth(10);
		agentClass.addModelElement(thick);
		flush();
		click(550, 208);
		assertSelected(thick);
		Platform.removeLogListener(log);
		assertTrue(String.valueOf(errors.isEmpty() ? null : errors.get(0)), errors.isEmpty());
	}
}
