/*
 * Each check selects elements, builds the viewer's context menu for that selection, finds an item
 * by its text through EditPointsTest.find and runs it. The result is then compared with the agent
 * class's children, or the new markup is inspected, and an undo restores the shapes. Child kinds
 * are compared by class in child order, so the expected lists depend on each converted shape
 * keeping its position. The second test also checks that an item is no longer offered once its
 * condition stops holding.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.PolygonArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.RectangleArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;

/**
 * Job 11: the markup items of the viewer's context menu: Convert to Walls, Network Elements, Rail
 * Elements, Target Lines and Areas, Create node, Add Service and the ground's create item.
 */
public class MarkupActionsTest extends EditorTestCase {

	/**
	 * Sets the selection and flushes so the viewer sees it before the menu is filled. Returns null
	 * when no item has that text, which the Create node check relies on.
	 */
	private IAction action(String text, AbstractModelElement... selection) {
		viewer.setSelectionToElements(List.of(selection), true);
		flush();
		MenuManager menu = new MenuManager();
		viewer.menuAboutToShow(menu);
		return EditPointsTest.find(menu, text);
	}

	/**
	 * Uses the item text as the assertion message, so a missing item is named in the failure, and
	 * flushes after running so the figures are updated before the checks.
	 */
	private void run(String text, AbstractModelElement... selection) {
		IAction action = action(text, selection);
		assertNotNull(text, action);
		action.run();
		flush();
	}

	/**
	 * Generic so callers keep the concrete type; the cast throws ClassCastException for anything
	 * that is not an AbstractModelElement.
	 */
	private <T> T add(T element) {
		agentClass.addModelElement((AbstractModelElement) element);
		return element;
	}

	/**
	 * The three points (0,0), (100,0) and (100,60) are set after the line is added to the agent
	 * class.
	 */
	private Polyline polyline(double x, double y) {
		Polyline line = add(new Polyline(x, y));
		PointList points = new PointList();
		points.addPoint(0, 0);
		points.addPoint(100, 0);
		points.addPoint(100, 60);
		line.setPointList(points);
		return line;
	}

	/**
	 * Leaves out AgentLink children, so the lists compare only the shapes and markup the test
	 * creates.
	 */
	private List<Class<?>> kinds() {
		List<Class<?>> list = new ArrayList<>();
		for (AbstractModelElement e : agentClass.getChildren())
			if (!(e instanceof AgentLink))
				list.add(e.getClass());
		return list;
	}

	/** The class's last child of the given kind, or null. */
	private <T> T last(Class<T> type) {
		T found = null;
		for (AbstractModelElement e : agentClass.getChildren())
			if (type.isInstance(e))
				found = type.cast(e);
		return found;
	}

	/**
	 * Flushes after the undo, so the viewer shows the restored elements before the next menu is
	 * built.
	 */
	private static void undo() {
		AnylogicWorkspace.getCommandStack().undo();
		flush();
	}

