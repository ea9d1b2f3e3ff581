/*
 * Drives the open editor with simulated mouse and modifier keys on one rectangle and then on two
 * nodes' attractors, and checks position, size, rotation and cloning against the values the
 * gestures should give. The steps share the rectangle r and build on one another's results, so
 * their order matters: each drag starts from where the previous step left the shape. Undo and redo
 * go through the workspace command stack. A platform log listener collects every status logged
 * during the run, and the test fails at the end if any arrived.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.actions.GEStatusLineContributionItem;
import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.junit.Test;

/**
 * Job 4: move, resize, rotate and clone a shape with the mouse and its handles, snapped to the
 * grid until Enable Snap is turned off; the status line shows the pointer's coordinates.
 */
public class MoveResizeRotateTest extends EditorTestCase {

	/**
	 * Filters the list that getChildren returns down to Rectangle instances and keeps their order,
	 * so index 1 is the second rectangle added.
	 */
	private List<AbstractModelElement> rectangles() {
		List<AbstractModelElement> list = agentClass.getChildren();
		list.removeIf(e -> !(e instanceof Rectangle));
		return list;
	}

	@Test
	public void moveResizeRotateCloneWithSnap() throws Exception {
		// The listener only collects; the check is the last assertion, with the first logged
		// status as its message.
		List<IStatus> errors = new ArrayList<IStatus>();
		ILogListener log = (status, plugin) -> errors.add(status);
		Platform.addLogListener(log);
		Rectangle r = new Rectangle(100, 100, 40, 20);
		agentClass.addModelElement(r);
		flush();
		CommandStack stack = AnylogicWorkspace.getWorkspace().getCommandStack();

		mouseMove(300, 250);
		GEStatusLineContributionItem status = (GEStatusLineContributionItem) editor.getEditorSite().getActionBars()
				.getStatusLineManager().find("com.xj.anylogic.actions.status.coordinates");
		assertEquals("x: 300, y: 250", status.getText());

		// The pointer moves by (33, 37), so the raw position (133, 137) lands on (130, 140), which
		// fits a 10-pixel snap grid.
		drag(100, 110, 133, 147);
		assertEquals(130, r.getX(), 0);
		assertEquals(140, r.getY(), 0);
		// Undo takes the move back and redo repeats it, so the following steps start from (130,
		// 140).
		stack.undo();
		assertEquals(100, r.getX(), 0);
		stack.redo();

		// The rectangle now spans 130..170 by 140..160, so its corner is at (170, 160). A drag by
		// (17, 16) gives 57 x 36 raw, which snaps to 60 x 40. The top-left corner stays put.
		drag(170, 160, 187, 176); // the south-east handle
		assertEquals(60, r.getWidth(), 0);
		assertEquals(40, r.getHeight(), 0);
		assertEquals(130, r.getX(), 0);

		// Measured from the position (130, 140), the pointer goes from straight above to straight
		// right, which is a quarter turn and is read as 90 degrees.
		drag(130, 121, 190, 140); // the rotation knob, 19 pixels above the position
		assertEquals(90, r.getRotation(), 0);
		// Only the rotation is undone, so the clone step below works on an unrotated 60 x 40 shape
		// at (130, 140).
		stack.undo();
		assertEquals(0, r.getRotation(), 0);

		IMenuManager grid = (IMenuManager) ((IMenuManager) editor.getEditorSite().getActionBars().getMenuManager()
				.find("AL.Draw")).find("AL.Draw.Grid");
		IAction snap = ((ActionContributionItem) grid.find("com.xj.anylogic.actions.grid.enablegrid")).getAction();
		// Unchecking the action and then running it turns snapping off, so the copy below lands
		// exactly where it is dropped.
		snap.setChecked(false);
		snap.run();
		// CTRL held through the drag makes it a clone. The pointer moves by (133, 137) from inside
		// the shape, so the copy sits at (130 + 133, 140 + 137) = (263, 277).
		modifier(SWT.CTRL, true);
		drag(130, 147, 263, 284);
		modifier(SWT.CTRL, false);
		List<AbstractModelElement> all = rectangles();
		assertEquals(2, all.size());
		Rectangle copy = (Rectangle) all.get(1);
		assertNotSame(r, copy);
		assertEquals(263, copy.getX(), 0);
		assertEquals(277, copy.getY(), 0);
		assertEquals(60, copy.getWidth(), 0);
		assertEquals(130, r.getX(), 0);
		// Undoing the clone removes the copy and leaves only r.
		stack.undo();
		assertEquals(1, rectangles().size());

		// The click at (130, 150) is inside r and selects it, so its handles are live for the
		// resize that follows.
		click(130, 150);
		modifier(SWT.SHIFT, true);
		// The east handle is at x 190, the midpoint of 140..180. Snapping is off, so the width
		// goes exactly from 60 to 90, and SHIFT scales the height by the same factor, from 40 to
		// 60.
		drag(190, 160, 220, 160); // the east handle keeps the proportions with SHIFT
		modifier(SWT.SHIFT, false);
		assertEquals(90, r.getWidth(), 0);
		assertEquals(60, r.getHeight(), 0);
		// attractors of two nodes, cloned together, each get their copy in their own node
		List<RectangleNode> nodes = new ArrayList<RectangleNode>();
		// Each node is 100 x 100 at (x, 100) with its attractor at (50, 50). The drag at (450,
		// 150) below hits the first attractor, which shows that attractor coordinates are relative
		// to their node.
		for (int x : new int[] { 400, 600 }) {
			RectangleNode n = new RectangleNode();
			n.setName("node" + x);
			n.setX(x);
			n.setY(100);
			n.setWidth(100);
			n.setHeight(100);
			Attractor a = new Attractor();
			a.setName("attractor" + x);
			a.setX(50);
			a.setY(50);
			n.addAttractor(a);
			agentClass.addModelElement(n);
			nodes.add(n);
		}
		flush();
		RectangleNode n1 = nodes.get(0), n2 = nodes.get(1);
		// Both attractors are selected together, so one CTRL-drag clones both of them.
		viewer.setSelectionToElements(Arrays.asList(n1.getAttractors().get(0), n2.getAttractors().get(0)), true);
		modifier(SWT.CTRL, true);
		drag(450, 150, 450, 170);
		modifier(SWT.CTRL, false);
		assertEquals(2, n1.getAttractors().size());
		assertEquals(2, n2.getAttractors().size());
		// The copy comes second in the node's list and is moved 20 down from y 50, so its y is 70.
		assertEquals(70, n1.getAttractors().get(1).getY(), 0);
		Platform.removeLogListener(log);
		assertTrue(String.valueOf(errors.isEmpty() ? null : errors.get(0)), errors.isEmpty());
	}
}
