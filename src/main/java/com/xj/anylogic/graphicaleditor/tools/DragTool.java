/*
 * Moves or clones the current editor's selection by mouse drag or arrow keys. It picks a move or
 * clone operation from the viewer's current editor, feeds it new locations as input arrives, and
 * then either commits it as an undoable command or rolls it back. initDragging and
 * checkDragThreshold must run before activate, because activate converts the stored press point to
 * model coordinates and chooses the operation from the modifier mask that checkDragThreshold
 * saved. Pressing or releasing MOD1 mid-drag swaps between clone and move, and Escape or focus
 * loss abandons the drag.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.commands.CloneCommand;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.ElementCommand;
import com.xj.anylogic.graphicaleditor.edit.AbstractEditor;
import com.xj.anylogic.graphicaleditor.edit.IEditor;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.ui.CloneTargetValidator;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public class DragTool extends AbstractEditTool {
	/**
	 * Pointer travel in screen pixels, along either axis, that must be exceeded before a press
	 * counts as a drag; e.g. from x=100 to x=106 starts a drag, to x=105 does not.
	 */
	private static final int dragThreshold = 5;

	/**
	 * Press location, set in screen coordinates by initDragging and converted in place to model
	 * coordinates on activation; the same object is handed to the operation as its start location.
	 */
	private PrecisionPoint startPoint = new PrecisionPoint();
	/**
	 * Latest location in model coordinates, from the mouse or shifted by arrow keys; replaced by a
	 * new object on each arrow key press.
	 */
	private PrecisionPoint currentPoint = new PrecisionPoint();	
	private boolean dragging = false;
	/**
	 * SWT state mask recorded by checkDragThreshold; on activation it decides between move and
	 * clone.
	 */
	private int modifiers = 0;	
	/**
	 * True while an arrow key without MOD1 drives the operation instead of the mouse.
	 */
	private boolean arrowKeyMoving = false;
	/**
	 * Validity last reported to the editor feedback, so the feedback is refreshed only when
	 * validity flips.
	 */
	private boolean lastValid = true;
	
	private IEditor editor;
	
	public void activate(ToolManager manager) {
		super.activate(manager);
		if (isActivated()) {			
			editor = getViewer().getCurrentEditor();			
			// Must run before chooseOperation, since the operation takes startPoint as its start
			// and needs it in model coordinates.
			translateEventToModel(startPoint);
			chooseOperation(modifiers);
		}
	}

	private void chooseOperation(int modifiers) {
		// Without MOD1 a move is preferred; with MOD1, or when the editor cannot move, a clone is
		// tried; if neither is created, mouseMove switches to the default tool on the null
		// operation.
		if ((modifiers & SWT.MOD1) == 0 && editor.supportsOperation(MoveOperation.class)) {
			setOperation(editor.createOperation(MoveOperation.class));		
			getViewer().setCursor(AnyLogicCursors.GE_MOVE);				
		} 
		else if (editor.supportsOperation(CloneOperation.class)){
			setOperation(editor.createOperation(CloneOperation.class));
			getViewer().setCursor(AnyLogicCursors.GE_CLONE);				
		}

		if (getOperation() != null) {
			getOperation().setSnapManager(editor.getViewer().getSnapManager());
			getOperation().setStartLocation(startPoint);
			// The location gets its own copy, so it is a separate object from the start point.
			getOperation().setLocation(startPoint.getCopy());		
			getOperation().setModifiers(modifiers);
		}
	}
	
	public void deactivate() {
		// Clears the coordinates readout written during the drag.
		setCoordinatesStatus("");
		super.deactivate();
	}

	public void initDragging(MouseEvent e) {
		startPoint.setLocation(e.x, e.y);
	}

	boolean checkDragThreshold(MouseEvent e) {
		// dragging becomes true once either axis passes the threshold; the mask is refreshed on
		// every call so the latest modifiers pick the operation.
		dragging = Math.abs(e.x - startPoint.x) > dragThreshold || Math.abs(e.y - startPoint.y) > dragThreshold;
		modifiers = e.stateMask;
		return dragging;
	}

	public boolean mouseMove(MouseEvent e) {
		if (getOperation() == null) {
			getToolManager().setDefaultTool();
			return true;
		}
		
		// Before the threshold is passed, or while arrow keys are moving, mouse motion goes to the
		// base tool.
		if (arrowKeyMoving || !dragging) {			
			return super.mouseMove(e);
		} 
		else {
			currentPoint.setPreciseLocation(e.x,e.y);
			translateEventToModel(currentPoint);
			getOperation().setLocation(currentPoint);
			getOperation().update();			
			// Feedback is switched only on a change of validity, not on every move.
			if (getOperation().isValidation() && lastValid != getOperation().isValid()) {
				((AbstractEditor) editor).updateFeedbackOperation(getOperation().getClass(), !getOperation().isValid());
				lastValid = getOperation().isValid();
			}
			setCoordinatesStatus(getOperation().getCoordinatesMessage());
			return true;
		}		
	}

	public boolean mouseUp(MouseEvent e) {
		if (!arrowKeyMoving && dragging) {			
			// An invalid drop under validation is undone, so nothing reaches the command stack.
			if (getOperation().isValidation() && !getOperation().isValid()) {
				getOperation().rollback();				
			} 
			else {
				getOperation().commit();
				// commit finishes the operation; commitOperation then records it as an undoable
				// command.
				commitOperation();
			}
			// commitOperation may already have switched to the default tool after rejecting a
			// clone target, so the switch here is guarded.
			if (isActivated())
				getToolManager().setDefaultTool();
		}
		return super.mouseUp(e);
	}
	
	boolean updateArrowKeyState(KeyEvent e) {
		// Arrow keys pressed with MOD1 do not start keyboard moving.
		arrowKeyMoving = isArrowKey(e.keyCode) && (e.stateMask & SWT.MOD1) == 0;
		return arrowKeyMoving;
	}

	protected boolean isArrowKey(int keyCode) {
		return keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_DOWN || keyCode == SWT.ARROW_LEFT || keyCode == SWT.ARROW_RIGHT;
	}

	public boolean keyDown(KeyEvent e) {
		// Pressing MOD1 mid-drag turns a move into a clone: the move is rolled back and a clone is
		// built from the same start point at the current location.
		if (dragging && e.keyCode == SWT.MOD1) {			
			if (!(getOperation() instanceof CloneOperation) && editor.supportsOperation(CloneOperation.class)) {
				getOperation().rollback();				
				setOperation(editor.createOperation(CloneOperation.class));
				getOperation().setSnapManager(editor.getViewer().getSnapManager());
				getOperation().setStartLocation(startPoint);				
				getOperation().setLocation(currentPoint);
				getOperation().update();
				updateCursor();				
				return true;
			}
		} 
		else if (arrowKeyMoving && isArrowKey(e.keyCode)) {
			currentPoint = new PrecisionPoint(getOperation().getLocation());
			boolean gridEnabled = getOperation().getSnapManager().isEnabled();			
			GridLayer layer = (GridLayer) getViewer().getLayer("Grid Layer");
			// The step is one grid spacing when exactly one of these holds: the grid is enabled,
			// or MOD2 or MOD3 is held; e.g. grid on with spacing 10 moves 10 units, grid on with
			// MOD2 moves 1.
			int offset = (gridEnabled ^ (e.stateMask & (SWT.MOD2 | SWT.MOD3)) > 0) ? layer.getSpacing() : 1;
			if (e.keyCode == SWT.ARROW_LEFT) 
			{
				currentPoint.setPreciseX(currentPoint.preciseX() - offset);
			} 
			else if (e.keyCode == SWT.ARROW_RIGHT) 
			{
				currentPoint.setPreciseX(currentPoint.preciseX() + offset);
			} 
			else if (e.keyCode == SWT.ARROW_UP) 
			{
				currentPoint.setPreciseY(currentPoint.preciseY() - offset);
			} 
			else if (e.keyCode == SWT.ARROW_DOWN) 
			{
				currentPoint.setPreciseY(currentPoint.preciseY() + offset);
			}
			getOperation().setLocation(currentPoint);			
			// Snapping is off for this update so the exact offset is applied, then restored to its
			// previous state.
			getOperation().getSnapManager().setEnabled(false);
			getOperation().update();
			getOperation().getSnapManager().setEnabled(gridEnabled);
			return true;
		}
		return super.keyDown(e);
	}

	public boolean keyUp(KeyEvent e) {
		if (dragging && e.character == SWT.ESC) {			
			getOperation().rollback();
			getToolManager().setDefaultTool();
			return true;
		}
		// Releasing MOD1 reverses the clone swap made in keyDown, returning to a move if the
		// editor supports one.
		if (dragging && e.keyCode == SWT.MOD1) {
			if (getOperation() instanceof CloneOperation && editor.supportsOperation(MoveOperation.class)) {
				getOperation().rollback();				
				setOperation(editor.createOperation(MoveOperation.class));				
				getOperation().setSnapManager(editor.getViewer().getSnapManager());
				getOperation().setStartLocation(startPoint);				
				getOperation().setLocation(currentPoint);				
				getOperation().update();								
				updateCursor();
				return true;
			}
		} else if (arrowKeyMoving && isArrowKey(e.keyCode)) {
			// Releasing the arrow key commits the position reached and ends the tool.
			getOperation().commit();
			commitOperation();
			if (isActivated())
				getToolManager().setDefaultTool();			
			return true;
		}
		return super.keyUp(e);
	}

	public boolean focusLost(FocusEvent e) {
		// Losing focus mid-drag is handled like Escape: the preview is undone.
		if (dragging) {			
			getOperation().rollback();
			getToolManager().setDefaultTool();
			return true;
		}
		return super.focusLost(e);
	}

	public Cursor getCursor() {
		if (dragging) {
			if (getOperation() instanceof CloneOperation)
				return AnyLogicCursors.GE_CLONE;
			if (getOperation() instanceof MoveOperation)
				return AnyLogicCursors.GE_MOVE;
		}
		return AnyLogicCursors.GE_NORMAL;
	}
	
	public boolean isCatchAll() {
		return true;
	}
	
	private void commitOperation() {
		try {
			// For a clone, the elements named by the editor's command (a single element, or each
			// member of a compound) are checked against the viewer's container; a valid target
			// runs a CloneCommand and selects the new copies, otherwise the tool resets and the
			// selection is cleared.
			if (getOperation() instanceof CloneOperation) {
				EditCommand eCommand = (EditCommand)editor.createCommand();
				if (eCommand == null) {
					return;
				}
				// A base command of any other type leaves this list empty before validation.
				ArrayList elements = new ArrayList(1);
				if (eCommand.getBaseCommand() instanceof ElementCommand) {
					elements.add(((ElementCommand)eCommand.getBaseCommand()).getElement());
				} else if (eCommand.getBaseCommand() instanceof CompoundCommand) {						
					for (ElementCommand c : (Collection<ElementCommand>) ((CompoundCommand)eCommand.getBaseCommand()).getCommands()) {
						elements.add(c.getElement());
					}						
				}
				
				if (CloneTargetValidator.isValidCloneTarget(getViewer().getContainerElement(), elements)) {								
					CloneCommand command = new CloneCommand(getViewer().getContainerElement(), eCommand.getBaseCommand());
					FigureCanvasViewer viewer = getViewer();								
					command.executeInStack(((CloneOperation) getOperation()).getOperationString());
					if (viewer != null) {
						viewer.setSelectionToElements(command.getCreatedInstances(), true);
					}
				}
				else {
					getViewer().getToolManager().setDefaultTool();
					getViewer().setSelectionEmpty(true);
				}
			}
			else if (getOperation() instanceof MoveOperation) { 
				// A move is executed only if the command exists and is not empty.
				AbstractCommand command = (AbstractCommand)editor.createCommand();
				if (command != null && !command.isEmpty()) {
					command.executeInStack(((MoveOperation)getOperation()).getOperationString());
				}
			}	
		}
		catch (Exception ex) {
			// Any failure while building or executing the command is logged, not rethrown.
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), ex);
		}
	}
}
