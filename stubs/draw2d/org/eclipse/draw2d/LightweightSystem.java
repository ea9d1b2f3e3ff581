// Replacement for draw2d's LightweightSystem, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Connects a figure tree to an SWT canvas: the root figure fills the canvas and paints in its
 * paint events, repaint requests become canvas redraws, and the canvas's mouse, key and focus
 * events go to the event dispatcher.
 */
public class LightweightSystem {
	private FigureCanvas canvas;
	private IFigure contents;
	/**
	 * Stays null until setEventDispatcher is called, and while it is null every canvas event is
	 * dropped, whereas draw2d's LightweightSystem installs an SWTEventDispatcher of its own.
	 */
	private EventDispatcher dispatcher;

	public void setControl(FigureCanvas c) {
		canvas = c;
		c.addListener(SWT.Paint, e -> paint(e.gc, new Rectangle(e.x, e.y, e.width, e.height)));
		c.addListener(SWT.Resize, e -> layoutContents());
		EventHandler handler = new EventHandler();
		c.addMouseListener(handler);
		c.addMouseMoveListener(handler);
		c.addMouseTrackListener(handler);
		c.addKeyListener(handler);
		c.addTraverseListener(handler);
		c.addFocusListener(handler);
		c.addListener(SWT.MouseWheel, handler);
	}

	/** Makes the figure the root, filling the canvas. */
	public void setContents(IFigure figure) {
		// Repaint requests reach redraw through this field on Figure, where draw2d routes them
		// through an update manager; the old root is unlinked first.
		if (contents instanceof Figure)
			((Figure) contents).lightweightSystem = null;
		contents = figure;
		if (figure instanceof Figure)
			((Figure) figure).lightweightSystem = this;
		layoutContents();
	}

	public void setEventDispatcher(EventDispatcher d) {
		dispatcher = d;
	}

	void redraw(int x, int y, int w, int h) {
		if (canvas != null && !canvas.isDisposed())
			canvas.redraw(x, y, w, h, false);
	}

	private void layoutContents() {
		if (canvas == null || contents == null)
			return;
		// The figure itself takes the client area, where draw2d places it under a root figure of
		// its own.
		contents.setBounds(new Rectangle(canvas.getClientArea()));
		contents.validate();
	}

	/** Fills the damaged area with the canvas background, then paints the root over it. */
	private void paint(GC gc, Rectangle area) {
		gc.setBackground(canvas.getBackground());
		gc.fillRectangle(area.x, area.y, area.width, area.height);
		if (contents == null)
			return;
		contents.validate();
		SWTGraphics graphics = new SWTGraphics(gc);
		graphics.clipRect(area);
		contents.paint(graphics);
		graphics.dispose();
	}

	/** Hands every canvas event to the dispatcher. */
	private class EventHandler implements MouseListener, MouseMoveListener, MouseTrackListener, KeyListener, TraverseListener,
			FocusListener, Listener {
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseDoubleClicked(e);
		}

		@Override
		public void mouseDown(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMousePressed(e);
		}

		@Override
		public void mouseUp(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseReleased(e);
		}

		@Override
		public void mouseMove(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseMoved(e);
		}

		@Override
		public void mouseEnter(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseEntered(e);
		}

		@Override
		public void mouseExit(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseExited(e);
		}

		@Override
		public void mouseHover(MouseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseHover(e);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchKeyPressed(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchKeyReleased(e);
		}

		@Override
		public void keyTraversed(TraverseEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchKeyTraversed(e);
		}

		@Override
		public void focusGained(FocusEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchFocusGained(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (dispatcher != null)
				dispatcher.dispatchFocusLost(e);
		}

		@Override
		public void handleEvent(Event e) {
			if (dispatcher != null)
				dispatcher.dispatchMouseWheelScrolled(e);
		}
	}
}
