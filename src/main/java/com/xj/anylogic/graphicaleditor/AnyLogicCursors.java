/*
 * Builds the editor's custom mouse cursors once, when the class is first loaded, from GIF images
 * in the graphical editor plug-in's bundle, each with a fixed hot spot. They are exposed as static
 * constants alongside those inherited from draw2d's Cursors. Opposite resize directions share one
 * Cursor object, so the eight size constants hold four distinct cursors. Loading needs the plug-in
 * activator to exist already, because the image manager is obtained from its bundle.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.ImageManager;

import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Cursor;

public class AnyLogicCursors extends Cursors {
	
	public static final Cursor GE_CURVE;
	public static final Cursor GE_CLONE;
	public static final Cursor GE_CROSS;
	public static final Cursor GE_FIGURE;
	public static final Cursor GE_MOVE;
	public static final Cursor GE_DENIED;
	public static final Cursor GE_NORMAL;
	public static final Cursor GE_OVER;
	public static final Cursor GE_PANNING;
	public static final Cursor GE_READY_TO_PANNING;
	public static final Cursor GE_ROTATION;
	public static final Cursor GE_HANDLE;	
	public static final Cursor GE_SIZEN;
	public static final Cursor GE_SIZES;	
	public static final Cursor GE_SIZEW;
	public static final Cursor GE_SIZEE;
	public static final Cursor GE_SIZENW;
	public static final Cursor GE_SIZENE;
	public static final Cursor GE_SIZESW;
	public static final Cursor GE_SIZESE;
	public static final Cursor GE_LEGEND;
	public static final Cursor GE_ADD_TO_GROUP;
	/**
	 * This is declared before the static block because static initialisers run in textual order,
	 * and createCursor reads this field.
	 */
	private static final ImageManager imageManager = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());
	
	static {
		
		// The two numbers are the hot spot, the pixel from the image's top-left corner that marks
		// the pointer position; (0,0) is the corner itself.
		GE_CURVE = createCursor("icons/cursors/change-curve.gif", 0, 0);
		GE_CLONE = createCursor("icons/cursors/clone.gif", 0, 0);
		GE_CROSS = createCursor("icons/cursors/cross.gif", 7, 7);
		GE_FIGURE = createCursor("icons/cursors/figure.gif", 0, 0);
		GE_MOVE = createCursor("icons/cursors/move.gif", 0, 0);
		GE_DENIED = createCursor("icons/cursors/noop.gif", 0, 0);
		GE_NORMAL = createCursor("icons/cursors/normal.gif", 0, 0);
		GE_OVER = createCursor("icons/cursors/over.gif", 0, 0);
		GE_PANNING = createCursor("icons/cursors/pan.gif", 6, 4);
		GE_READY_TO_PANNING = createCursor("icons/cursors/topan.gif", 2, 4);
		GE_ROTATION = createCursor("icons/cursors/rotation.gif", 8, 8);
		GE_HANDLE = createCursor("icons/cursors/point.gif", 0, 0);
		
		GE_SIZEW = createCursor("icons/cursors/rhorizontal.gif", 8, 4);
		// East is the same Cursor object as west, not a copy, so disposing either would dispose
		// both; the same holds for the S, SE and SW pairs below.
		GE_SIZEE = GE_SIZEW;
		GE_SIZEN = createCursor("icons/cursors/rvertical.gif", 4, 8);
		GE_SIZES = GE_SIZEN;		
		GE_SIZENW = createCursor("icons/cursors/rdiagonal2.gif", 8, 8);
		GE_SIZESE = GE_SIZENW;		
		GE_SIZENE = createCursor("icons/cursors/rdiagonal1.gif", 8, 8);
		GE_SIZESW = GE_SIZENE;
		GE_LEGEND = createCursor("icons/cursors/legend.gif", 11, 11);
		GE_ADD_TO_GROUP = createCursor("icons/cursors/addtogroup.gif", 0, 0);
	}
	
	/**
	 * Passing a null device lets SWT fall back to the current display, so the class must first be
	 * loaded on a thread that has one.
	 */
	private static Cursor createCursor(String path, int hotSpotX, int hotSpotY) {
		ImageDescriptor descriptor = imageManager.findImage(path);
		return new Cursor(null, descriptor.getImageData(), hotSpotX, hotSpotY);
	}
}
