/*
 * Contract for editor tools: a ToolManager activates and deactivates a tool and forwards focus,
 * key, mouse, wheel and zoom events to it, each handler returning a boolean.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.ToolManager;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

/**
 * Receives and handles user-related events.
 */
public interface ITool {

	/**
	 * Button numbers as reported in MouseEvent.button.
	 */
	public static final int MOUSE_LEFT_BUTTON = 1;
	public static final int MOUSE_RIGHT_BUTTON = 3;

	/**
	 * Bits for buttons 1 and 3 in an event's stateMask, matching SWT.BUTTON1 and SWT.BUTTON3.
	 */
	public static final int MOUSE_LEFT_BUTTON_MASK = 1 << 19;
	public static final int MOUSE_RIGHT_BUTTON_MASK = 1 << 21;

	ITool getParent();

	boolean focusGained(FocusEvent ev);

	boolean focusLost(FocusEvent ev);

	boolean keyDown(KeyEvent ev);

	boolean keyTraversed(TraverseEvent ev);

	boolean keyUp(KeyEvent ev);

	boolean mouseDoubleClick(MouseEvent ev);

	boolean mouseDown(MouseEvent ev);

	boolean mouseHover(MouseEvent ev);

	boolean mouseMove(MouseEvent ev);

	boolean mouseUp(MouseEvent ev);

	boolean mouseWheelScrolled(Event ev);

	boolean mouseEntered(MouseEvent e);

	boolean mouseExited(MouseEvent e);

	boolean zoomChanged(double zoom);

	void activate(ToolManager toolManager);

	void deactivate();

	boolean isActivated();

	ToolManager getToolManager();

	Cursor getCursor();

}
