/*
 * Defines the base palette page, which holds a page name, an icon and a layout for its items. A
 * null icon is replaced by the library-view image, and the layout starts as a list layout that
 * subclasses or callers may swap.
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.palletecomposites.GraphicsPage;
import com.xj.anylogic.components.palletecomposites.layout.GraphicsLayout;
import com.xj.anylogic.components.palletecomposites.layout.ListLayout;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;

import org.eclipse.swt.graphics.Image;

public class PalettePage extends GraphicsPage {

	/**
	 * Static, so the plugin bundle's image manager is looked up once, when the class loads.
	 */
	private final static ImageManager imageManager = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());
	private Image pageImage = null;
	protected GraphicsLayout paletteLayout = new ListLayout();
	
	public PalettePage(String pageName, Image image) {
		this.pageName = pageName;
		// Without this fallback, a page built with a null icon, as LibraryPage and PicturesPage
		// may pass, would have no image.
		this.pageImage = image == null ? imageManager.findImage("icons/eview16/Library_view.gif").createImage() : image;
	}
	
	public Image getPageImage() {
		return pageImage;
	}
	
	public GraphicsLayout getLayout() {
		return paletteLayout;
	}

	public void setLayout(GraphicsLayout paletteLayout) {
		this.paletteLayout = paletteLayout;
	}
}
