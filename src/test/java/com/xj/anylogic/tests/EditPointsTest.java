package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.graphicaleditor.edit.PointableEditor;
import com.xj.anylogic.graphicaleditor.edit.PolylineEditor;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.junit.Test;

/**
 * Job 5: the point actions of the viewer's context menu: Edit Points, Split, Change Direction and
 * Append Points on a polyline, Add Points on a queue line, Control Points on a curve, each checked
 * on the model and undone.
 */
public class EditPointsTest extends EditorTestCase {

	static IAction find(IMenuManager menu, String text) {
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText()))
				return ((ActionContributionItem) item).getAction();
			if (item instanceof IMenuManager) {
				IAction a = find((IMenuManager) item, text);
				if (a != null)
					return a;
			}
		}
		return null;
	}

	private IAction action(String text, AbstractModelElement... selection) {
		viewer.setSelectionToElements(List.of(selection), true);
		flush();
		return find(menu(), text);
	}

	private MenuManager menu() {
		MenuManager menu = new MenuManager();
		viewer.menuAboutToShow(menu);
		return menu;
	}

	private Polyline polyline(double... xy) {
		Polyline line = new Polyline(100, 100);
		PointList points = new PointList();
		for (int i = 0; i < xy.length; i += 2)
			points.addPoint((int) xy[i], (int) xy[i + 1]);
		line.setPointList(points);
		agentClass.addModelElement(line);
		flush();
		return line;
	}

	private List<Polyline> polylines() {
		List<Polyline> list = new ArrayList<>();
		for (AbstractModelElement e : agentClass.getChildren())
			if (e instanceof Polyline)
				list.add((Polyline) e);
		return list;
	}

	@Test
	public void pointActionsChangeThePolyline() throws Exception {
		Polyline line = polyline(0, 0, 100, 0, 100, 100, 0, 100);

		// A selected polyline shows its point handles; the menu toggles to the line editor and back
		action("Stop Editing Points", line).run();
		flush();
		assertTrue(viewer.getCurrentEditor() instanceof PolylineEditor);
		find(menu(), "Edit Points").run();
		flush();
		assertTrue(viewer.getCurrentEditor() instanceof PointableEditor);

		// Split: pick the point (100,100) of the line (model 200,200)
		action("Split", line).run();
		mouseMove(200, 200);
		click(200, 200);
		assertEquals(2, polylines().size());
		assertEquals(3, line.getPointList().size());
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertEquals(1, polylines().size());
		assertEquals(4, line.getPointList().size());

		// Change Direction: the last point becomes the first, the shape stays in place
		action("Change Direction", line).run();
		flush();
		assertEquals(100, line.getX(), 1e-9);
		assertEquals(200, line.getY(), 1e-9);
		assertPoint(100, -100, line, 2);
		assertPoint(0, -100, line, 3);
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertEquals(100, line.getY(), 1e-9);

		// Append Points: pick the end point (0,100), then add a point at model (50,250)
		action("Append Points", line).run();
		mouseMove(100, 200);
		click(100, 200);
		click(50, 250);
		mouseMove(20, 250);
		doubleClick(20, 250);
		assertEquals(6, line.getPointList().size());
		assertPoint(-50, 150, line, 4);
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertEquals(4, line.getPointList().size());
	}

	@Test
	public void queueLinePointsAndCurveControlPoints() throws Exception {
		CreateElementsTest.pick(page, QueueLine.class);
		click(100, 300);
		doubleClick(200, 300);
		QueueLine queue = (QueueLine) agentClass.getChildren().get(agentClass.getChildren().size() - 1);
		int size = queue.getPointList().size();
		// Add Points continues the queue from its start (100,300)
		action("Add Points", queue).run();
		mouseMove(60, 300);
		click(60, 300);
		mouseMove(60, 340);
		doubleClick(60, 340);
		assertEquals(60, queue.getX(), 1e-9);
		assertEquals(340, queue.getY(), 1e-9);
		assertTrue(queue.getPointList().size() > size);
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertEquals(100, queue.getX(), 1e-9);
		assertEquals(size, queue.getPointList().size());

		Curve curve = new Curve(100, 100);
		PointList points = new PointList();
		points.addPoint(0, 0);
		points.addPoint(100, 0);
		points.addPoint(100, 100);
		curve.setPointList(points);
		agentClass.addModelElement(curve);
		flush();
		IAction controlPoints = action("Control Points", curve);
		assertFalse(controlPoints.isChecked());
		controlPoints.run();
		flush();
		assertTrue(curve.isControlPoints());
		assertEquals(9, curve.getPointList().size());
		assertPoint(100, 100, curve, 6);
		// a press on the upper-left rim of the handle of the point (100,0) (model 200,100) drags it
		drag(196, 96, 216, 96);
		assertPoint(120, 0, curve, 3);
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		// CTRL pressed and let go while an anchor is dragged: the anchor follows the pointer again
		mouseMove(200, 100);
		mouseDown(200, 100);
		mouseMove(200, 110);
		modifier(SWT.CTRL, true);
		modifier(SWT.CTRL, false);
		mouseMove(200, 140);
		mouseUp(200, 140);
		assertPoint(100, 40, curve, 3);
		AnylogicWorkspace.getCommandStack().undo();
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertFalse(curve.isControlPoints());
		assertEquals(3, curve.getPointList().size());
	}

	private static void assertPoint(double x, double y, IPolylineModel line, int i) {
		assertEquals(x, line.getPointList().getPoint(i).preciseX(), 1e-9);
		assertEquals(y, line.getPointList().getPoint(i).preciseY(), 1e-9);
	}
}
