package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.tools.ITool;
import com.xj.anylogic.graphicaleditor.tools.SelectionTool;

/**
 * Tools form a chain through getParent(), and activeTool is the innermost tool.
 */
public class ToolManager {

	private transient ITool activeTool = null;

	private FigureCanvasViewer viewer;
	
	public ToolManager(FigureCanvasViewer viewer) {
		this.viewer = viewer;
	}
	
	public FigureCanvasViewer getViewer() {
		return viewer;
	}

	/**
	 * Return current active tool.
	 */
	public ITool getActiveTool() {
		return activeTool;
	}

	/* Restore default tool. */
	public void setDefaultTool() {
		// Deactivates the whole chain from the innermost tool outward, then installs a fresh
		// SelectionTool.
		while (activeTool != null) {
			ITool saveTool = activeTool.getParent();
			activeTool.deactivate();
			activeTool = saveTool;
		}
		activeTool = new SelectionTool();
		activeTool.activate(this);
	    getViewer().setCursor(activeTool.getCursor());
	}

	/**
	 * Changes active tool.
	 */
	public void setActiveTool(ITool newTool) {
		if (newTool == null) {
			throw new NullPointerException("Tool should be not null"); //$NON-NLS-1$
		} else if (newTool == getActiveTool()) { // Recursive calls
			return;
		}
		ITool parent = newTool.getParent();
		/*
		 * Deactivate tools until the new tool or its parent becomes active,
		 * so a locker tool (the parent of the new tool) is kept.
		 */
		while ((activeTool != newTool) && (activeTool != parent) && (activeTool != null)) {
			ITool saveTool = activeTool.getParent();
			activeTool.deactivate();
			activeTool = saveTool;
		}

		// If newTool refuses to activate, its parent or null stays active and the cursor follows
		// whichever tool is active.
		if (activeTool != newTool) {
			newTool.activate(this);
			if (newTool.isActivated()) {
				activeTool = newTool;
			}
		}
		getViewer().setCursor(activeTool != null ? activeTool.getCursor() : AnyLogicCursors.GE_NORMAL);
	}

}
