/*
 * Routes canvas input events and drag-and-drop events along a chain of tools. The chain starts at
 * the viewer's active tool and follows parent links. The tool manager is fetched again for every
 * event, so a change of active tool takes effect at once. A missing manager means no tool sees the
 * event.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.tools.IDroppableTool;
import com.xj.anylogic.graphicaleditor.tools.ITool;

import java.util.function.Predicate;

import org.eclipse.draw2d.EventDispatcher;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Event;

/**
 * The dispatcher the viewer installs in its lightweight system: hands each event of the canvas to
 * the active tool of the viewer's tool manager, then up the tool chain until a tool handles it.
 * As a drop target listener it does the same for drag-and-drop onto the canvas.
 */
public class ToolEventDispatcher extends EventDispatcher implements DropTargetListener {

	private final FigureCanvasViewer viewer;

	public ToolEventDispatcher(FigureCanvasViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Returns whether some tool handled the event. For example, if the active tool A returns false
	 * from mouseDown and its parent B returns true, B's parent is never asked and the result is
	 * true.
	 */
	private boolean dispatch(Predicate<ITool> handler) {
		ToolManager toolManager = viewer.getToolManager();
		for (ITool tool = toolManager == null ? null : toolManager.getActiveTool(); tool != null; tool = tool.getParent()) {
			if (handler.test(tool)) {
				return true;
			}
		}
		return false;
	}

	private void dispatchDrop(Predicate<IDroppableTool> handler) {
		// A tool that cannot take drops counts as not handling the event, so the walk goes on to
		// its parent instead of stopping.
		dispatch(tool -> tool instanceof IDroppableTool && handler.test((IDroppableTool) tool));
	}

	/**
	 * The result of the walk is discarded, so an event that no tool handles is simply ignored.
	 */
	public void dispatchFocusGained(FocusEvent e) { dispatch(t -> t.focusGained(e)); }
	public void dispatchFocusLost(FocusEvent e) { dispatch(t -> t.focusLost(e)); }
	public void dispatchKeyPressed(KeyEvent e) { dispatch(t -> t.keyDown(e)); }
	public void dispatchKeyReleased(KeyEvent e) { dispatch(t -> t.keyUp(e)); }
	public void dispatchKeyTraversed(TraverseEvent e) { dispatch(t -> t.keyTraversed(e)); }
	public void dispatchMouseDoubleClicked(MouseEvent e) { dispatch(t -> t.mouseDoubleClick(e)); }
	public void dispatchMousePressed(MouseEvent e) { dispatch(t -> t.mouseDown(e)); }
	public void dispatchMouseReleased(MouseEvent e) { dispatch(t -> t.mouseUp(e)); }
	public void dispatchMouseMoved(MouseEvent e) { dispatch(t -> t.mouseMove(e)); }
	public void dispatchMouseHover(MouseEvent e) { dispatch(t -> t.mouseHover(e)); }
	public void dispatchMouseEntered(MouseEvent e) { dispatch(t -> t.mouseEntered(e)); }
	public void dispatchMouseExited(MouseEvent e) { dispatch(t -> t.mouseExited(e)); }
	public void dispatchMouseWheelScrolled(Event e) { dispatch(t -> t.mouseWheelScrolled(e)); }

	/**
	 * These are called by the drop target the editor attaches to the canvas, which accepts only
	 * object transfers.
	 */
	public void dragEnter(DropTargetEvent e) { dispatchDrop(t -> t.dragEnter(e)); }
	public void dragLeave(DropTargetEvent e) { dispatchDrop(t -> t.dragLeave(e)); }
	public void dragOperationChanged(DropTargetEvent e) { dispatchDrop(t -> t.dragOperationChanged(e)); }
	public void dragOver(DropTargetEvent e) { dispatchDrop(t -> t.dragOver(e)); }
	public void drop(DropTargetEvent e) { dispatchDrop(t -> t.drop(e)); }
	public void dropAccept(DropTargetEvent e) { dispatchDrop(t -> t.dropAccept(e)); }
}
