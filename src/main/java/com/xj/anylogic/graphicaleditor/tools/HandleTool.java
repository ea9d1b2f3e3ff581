/*
 * Runs a drag on an editor handle from press to release. The constructor stores the press point
 * and modifiers; activate asks the current editor for an operation of the handle's class and gives
 * it the start point. Each mouseMove updates the operation and shows its coordinates in the
 * status, and when validation is on it tells the editor whenever validity flips. A left mouseUp
 * either commits and executes the editor's command or rolls back; ESC and focus loss roll back.
 * Each of these ending paths returns to the default tool.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.edit.AbstractEditor;
import com.xj.anylogic.graphicaleditor.edit.IEditor;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.operations.AbstractEditOperation;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

/**
 * Tool which controls feedback, operation result, command execution etc when user performs some action with handle (resize, move etc)
 */
public class HandleTool extends AbstractEditTool {

	/**
	 * Supplies the operation class and cursor, and is the target of double-clicks.
	 */
	AbstractHandle handle;

	private Point location = new Point();

	private IEditor editor;

	/**
	 * Last validity sent to the editor, so updateFeedbackOperation runs only when it changes.
	 */
	private boolean lastValid = true;

	private int modifiers;

	public HandleTool(AbstractHandle handle, MouseEvent ev) {
		super();
		this.handle = handle;
		location.x = ev.x;
		location.y = ev.y;
		modifiers = ev.stateMask;
	}

	public void activate(ToolManager toolManager) {
		super.activate(toolManager);
		editor = getViewer().getCurrentEditor();
		// create operation
		AbstractEditOperation operation = editor.createOperation(handle.getOperationClass());
		// Only handle operations receive the handle; other operations are still set up below.
		if (operation instanceof AbstractHandleOperation) {
			((AbstractHandleOperation) operation).setHandle(handle);
		}
		operation.setSnapManager(editor.getViewer().getSnapManager());
		operation.setModifiers(modifiers);
		setOperation(operation);
		translateEventToAbsolute(location);
		// The start point is a copy, because location is changed in place on every move.
		getOperation().setStartLocation(location.getCopy());
		getOperation().setLocation(location);
	}

	public void deactivate() {
		setCoordinatesStatus("");
		super.deactivate();
	}

	public boolean mouseMove(MouseEvent ev) {
		location.x = ev.x;
		location.y = ev.y;
		translateEventToAbsolute(location);
		getOperation().setLocation(location);
		getOperation().update();
		setCoordinatesStatus(getOperation().getCoordinatesMessage());
		if (getOperation().isValidation()) {
			if (lastValid != getOperation().isValid()) {
				((AbstractEditor) editor).updateFeedbackOperation(getOperation().getClass(), !getOperation().isValid());
				lastValid = getOperation().isValid();
			}
		}

		if (getViewer().getCursor() != handle.getCursor()) {
			getViewer().setCursor(handle.getCursor());
		}
		return true;
	}

	public boolean mouseUp(MouseEvent ev) {
		if (ev.button == MOUSE_LEFT_BUTTON) {
			// Because && binds tighter than ||, this commits when the tool is active and
			// validation is off, or whenever the operation reports itself valid.
			if (isActivated() && !getOperation().isValidation() || getOperation().isValid()) {
				getOperation().commit();
				AbstractCommand command = (AbstractCommand) editor.createCommand();
				if (command != null) {
					// The handle operation's string is used as the label for the command stack.
					command.executeInStack(((AbstractHandleOperation) getOperation()).getOperationString());
				}
			} else {
				getOperation().rollback();
			}
			if (isActivated())
				getToolManager().setDefaultTool();
		}
		return true;
	}

	public boolean keyDown(KeyEvent ev) {
		if (ev.character == '\u001B')// ESC
		{
			getOperation().rollback();
			getToolManager().setDefaultTool();
			return true;
		}
		return super.keyDown(ev);
	}

	public boolean focusLost(FocusEvent ev) {
		getOperation().rollback();
		getToolManager().setDefaultTool();
		return true;
	}

	public boolean mouseDoubleClick(MouseEvent ev) {
		DoubleClickWrapper.handleDoubleClicked(handle, getViewer());
		return true;
	}

}
