package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.layers.ExtendedFigureCanvas;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Pans the view for the tool that owns it: a right-button press arms it, and a move with the right
 * button held scrolls the view by the mouse delta once the pointer has left a small threshold.
 * Ctrl with an arrow key scrolls the view by a tenth of its size. The pan methods return true
 * while they consume the event, so the owner skips its own handling.
 */
public class PanningTool extends AbstractTool {

	/** Pixels the pointer must travel before a right drag counts as panning. */
	private static final int THRESHOLD = 3;

	private final AbstractTool owner;
	private boolean armed;
	private boolean panning;
	private final Point start = new Point();
	private final Point startView = new Point();

	public PanningTool(AbstractTool owner) {
		this.owner = owner;
	}

	@Override
	public FigureCanvasViewer getViewer() {
		return owner.getViewer();
	}

	@Override
	public Cursor getCursor() {
		return panning ? AnyLogicCursors.GE_PANNING : AnyLogicCursors.GE_READY_TO_PANNING;
	}

	/** Remembers where the right button went down and where the view was. */
	public void startPanning(MouseEvent e) {
		armed = true;
		panning = false;
		start.setLocation(e.x, e.y);
		startView.setLocation(getViewer().getViewLocation());
	}

	public void beginPanning(MouseEvent e) {
		startPanning(e);
	}

	public void handleMouseDown(MouseEvent e) {
		startPanning(e);
	}

	/**
	 * Scrolls so the model point under the press follows the pointer: a drag of (30, -10) from a
	 * view at (100, 100) shows the view from (70, 110). Ends panning once the right button is up.
	 */
	public boolean processPanning(MouseEvent e) {
		if (!armed || (e.stateMask & SWT.BUTTON3) == 0) {
			stopPanning();
			return false;
		}
		int dx = e.x - start.x;
		int dy = e.y - start.y;
		if (!panning) {
			if (Math.abs(dx) < THRESHOLD && Math.abs(dy) < THRESHOLD) {
				return false;
			}
			panning = true;
			getViewer().setCursor(getCursor());
		}
		ExtendedFigureCanvas canvas = getViewer().getFigureCanvas();
		canvas.scrollToXY(startView.x - dx, startView.y - dy);
		return true;
	}

	public boolean updatePanning(MouseEvent e) {
		return processPanning(e);
	}

	public boolean continuePanning(MouseEvent e) {
		return processPanning(e);
	}

	public boolean tryPanning(MouseEvent e) {
		return processPanning(e);
	}

	public boolean handleMouseMove(MouseEvent e) {
		return processPanning(e);
	}

	private void stopPanning() {
		if (panning) {
			getViewer().setCursor(owner.getCursor());
		}
		armed = false;
		panning = false;
	}

	/** Ctrl+arrow scrolls the view; any other key is left to the owner. */
	public boolean handleKeyDown(KeyEvent e) {
		if ((e.stateMask & SWT.MOD1) == 0) {
			return false;
		}
		Dimension size = getViewer().getRootViewer().getViewport().getClientArea().getSize();
		int dx = 0, dy = 0;
		switch (e.keyCode) {
		case SWT.ARROW_LEFT:
			dx = -size.width / 10;
			break;
		case SWT.ARROW_RIGHT:
			dx = size.width / 10;
			break;
		case SWT.ARROW_UP:
			dy = -size.height / 10;
			break;
		case SWT.ARROW_DOWN:
			dy = size.height / 10;
			break;
		default:
			return false;
		}
		Point view = getViewer().getViewLocation();
		getViewer().getFigureCanvas().scrollToXY(view.x + dx, view.y + dy);
		return true;
	}
}
