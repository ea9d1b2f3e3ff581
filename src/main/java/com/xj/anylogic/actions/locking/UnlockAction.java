/*
 * Unlocks the selected animation-layer elements that are locked, as one undoable compound command.
 * The action is enabled only while the selection holds at least one locked element. Its label
 * switches between singular and plural with the selection size, recomputed in the constructor and
 * on each selectionChanged. After execution, the elements the command changed become the
 * selection.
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

public class UnlockAction extends AbstractViewerAction implements ISelectionChangedListener{

	public UnlockAction(FigureCanvasViewer viewer) {
		super(viewer);
		setId("com.xj.anylogic.actions.locking.lock");
		updateEnabled(viewer);
		updateText();
	}

	private void updateEnabled(FigureCanvasViewer viewer) {
		// Starts disabled and turns on at the first locked animation-layer element; otherwise it
		// stays disabled.
		setEnabled(false);
		for (AbstractModelElement element : viewer.getSelectedElements()) {
			if (element instanceof AbstractAnimationLayerElement) {
				if (((AbstractAnimationLayerElement) element).isLock()) {
					setEnabled(true);
					break;
				}
			}
		}
	}
	
	private void updateText() {
		// Counts every selected element, including unlocked ones and non-layer ones, when choosing
		// singular or plural.
		setText(getViewer().getSelectedElements().size() > 1 ? UiStrings.unlockShapes : UiStrings.unlockShape);
	}

	public void run() {
		AbstractContainerElement container = getViewer().getContainerElement();
		// After an undo the elements are locked again, and the selection is cleared.
		CompoundCommand compoundCommand = new CompoundCommand<PropertyCommand>(container, -1) {
			@Override
			protected void undoEpilogue() {
				UnlockAction.this.getViewer().setSelectionEmpty(true);
			}
		};
		for (AbstractModelElement element : getViewer().getSelectedElements()) {
			if (element instanceof AbstractAnimationLayerElement) {
				if (((AbstractAnimationLayerElement) element).isLock()) {
					// Only currently locked elements get a command, which sets the lock property
					// to false.
					compoundCommand.addCommand(new PropertyCommand(container, element, "Lock Shape", false));
				}
			}
		}
		if (!compoundCommand.isEmpty()) {
			// For example, three selected shapes with two locked give two commands and the plural
			// name. The unlocked elements are then selected, whereas LockAction clears the
			// selection.
			compoundCommand.executeInStack(compoundCommand.getCommands().size() > 1 ? UiStrings.unlockShapesCommand : UiStrings.unlockShapeCommand);
			compoundCommand.selectParticipatedElements(getViewer());
		}	
	}

	public void selectionChanged(SelectionChangedEvent event) {
		updateEnabled(getViewer());
		updateText();
	}
}
