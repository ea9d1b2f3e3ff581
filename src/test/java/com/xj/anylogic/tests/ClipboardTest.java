/*
 * Drives the editor's global Cut, Copy, Paste and Delete handlers and the Edit menu's Copy as
 * Image. The shapes used are rectangles, two states joined by a transition, and a ground made from
 * walls. Helpers add 40 by 20 rectangles, fetch a global handler by its ActionFactory id, and list
 * only the rectangle children. Most edits are undone through the workspace command stack, so each
 * step starts again from the children a then b.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

/**
 * Job 6: Cut, Copy, Paste and Delete as the editor's global actions, and Copy as Image from the
 * Edit menu; each edit of the model is undoable.
 */
public class ClipboardTest extends EditorTestCase {

	private Rectangle rect(String name, double x, double y) {
		Rectangle r = new Rectangle(x, y, 40, 20);
		r.setName(name);
		agentClass.addModelElement(r);
		return r;
	}

	/**
	 * The handler is looked up by the factory's id in the editor's action bars.
	 */
	private IAction global(ActionFactory factory) {
		IActionBars bars = editor.getEditorSite().getActionBars();
		return bars.getGlobalActionHandler(factory.getId());
	}

	/** The class's children less the agent link every new class holds. */
	private List<AbstractModelElement> children() {
		// Only rectangles are kept, in child order, so comparisons with lists of a and b also
		// check their order.
		List<AbstractModelElement> list = agentClass.getChildren();
		list.removeIf(e -> !(e instanceof Rectangle));
		return list;
	}

	@Test
	public void cutCopyPasteDeleteAndCopyAsImage() throws Exception {
		Rectangle a = rect("a", 100, 100);
		Rectangle b = rect("b", 200, 150);
		flush();
		viewer.setSelectionToElements(Arrays.asList(a, b), true);
		IAction copy = global(ActionFactory.COPY), paste = global(ActionFactory.PASTE);
		assertTrue(copy.isEnabled());
		copy.run();
		assertTrue(paste.isEnabled());
		paste.run();
		flush();
		// A copy is taken so that removing the originals leaves exactly the pasted rectangles.
		List<AbstractModelElement> pasted = new ArrayList<>(children());
		pasted.removeAll(Arrays.asList(a, b));
		assertEquals(2, pasted.size());
		Rectangle pa = (Rectangle) pasted.get(0), pb = (Rectangle) pasted.get(1);
		assertNotSame(a, pa);
		assertFalse("a".equals(pa.getName()) || "b".equals(pb.getName()));
		// The paste keeps the relative placement: b sits 200-100=100 to the right of a and
		// 150-100=50 below it.
		assertEquals(100, pb.getX() - pa.getX(), 1e-9);
		assertEquals(50, pb.getY() - pa.getY(), 1e-9);
		// After a paste the new copies become the selection, in the same order as the children.
		assertEquals(new ArrayList<>(pasted), new ArrayList<>(viewer.getSelectedElements()));
		AnylogicWorkspace.getCommandStack().undo();
		assertEquals(Arrays.asList(a, b), children());

		viewer.setSelectionToElements(Arrays.asList(b), true);
		IAction cut = global(ActionFactory.CUT);
		assertTrue(cut.isEnabled());
		cut.run();
		flush();
		assertEquals(Arrays.asList(a), children());
		paste.run();
		flush();
		assertEquals(2, children().size());
		// The first undo takes back the paste and the second takes back the cut, which puts b back
		// after a.
		AnylogicWorkspace.getCommandStack().undo();
		AnylogicWorkspace.getCommandStack().undo();
		assertEquals(Arrays.asList(a, b), children());

		viewer.setSelectionToElements(Arrays.asList(a), true);
		IAction delete = global(ActionFactory.DELETE);
		assertTrue(delete.isEnabled());
		delete.run();
		assertEquals(Arrays.asList(b), children());
		AnylogicWorkspace.getCommandStack().undo();
		assertEquals(Arrays.asList(a, b), children());

		IContributionManager edit = (IContributionManager) editor.getEditorSite().getActionBars().getMenuManager().find("AL.Edit");
		// Copy as Image is reached through the Edit menu by its id rather than as a global
		// handler.
		IAction image = ((ActionContributionItem) edit.find("com.xj.anylogic.actions.graphicaleditor.CopyAsImageAction")).getAction();
		viewer.setSelectionToElements(Arrays.asList(a, b), true);
		assertTrue(image.isEnabled());
		image.run();
		ImageData data = (ImageData) AnylogicWorkspace.getClipboard().getContents(ImageTransfer.getInstance());
		// a spans x 100..140 and b spans 200..240, so the picture is at least 140 wide; their y
		// ranges 100..120 and 150..170 give at least 70.
		assertTrue(data.width >= 140 && data.height >= 70);
	}

	/** A pasted connection joins the pasted copies of its ends, not the originals. */
	@Test
	public void pastedTransitionJoinsPastedStates() throws Exception {
		// Each state is drawn by a drag, and the transition is made by clicking inside the first
		// state and then the second.
		CreateElementsTest.pick(page, State.class);
		drag(100, 100, 200, 160);
		CreateElementsTest.pick(page, State.class);
		drag(300, 100, 400, 160);
		CreateElementsTest.pick(page, Transition.class);
		click(150, 130);
		click(350, 130);
		List<AbstractModelElement> before = agentClass.getChildren();
		// The two states and the transition are the last three children.
		viewer.setSelectionToElements(before.subList(before.size() - 3, before.size()), true);
		global(ActionFactory.COPY).run();
		global(ActionFactory.PASTE).run();
		List<AbstractModelElement> pasted = agentClass.getChildren();
		pasted.removeAll(before);
		assertEquals(3, pasted.size());
		// The paste keeps the copied order, so index 2 is the transition and indices 0 and 1 are
		// its pasted ends.
		Transition pt = (Transition) pasted.get(2);
		assertSame(pasted.get(0), pt.getSource());
		assertSame(pasted.get(1), pt.getTarget());
	}

	/** The unlicensed copy cuts a ground as Delete would, but keeps it off the clipboard as Copy does. */
	@Test
	public void cutGroundIsNotPasted() throws Exception {
		Wall w1 = new Wall(), w2 = new Wall();
		agentClass.addModelElement(w1);
		agentClass.addModelElement(w2);
		flush();
		viewer.setSelectionToElements(Arrays.asList(w1, w2), true);
		MenuManager menu = new MenuManager();
		viewer.menuAboutToShow(menu);
		// Runs the context menu's create entry for the two selected walls; the walls' new parent
		// is then selected.
		EditPointsTest.find(menu, "create").run();
		flush();
		assertTrue(viewer.getSelectedElements().contains(w1.getParent()));
		global(ActionFactory.CUT).run();
		assertFalse(agentClass.getChildren().contains(w1.getParent()));
		// After the cut and the paste, no child of the class is a Ground.
		global(ActionFactory.PASTE).run();
		for (AbstractModelElement e : agentClass.getChildren())
			assertFalse(e instanceof Ground);
	}
}
