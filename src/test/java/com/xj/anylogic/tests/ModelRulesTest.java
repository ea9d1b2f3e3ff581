/*
 * Exercises the workspace's transaction flags and command stack directly. edit() is the recording
 * helper: a PropertyChangeCommand listens while a runnable changes an element, then is executed
 * under a name. Consecutive edits with the same name collapse into one undo step, a new name
 * starts its own step, and an empty recording adds no step. Event checks attach a listener to the
 * agent class and collect the events fired by its descendants, including those inside a group.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.commands.DeleteCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IModelChangeTransactionListener;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.Test;

/**
 * Rules of the model core that every job rests on: transactions, combined property edits, property
 * access by event name, child events and their bubbling, delete undo order, free names.
 */
public class ModelRulesTest extends EditorTestCase {

	private final AnylogicWorkspace ws = AnylogicWorkspace.getWorkspace();
	private final CommandStack stack = AnylogicWorkspace.getCommandStack();

	/**
	 * Every rectangle starts at x 1, which is the baseline checked after the first undo.
	 */
	private Rectangle rect(String name) {
		Rectangle r = new Rectangle(1, 1, 40, 20);
		r.setName(name);
		agentClass.addModelElement(r);
		return r;
	}

	/** Records the changes the action makes on the element and runs them through the stack. */
	private PropertyChangeCommand edit(AbstractModelElement e, String name, Runnable action) {
		PropertyChangeCommand c = new PropertyChangeCommand(agentClass, e);
		c.startListen();
		action.run();
		c.stopListen();
		c.executeInStack(name);
		return c;
	}

	@Test
	public void transactionsAndCombinedEdits() {
		// counts[0] counts the begin calls and counts[1] counts the end calls.
		int[] counts = new int[2];
		IModelChangeTransactionListener l = new IModelChangeTransactionListener() {
			public void begin() { counts[0]++; }
			public void end() { counts[1]++; }
		};
		ws.addTransactionListener(l);
		Rectangle r = rect("r");
		try {
			// The first acquire succeeds; the second returns false while the transaction is still
			// active.
			assertTrue(ws.acquireTransaction());
			assertFalse(ws.acquireTransaction());
			edit(r, "Move", () -> r.setX(5));
			assertTrue("a nested command must not end the outer transaction", ws.isTransactionActive());
			ws.endTransaction();
			assertFalse(ws.isTransactionActive());
			assertEquals(1, counts[0]);
			assertEquals(1, counts[1]);
		} finally {
			ws.removeTransactionListener(l);
			// The transaction is ended again here, so a failed assertion above leaves no open
			// transaction for the undo below.
			ws.endTransaction();
		}
		// Undoing the Move made inside the transaction puts x back to 1.
		stack.undo();
		assertEquals(1, r.getX(), 0);

		// The command on top before the merged moves. After the two undos below it is on top
		// again, which shows the merged moves took one step.
		ICommand before = stack.getUndoCommand();
		edit(r, "Move", () -> r.setX(2));
		PropertyChangeCommand second = edit(r, "Move", () -> r.setX(3));
		assertEquals(3, r.getX(), 0);
		// After merging, the stack's undo command is the later of the two commands.
		assertSame(second, stack.getUndoCommand());
		edit(r, "Resize", () -> r.setX(4));
		stack.undo();
		assertEquals("another name is its own step", 3, r.getX(), 0);
		stack.undo();
		assertEquals("1->2 and 2->3 are one step", 1, r.getX(), 0);
		assertSame(before, stack.getUndoCommand());
		stack.redo();
		assertEquals(3, r.getX(), 0);
		edit(r, "Move", () -> { });
		assertSame("an empty edit is not stacked", second, stack.getUndoCommand());
	}

	@Test
	public void propertiesByName() {
		Rectangle r = rect("r");
		IPropertySource source = r.getAdapter(IPropertySource.class);
		// The property is set by its display name with an integer and is read back as the double
		// 3.0.
		source.setPropertyValue("Line Width", 3);
		assertEquals(3.0, r.getLineWidth(), 0);
		assertEquals(3.0, source.getPropertyValue("Line Width"));
		try {
			source.setPropertyValue("Line Width", "thick");
			fail("a value of the wrong type is refused");
		} catch (ClassCastException expected) {
			assertEquals(3.0, r.getLineWidth(), 0);
		}
		boolean shown = r.isShowLabel();
		// Both changes are recorded in one command, so a single undo reverts both.
		edit(r, "Edit", () -> {
			r.setLineWidth(5);
			r.setShowLabel(!shown);
		});
		stack.undo();
		assertEquals(3.0, r.getLineWidth(), 0);
		assertEquals(shown, r.isShowLabel());
		assertEquals(shown, source.getPropertyValue("Show label"));
		stack.redo();
		assertEquals(5.0, r.getLineWidth(), 0);
		assertEquals(!shown, r.isShowLabel());

		// a group's recorded edit holds its child events, which undo must pass over
		Group g = new Group(100, 100);
		agentClass.addModelElement(g);
		String name = g.getName();
		PropertyChangeCommand c = new PropertyChangeCommand(agentClass, g);
		c.startListen();
		// The recording holds the child-added event and the rename. After the undo the name is
		// restored but the group still has one child.
		g.addModelElement(new Rectangle());
		g.setName("renamed");
		c.stopListen();
		c.executeInStack("Edit");
		stack.undo();
		assertEquals(name, g.getName());
		assertEquals(1, g.getChildren().size());
	}

