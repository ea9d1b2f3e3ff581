/*
 * Adds SWT drop-target callbacks to the tool contract, one per drag stage from enter through drop.
 */
package com.xj.anylogic.graphicaleditor.tools;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Tool that handles drag and drop events.
 */
public interface IDroppableTool extends ITool {

	boolean drop(DropTargetEvent e);

	boolean dropAccept(DropTargetEvent e);

	boolean dragOperationChanged(DropTargetEvent e);

	boolean dragOver(DropTargetEvent e);

	boolean dragEnter(DropTargetEvent e);

	boolean dragLeave(DropTargetEvent e);

}