	@Test
	public void convertShapesToMarkup() throws Exception {
		Rectangle rectangle = add(new Rectangle(50, 50, 80, 40));
		Oval oval = add(new Oval(300, 100, 30, 20));
		Polyline line = polyline(100, 200);
		flush();

		// All three shapes are converted by one item. The new selection holds the walls in the
		// same order as the shapes, so the first is read as the RectangleWall and the third as the
		// Wall.
		run("Convert to Walls", rectangle, oval, line);
		assertEquals(List.of(RectangleWall.class, OvalWall.class, Wall.class), kinds());
		RectangleWall rw = (RectangleWall) viewer.getSelectedElements().iterator().next();
		assertEquals(80, rw.getWidth(), 1e-9);
		assertEquals(50, rw.getX(), 1e-9);
		Wall wall = (Wall) new ArrayList<>(viewer.getSelectedElements()).get(2);
		assertEquals(9, wall.getPointList().size());
		// One undo brings back all three shapes, so the conversion is a single stack step.
		undo();
		assertEquals(List.of(Rectangle.class, Oval.class, Polyline.class), kinds());

		// A line between two rectangles of a group becomes a path joining two nodes
		Group group = add(new Group(0, 0));
		Rectangle start = new Rectangle(100, 180, 40, 40);
		Rectangle end = new Rectangle(200, 240, 40, 40);
		Polyline inGroup = new Polyline(120, 200);
		inGroup.setPointList(line.getPointList());
		group.addModelElement(start);
		group.addModelElement(end);
		group.addModelElement(inGroup);
		flush();
		// Converting the whole group empties it, and the group's line becomes a path whose two
		// ends are rectangle nodes.
		run("Convert to Network Elements", group);
		Path path = last(Path.class);
		assertTrue(path.getSource() instanceof RectangleNode);
		assertTrue(path.getTarget() instanceof RectangleNode);
		assertTrue(group.getChildren().isEmpty());
		undo();
		// The undo restores the group's children in their original order. The group is then
		// removed directly rather than through the stack, so the later kinds() comparison sees
		// only the three original shapes.
		assertEquals(List.of(start, end, inGroup), group.getChildren());
		agentClass.removeModelElement(group);

		// A line of a group ending in an oval's outer half becomes a track joined to the oval's switch
		Group yard = add(new Group(0, 0));
		Polyline rail = new Polyline(300, 300);
		rail.setPointList(line.getPointList());
		yard.addModelElement(new Oval(400, 380, 30, 30));
		yard.addModelElement(rail);
		flush();
		run("Convert to Rail Elements", yard);
		RailTrack track = last(RailTrack.class);
		assertTrue(track.getTarget() instanceof RailroadSwitch);
		undo();
		agentClass.removeModelElement(yard);

		// These conversions act on the original oval, line and rectangle, which were restored by
		// the earlier undo; each one is undone before the next item runs.
		run("Convert to Rail Elements", oval, line);
		assertTrue(kinds().containsAll(List.of(RailroadSwitch.class, RailTrack.class)));
		undo();
		run("Convert to Target Lines", line);
		assertTrue(kinds().contains(TargetLine.class));
		undo();
		run("Convert to Areas", rectangle, line);
		assertTrue(kinds().containsAll(List.of(RectangleArea.class, PolygonArea.class)));
		undo();
		assertEquals(List.of(Rectangle.class, Oval.class, Polyline.class), kinds());
	}

	@Test
	public void nodeServiceAndGround() throws Exception {
		// The node is marked fake, so the Create node item is offered for it. Once the item has
		// cleared the flag, action() finds no such item and returns null.
		PointNode node = add(new PointNode());
		node.setFakeNode(true);
		CreateElementsTest.dragItem(this, ServiceWithLine.class, 300, 300);
		// The service element dragged from the palette is the class's last child.
		ServiceWithLine services = (ServiceWithLine) agentClass.getChildren().get(agentClass.getChildren().size() - 1);

		run("Create node", node);
		assertFalse(node.isFakeNode());
		assertNull(action("Create node", node));

		run("Add Service", services);
		// Add Service appends a second service placed 20 to the right of the first, and one undo
		// removes it again.
		assertEquals(2, services.getServices().size());
		assertEquals(20, services.getServices().get(1).getX() - services.getServices().get(0).getX(), 1e-9);
		undo();
		assertEquals(1, services.getServices().size());

		RectangleArea area = add(new RectangleArea());
		Wall wall = add(new Wall());
		flush();
		// The create item wraps the area and the wall in a new Ground, which becomes the last
		// child and their parent. The undo returns the wall to the agent class and removes the
		// ground.
		run("create", area, wall);
		Ground ground = (Ground) agentClass.getChildren().get(agentClass.getChildren().size() - 1);
		assertSame(ground, area.getParent());
		assertSame(ground, wall.getParent());
		undo();
		assertSame(agentClass, wall.getParent());
		assertFalse(agentClass.getChildren().contains(ground));
	}
}
