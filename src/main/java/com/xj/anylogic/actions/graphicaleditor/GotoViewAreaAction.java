/*
 * Moves a canvas viewer to a stored view area. The constructor builds the menu label from the
 * area's title, or from its name when the title is blank. run first picks a zoom from the area's
 * scaling mode, then scales the area's origin by the zoom now in effect. It then shifts that point
 * by the viewport size for the chosen alignment and scrolls there. The zoom must be settled before
 * the point is scaled, because the scroll position is in zoomed pixels.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaAlignmentEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.Action;

public class GotoViewAreaAction extends Action {

	private ViewArea viewArea;
	private FigureCanvasViewer viewer;

	public GotoViewAreaAction(ViewArea viewArea, FigureCanvasViewer viewer) {
		// Ampersands in the title are doubled so the action label does not treat them as mnemonic
		// markers. A null, empty or whitespace-only title falls back to the element name, which is
		// used without escaping.
		super(String.format(UiStrings.gotoViewAreaFormat, viewArea.getTitle() != null && viewArea.getTitle().trim().length() > 0 ? viewArea.getTitle().replaceAll("&", "&&") : viewArea.getName()));

		this.viewArea = viewArea;
		this.viewer = viewer;
	}

	@Override
	public void run() {
		
		FigureCanvas figureCanvas = viewer.getFigureCanvas();
		// Origin in model coordinates; it is converted to canvas pixels only after the zoom is
		// settled below.
		Point point = new Point(viewArea.getX(), viewArea.getY());

		if (viewArea.getAreaScaling() != ViewAreaScalingEnum.NONE) {
			if (viewArea.getAreaScaling() == ViewAreaScalingEnum.SPECIFIED_ZOOM) {
				viewer.getZoomManager().setZoom(viewArea.getZoom());
			} else if (viewArea.getAreaScaling() == ViewAreaScalingEnum.ZOOM_TO_WIDTH) {
				Dimension controlSize = figureCanvas.getViewport().getSize();
				// Zoom is viewport width divided by area width: an 800-pixel viewport and a
				// 400-wide area give 2.0. Areas narrower than 10 units keep zoom 1, which also
				// rules out dividing by zero.
				float zoomX = viewArea.getWidth() >= 10 ? (float) controlSize.width / (float) viewArea.getWidth() : 1;
				viewer.getZoomManager().setZoom(zoomX);
			} else if (viewArea.getAreaScaling() == ViewAreaScalingEnum.ZOOM_TO_HEIGHT) {
				Dimension controlSize = figureCanvas.getViewport().getSize();
				float zoomY = viewArea.getHeight() >= 10 ? (float) controlSize.height / (float) viewArea.getHeight() : 1;
				viewer.getZoomManager().setZoom(zoomY);
			} else if (viewArea.getAreaScaling() == ViewAreaScalingEnum.ZOOM_TO_FIT) {
				Dimension controlSize = figureCanvas.getViewport().getSize();
				float zoomX = viewArea.getWidth() >= 10 ? (float) controlSize.width / (float) viewArea.getWidth() : 1;
				float zoomY = viewArea.getHeight() >= 10 ? (float) controlSize.height / (float) viewArea.getHeight() : 1;
				// fit both in axis - choose least scale
				viewer.getZoomManager().setZoom(zoomY < zoomX ? zoomY : zoomX);
			} else if (viewArea.getAreaScaling() == ViewAreaScalingEnum.SHRINK_TO_WIDTH) {
				// The SHRINK modes start from the stored zoom and only lower it when the area
				// would not fit. For example, a stored zoom of 1.5, a 600-pixel viewport and a
				// width of 500 give 1.2, so 1.2 is used; with a stored zoom of 1.0 the stored zoom
				// stays.
				viewer.getZoomManager().setZoom(viewArea.getZoom());
				Dimension controlSize = figureCanvas.getViewport().getSize();
				float zoomX = viewArea.getWidth() >= 10 ? (float) controlSize.width / (float) viewArea.getWidth() : 1;
				if (zoomX < viewArea.getZoom()) {
					viewer.getZoomManager().setZoom(zoomX);
				}
			} else if (viewArea.getAreaScaling() == ViewAreaScalingEnum.SHRINK_TO_HEIGHT) {
				viewer.getZoomManager().setZoom(viewArea.getZoom());
				Dimension controlSize = figureCanvas.getViewport().getSize();
				float zoomY = viewArea.getHeight() >= 10 ? (float) controlSize.height / (float) viewArea.getHeight() : 1;
				if (zoomY < viewArea.getZoom()) {
					viewer.getZoomManager().setZoom(zoomY);
				}
			} else if (viewArea.getAreaScaling() == ViewAreaScalingEnum.SHRINK_TO_FIT) {
				viewer.getZoomManager().setZoom(viewArea.getZoom());
				Dimension controlSize = figureCanvas.getViewport().getSize();
				float zoomX = viewArea.getWidth() >= 10 ? (float) controlSize.width / (float) viewArea.getWidth() : 1;
				float zoomY = viewArea.getHeight() >= 10 ? (float) controlSize.height / (float) viewArea.getHeight() : 1;
				float zoom = zoomY < zoomX ? zoomY : zoomX;
				// fit both in axis - choose least scale
				if (zoom < viewArea.getZoom()) {
					viewer.getZoomManager().setZoom(zoom);
				}
			}
		}

		// The zoom is read back from the manager rather than from a local value, so this also
		// covers NONE, where the current zoom is left untouched.
		point.scale(viewer.getZoomManager().getZoom());

		// The viewport size is read again here, after any zoom change above.
		alignPoint(point, figureCanvas.getViewport().getSize(), viewArea.getAlignTo());

		figureCanvas.scrollTo(point.x, point.y);
	}

	/**
	 * Shifts the scroll target so the area's origin lands at the chosen viewport corner or centre
	 * instead of the top-left. CENTER with an 800x600 viewport subtracts 400 and 300. Any
	 * alignment not listed leaves the point unchanged.
	 */
	private void alignPoint(Point p, Dimension controlSize, ViewAreaAlignmentEnum align) {
		if (align == ViewAreaAlignmentEnum.TOP_RIGHT) {
			p.x -= controlSize.width;
		} else if (align == ViewAreaAlignmentEnum.BOTTOM_LEFT) {
			p.y -= controlSize.height;
		} else if (align == ViewAreaAlignmentEnum.BOTTOM_RIGHT) {
			p.x -= controlSize.width;
			p.y -= controlSize.height;
		} else if (align == ViewAreaAlignmentEnum.CENTER) {
			p.x -= controlSize.width / 2;
			p.y -= controlSize.height / 2;
		}
	}
}
