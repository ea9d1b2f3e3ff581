/*
 * Locks the selected animation-layer elements that are still unlocked, as one undoable compound
 * command. The action is enabled only while the selection holds at least one such element. Its
 * label switches between singular and plural with the selection size. Both are recomputed in the
 * constructor and on each selectionChanged.
 */
package com.xj.anylogic.actions.locking;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class LockAction extends AbstractViewerAction implements ISelectionChangedListener{

	public LockAction(FigureCanvasViewer viewer) {
		super(viewer);
		setId("com.xj.anylogic.actions.locking.lock");
		updateEnabled(viewer);
		updateText();
	}

	private void updateEnabled(FigureCanvasViewer viewer) {
		// Starts disabled and turns on at the first unlocked animation-layer element. An empty
		// selection, or one with only locked or other elements, leaves it disabled.
		setEnabled(false);
		for (AbstractModelElement element : viewer.getSelectedElements()) {
			if (element instanceof AbstractAnimationLayerElement) {
				if (!((AbstractAnimationLayerElement) element).isLock()) {
					setEnabled(true);
					break;
				}
			}
		}
	}
	
	private void updateText() {
		// Counts all selected elements, not only lockable ones, so two selected items with one
		// already locked still read as plural.
		setText(getViewer().getSelectedElements().size() > 1 ? UiStrings.lockShapes : UiStrings.lockShape);
	}
	
	public void run() {
		AbstractContainerElement container = getViewer().getContainerElement();
		// redoEpilogue clears the selection after each redo, matching what run() does after the
		// first execution.
		CompoundCommand compoundCommand = new CompoundCommand<PropertyCommand>(container, -1) {
			@Override
			protected void redoEpilogue() {
				LockAction.this.getViewer().setSelectionEmpty(true);
			}
		};
		for (AbstractModelElement element : getViewer().getSelectedElements()) {
			if (element instanceof AbstractAnimationLayerElement) {
				if (!((AbstractAnimationLayerElement) element).isLock()) {
					// Already locked elements are skipped, so the command, and its undo, touch
					// only what this run changes.
					compoundCommand.addCommand(new PropertyCommand(container, element, "Lock Shape", true));
				}
			}
		}
		if (!compoundCommand.isEmpty()) {
			// Nothing reaches the stack when no element qualified. The name is plural only for
			// more than one command; for example, three selected shapes with one locked give two
			// commands and the plural name.
			compoundCommand.executeInStack(compoundCommand.getCommands().size() > 1 ? UiStrings.lockShapesCommand : UiStrings.lockShapeCommand);
			getViewer().setSelectionEmpty(true);
		}	
	}

	public void selectionChanged(SelectionChangedEvent event) {
		updateEnabled(getViewer());
		updateText();
	}
}
