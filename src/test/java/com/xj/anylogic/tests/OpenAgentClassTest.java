package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.application.Perspective;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;
import com.xj.anylogic.views.palette.GEPaletteView;
import com.xj.anylogic.views.palette.model.PaletteItem;
import com.xj.anylogic.views.palette.model.PalettePage;

import org.junit.Test;

/**
 * Job 1: an agent class opens in the editor with its elements, the grid, the axes and the palette
 * view beside it; opening the same class again finds the open editor.
 */
public class OpenAgentClassTest extends EditorTestCase {

	@Test
	public void editorShowsClassGridAndPalette() throws Exception {
		assertSame(agentClass, editor.getContainerElement());
		GridLayer grid = (GridLayer) viewer.getLayer("Grid Layer");
		assertTrue(grid.isVisible());
		assertTrue(grid.isAxesVisible());
		// The palette opens on its first page: that page's items are shown, labelled, the others not
		GEPaletteView palette = (GEPaletteView) page.findView(Perspective.PALETTE_VIEW_ID);
		PalettePage first = palette.getPages().iterator().next();
		assertSame(first, palette.getActivePage());
		for (PalettePage p : palette.getPages()) {
			for (String category : p.getCategories()) {
				for (PaletteItem item : p.getItems(category)) {
					assertFalse(item.getName().isEmpty());
					assertEquals(item.getName(), p == first, CreateElementsTest.shown(CreateElementsTest.find(palette.getNavigationPane().getShell(), item)));
				}
			}
		}

		Rectangle rectangle = new Rectangle();
		rectangle.setX(40);
		rectangle.setY(30);
		agentClass.addModelElement(rectangle);
		flush();
		assertNotNull(viewer.getFigureManager().getFigureByModelElement(rectangle));

		int editors = page.getEditorReferences().length;
		page.openEditor(new ElementContainerEditorInput(agentClass, null), editor.getSite().getId());
		assertEquals(editors, page.getEditorReferences().length);
	}
}
