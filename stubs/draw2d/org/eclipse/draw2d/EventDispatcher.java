// Replacement for draw2d's EventDispatcher, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Receives the canvas events a LightweightSystem forwards.
 */
public abstract class EventDispatcher {
	public abstract void dispatchFocusGained(FocusEvent e);

	public abstract void dispatchFocusLost(FocusEvent e);

	public abstract void dispatchKeyPressed(KeyEvent e);

	public abstract void dispatchKeyReleased(KeyEvent e);

	public abstract void dispatchKeyTraversed(TraverseEvent e);

	public abstract void dispatchMouseDoubleClicked(MouseEvent e);

	public abstract void dispatchMousePressed(MouseEvent e);

	public abstract void dispatchMouseReleased(MouseEvent e);

	public abstract void dispatchMouseMoved(MouseEvent e);

	public abstract void dispatchMouseHover(MouseEvent e);

	public abstract void dispatchMouseEntered(MouseEvent e);

	public abstract void dispatchMouseExited(MouseEvent e);

	/**
	 * Abstract in this stub, so every subclass must implement it, unlike draw2d, where this method
	 * has a default body that does nothing.
	 */
	public abstract void dispatchMouseWheelScrolled(Event e);
}
