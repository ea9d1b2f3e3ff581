/*
 * Runs the editor's view controls and reads back the zoom, the combo text, the grid layer and the
 * snap manager, then canvas pixels copied from the screen. The toggles are clicked through select,
 * which changes a check action's state before running it, as a menu click would. The second test
 * draws a translucent polygon and checks that a zoom in and out leaves its painted colour
 * unchanged.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 10: the tool bar's zoom buttons and zoom box, the grid and snap toggles, Go to View Area,
 * and the View menu's Show Axes and Zoom to Fit contributed in plugin.xml.
 */
public class ZoomAndViewTest extends EditorTestCase {

	/**
	 * Casts the item found by id and returns its action.
	 */
	private static IAction action(IContributionManager manager, String id) {
		return ((ActionContributionItem) manager.find(id)).getAction();
	}

	/**
	 * Searches depth-first in child order and returns the first Combo found, or null. The zoom box
	 * is assumed to be the first Combo in the editor's shell.
	 */
	private static Combo findCombo(Control control) {
		if (control instanceof Combo) {
			return (Combo) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Combo combo = findCombo(child);
				if (combo != null) {
					return combo;
				}
			}
		}
		return null;
	}

	/** Clicks a menu item as the user would: toggles a check item, then selects it. */
	private static void select(IAction proxy) {
		// For a check item, the state is flipped first, because the action reads isChecked when it
		// runs.
		if (proxy.getStyle() == IAction.AS_CHECK_BOX) {
			proxy.setChecked(!proxy.isChecked());
		}
		proxy.runWithEvent(new Event());
	}

	/** The colour the canvas shows at the model point, read back from the screen. */
	private RGB pixel(double x, double y) {
		// toCanvas maps the model point to canvas pixels. A 1 x 1 copy of the canvas area then
		// holds that pixel, so the canvas must be showing and uncovered.
		Point p = toCanvas(x, y);
		Image image = new Image(Display.getCurrent(), 1, 1);
		GC gc = new GC(viewer.getFigureCanvas());
		gc.copyArea(image, p.x, p.y);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data.palette.getRGB(data.getPixel(0, 0));
	}

	@Test
	public void zoomGridViewAreasAndViewMenu() {
		IContributionManager toolBar = editor.getEditorSite().getActionBars().getToolBarManager();
		Combo zoomBox = findCombo(editor.getSite().getShell());
		// From 100%, one zoom in gives 1.5, and two zoom outs then go through 1 to 0.75.
		action(toolBar, "com.xj.anylogic.actions.zoom.ZoomInAction").run();
		assertEquals(1.5, viewer.getZoomManager().getZoom(), 0);
		assertEquals("150%", zoomBox.getText());
		action(toolBar, "com.xj.anylogic.actions.zoom.ZoomOutAction").run();
		action(toolBar, "com.xj.anylogic.actions.zoom.ZoomOutAction").run();
		assertEquals(0.75, viewer.getZoomManager().getZoom(), 0);
		action(toolBar, "com.xj.anylogic.actions.zoom.Zoom100Action").run();
		assertEquals(1, viewer.getZoomManager().getZoom(), 0);
		zoomBox.setFocus();
		zoomBox.setText("300%");
		// The keypad Enter commits the typed zoom text.
		key(SWT.KEYPAD_CR);
		assertEquals(3, viewer.getZoomManager().getZoom(), 0);
		// text typed after the shown "300%" is no zoom: the zoom and the text stay
		zoomBox.setText("300%250");
		key(SWT.KEYPAD_CR);
		assertEquals(3, viewer.getZoomManager().getZoom(), 0);
		assertEquals("300%", zoomBox.getText());

		IAction grid = action(toolBar, "com.xj.anylogic.actions.grid.showgrid");
		// Both toggles start on, so one select turns off the grid and then snapping.
		select(grid);
		assertFalse(((GridLayer) viewer.getLayer("Grid Layer")).isGridVisible());
		IAction snap = action(toolBar, "com.xj.anylogic.actions.grid.enablegrid");
		select(snap);
		assertFalse(viewer.getSnapManager().isEnabled());

		// Back at 100%, drag coordinates map one-to-one onto the model.
		action(toolBar, "com.xj.anylogic.actions.zoom.Zoom100Action").run();
		CreateElementsTest.pick(page, ViewArea.class);
		drag(400, 300, 500, 380);
		// The drag from (400, 300) to (500, 380) draws the view area, which is the agent class's
		// last child.
		ViewArea area = (ViewArea) agentClass.getChildren().get(agentClass.getChildren().size() - 1);
		area.setName("overview");
		area.setAreaScaling(ViewAreaScalingEnum.SPECIFIED_ZOOM);
		area.setZoom(2);
		// a shape made after the view area is painted: its inside leaves the plain canvas
		RGB plain = pixel(140, 125);
		CreateElementsTest.pick(page, Rectangle.class);
		drag(100, 100, 180, 150);
		assertNotEquals(plain, pixel(140, 125));
		agentClass.addModelElement(new Rectangle(1600, 1200, 100, 60));
		IAction viewAreas = action(toolBar, "com.xj.anylogic.actions.graphicaleditor.ViewAreaAction");
		assertTrue(viewAreas.isEnabled());
		Menu menu = viewAreas.getMenuCreator().getMenu(viewer.getFigureCanvas());
		// Go to overview is the last item of the drop-down menu.
		MenuItem goTo = menu.getItem(menu.getItemCount() - 1);
		assertTrue(goTo.getText().contains("overview"));
		goTo.notifyListeners(SWT.Selection, new Event());
		flush();
		assertEquals(2, viewer.getZoomManager().getZoom(), 0);
		// The view area's corner (400, 300) at zoom 2 lies at canvas (800, 600), and that becomes
		// the view's origin.
		assertEquals("800,600", viewer.getViewLocation().x + "," + viewer.getViewLocation().y);

		IMenuManager view = (IMenuManager) editor.getEditorSite().getActionBars().getMenuManager().find("AL.View");
		IAction axes = action(view, "com.xj.anylogic.actions.grid.showaxes");
		assertTrue(axes.isChecked());
		select(axes);
		assertFalse(((GridLayer) viewer.getLayer("Grid Layer")).isAxesVisible());
		select(axes);
		assertTrue(((GridLayer) viewer.getLayer("Grid Layer")).isAxesVisible());

		// Zoom to Fit opens a modal dialog that blocks select. A timer records the active shell's
		// title after 500 ms and closes the shell, so select returns and the title can be checked.
		final String[] dialog = new String[1];
		Display.getCurrent().timerExec(500, () -> {
			Shell shell = Display.getCurrent().getActiveShell();
			dialog[0] = shell.getText();
			shell.close();
		});
		select(action(view, "com.xj.anylogic.actions.zoom.ZoomToFitAction"));
		assertEquals("Information", dialog[0]);
	}

	/** A translucent fill is painted once however the canvas is redrawn: a zoom cycle keeps its colour. */
	@Test
	public void translucentFillKeepsItsColourThroughZoom() {
		// The plain colour is read first for comparison.
		RGB plain = pixel(140, 120);
		CreateElementsTest.pick(page, PolygonNode.class);
		// Clicks at (100, 100) and (200, 100) and a double-click at (150, 180) close a triangle.
		// At y 120 it spans x 112.5..187.5, so (140, 120) is inside.
		click(100, 100);
		click(200, 100);
		doubleClick(150, 180);
		RGB created = pixel(140, 120);
		assertNotEquals(plain, created);
		IContributionManager toolBar = editor.getEditorSite().getActionBars().getToolBarManager();
		// Each zoom step is flushed so the canvas is really repainted before the next step.
		action(toolBar, "com.xj.anylogic.actions.zoom.ZoomInAction").run();
		flush();
		action(toolBar, "com.xj.anylogic.actions.zoom.ZoomOutAction").run();
		flush();
		assertEquals(created, pixel(140, 120));
	}
}