	@Test
	public void childEventsAndDeleteOrder() {
		// Each add fires one event on the agent class, three in all, and the second of these is
		// for b.
		Rectangle a = new Rectangle(0, 0, 10, 10), b = new Rectangle(20, 0, 10, 10), c = new Rectangle(40, 0, 10, 10);
		Group g = new Group(100, 100);
		agentClass.addModelElement(g);
		List<PropertyChangeEvent> events = new ArrayList<>();
		agentClass.addPropertyChangeListener(events::add);
		for (Rectangle r : Arrays.asList(a, b, c))
			g.addModelElement(r);
		assertEquals(3, events.size());
		PropertyChangeEvent e = events.get(1);
		assertEquals("Child added", e.getPropertyName());
		assertSame(g, e.getSource());
		assertSame(b, e.getNewValue());
		assertSame(g, b.getParent());

		events.clear();
		// A change on b reaches the listener on the agent class with b as the source.
		b.setX(25);
		assertEquals("x", events.get(0).getPropertyName());
		assertSame(b, events.get(0).getSource());

		events.clear();
		// After the delete is undone, b is back in the middle position with g as its parent.
		stack.execute(new DeleteCommand(b));
		assertEquals(Arrays.asList(a, c), g.getChildren());
		assertEquals("Child removed", events.get(0).getPropertyName());
		assertSame(b, events.get(0).getOldValue());
		stack.undo();
		assertEquals(Arrays.asList(a, b, c), g.getChildren());
		assertSame(g, b.getParent());

		events.clear();
		// c is moved before a, giving c, a, b, and the event's new value is the moved child c.
		g.moveBefore(c, a);
		assertEquals(Arrays.asList(c, a, b), g.getChildren());
		assertEquals("Children order changed", events.get(0).getPropertyName());
		assertSame(c, events.get(0).getNewValue());
		events.clear();
		// a is a child of g and not of the agent class, so the remove returns false.
		assertFalse(agentClass.removeModelElement(a));
		assertTrue("removing a non-child fires nothing", events.isEmpty());
	}

	@Test
	public void namesAndInputs() {
		Group g = new Group(100, 100);
		agentClass.addModelElement(g);
		Rectangle r = new Rectangle();
		r.setName("rect");
		g.addModelElement(r);
		// Free names take names inside nested groups into account: rect is used inside g, so rect1
		// is offered.
		assertEquals("names inside groups are taken", "rect1", agentClass.getFreeElementName("rect"));
		rect("rect1");
		assertEquals("rect2", g.getFreeElementName("rect"));
		// With rect and rect1 both taken, the base rect1 also gives rect2.
		assertEquals("rect2", agentClass.getFreeElementName("rect1"));
		assertEquals("oval", agentClass.getFreeElementName("oval"));

		// Input equality depends on the container only: (agentClass, r) equals (agentClass, null)
		// and has the same hash, but a different container makes it unequal.
		ElementContainerEditorInput input = new ElementContainerEditorInput(agentClass, r);
		assertEquals(input, new ElementContainerEditorInput(agentClass, null));
		assertEquals(input.hashCode(), new ElementContainerEditorInput(agentClass, null).hashCode());
		assertNotEquals(input, new ElementContainerEditorInput(new com.xj.anylogic.objectmodel.elements.ActiveObjectClass(), r));
	}

	@Test
	public void eventRules() throws Exception {
		Rectangle r = rect("r");
		List<PropertyChangeEvent> events = new ArrayList<>();
		agentClass.addPropertyChangeListener(events::add);
		// The rectangle is already at x 1.
		r.setX(1);
		assertTrue("an equal value fires nothing", events.isEmpty());
		// With firing off, the new x is still applied but no event reaches the listener.
		r.setFireEnabled(false);
		r.setX(7);
		r.setFireEnabled(true);
		assertTrue(events.isEmpty());
		assertEquals(7, r.getX(), 0);

		// The clone's change reaches no listener until the clone is added to the agent class;
		// after that its events arrive with the clone as the source.
		Rectangle copy = (Rectangle) r.clone();
		copy.setX(9);
		assertTrue("a clone passes no events to its parent", events.isEmpty());
		assertEquals(7, r.getX(), 0);
		agentClass.addModelElement(copy);
		events.clear();
		copy.setX(8);
		assertSame(copy, events.get(0).getSource());
	}
}
