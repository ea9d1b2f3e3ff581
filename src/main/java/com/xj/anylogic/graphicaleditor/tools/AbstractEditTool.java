/*
 * Base for edit tools that drive an AbstractEditOperation. While the tool is active, the current
 * AbstractEditor is told which operation class to show feedback for; on deactivation that feedback
 * is cleared and the editor is reactivated. Mouse and key events keep the operation's
 * Ctrl/Shift/Alt bits (SWT.MOD1–MOD3) current, call update() after each key change, and then fall
 * through to AbstractTool. The mouse and key handlers call getOperation() directly, so a subclass
 * must set the operation through setOperation before events arrive.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.edit.AbstractEditor;
import com.xj.anylogic.graphicaleditor.operations.AbstractEditOperation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Default tool for model editing
 */
public class AbstractEditTool extends AbstractTool {
	/**
	 * Operation whose class is passed to the editor as feedback; while it is null, the editor is
	 * given null as the feedback class.
	 */
	private AbstractEditOperation operation;
	
    @Override
	public void activate(ToolManager toolManager) {
		super.activate(toolManager);
		AbstractEditor editor = (AbstractEditor) getViewer().getCurrentEditor();
		// Without an editor there is nothing to show feedback in. The tool drops its activated
		// flag through AbstractTool.deactivate directly, bypassing this class's deactivate and its
		// editor calls, and returns control to the default tool.
		if (editor == null) {
			super.deactivate();
			toolManager.setDefaultTool();
			return;			
		}
		editor.updateFeedbackOperation(operation == null ? null : operation.getClass(), false);
	}

	/**
     * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#deactivate()
     */
    @Override
	public void deactivate() {
    	// The guard means a repeated deactivate does not touch the editor again; the editor's
    	// feedback is cleared and the editor reactivated before the activated flag drops.
    	if (isActivated()) {
	        AbstractEditor editor = (AbstractEditor) getViewer().getCurrentEditor();
			if (editor != null) {
	    		editor.updateFeedbackOperation(null, false);
	    		editor.reactivate();
			}
	        super.deactivate();
    	}
    }

    protected void setOperation(AbstractEditOperation operation) {
		this.operation = operation;
		// While the tool is inactive only the field changes; a later activate passes the stored
		// class to the editor.
		if (isActivated())
			((AbstractEditor) getViewer().getCurrentEditor()).updateFeedbackOperation(getOperation().getClass(), false);
	}

	protected AbstractEditOperation getOperation() {
		return operation;
	}

	/**
     * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#getCursor()
     */
    @Override
	public Cursor getCursor() {
        return AnyLogicCursors.GE_NORMAL;
    }

	/**
     * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    @Override
	public boolean mouseDown(MouseEvent event) {
        // Keeps only the three modifier bits of the state mask: with Ctrl+Shift and the left
        // button held, the operation receives MOD1|MOD2 and no button bit.
        int modifiers = (event.stateMask & SWT.MOD1) 
            | (event.stateMask & SWT.MOD2) | (event.stateMask & SWT.MOD3);
        getOperation().setModifiers(modifiers);
        return super.mouseDown(event);
    }
    

    /**
     * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#keyDown(org.eclipse.swt.events.KeyEvent)
     */
    @Override
	public boolean keyDown(KeyEvent event) {
        // Pressing a modifier key ORs its bit into the operation's modifiers and refreshes the
        // operation at once through update().
        if (event.keyCode == SWT.MOD1) {
            getOperation().setModifiers(getOperation().getModifiers() | SWT.MOD1);
            getOperation().update();
        }
        else if (event.keyCode == SWT.MOD2) {
            getOperation().setModifiers(getOperation().getModifiers() | SWT.MOD2);
            getOperation().update();
        }
        else if (event.keyCode == SWT.MOD3) {
            getOperation().setModifiers(getOperation().getModifiers() | SWT.MOD3);
            getOperation().update();
        }
        return super.keyDown(event);
    }

    /**
     * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#keyUp(org.eclipse.swt.events.KeyEvent)
     */
    @Override
	public boolean keyUp(KeyEvent event) {
        // Releasing a modifier clears only that bit, so MOD1|MOD2 becomes MOD2 when the MOD1 key
        // is released.
        if (event.keyCode == SWT.MOD1) {
            getOperation().setModifiers(getOperation().getModifiers() & ~SWT.MOD1);
            getOperation().update();
        }
        if (event.keyCode == SWT.MOD2) {
            getOperation().setModifiers(getOperation().getModifiers() & ~SWT.MOD2);
            getOperation().update();
        }
        if (event.keyCode == SWT.MOD3) {
            getOperation().setModifiers(getOperation().getModifiers() & ~SWT.MOD3);
            getOperation().update();
        }
        return super.keyUp(event);
    }
}
