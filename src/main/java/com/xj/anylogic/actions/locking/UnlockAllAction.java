/*
 * Unlocks every locked animation-layer element in the viewer's container in one undoable compound
 * command, regardless of the selection. Enablement is computed from the container's full element
 * list, in the constructor and on each selectionChanged. The label is fixed. After execution, the
 * unlocked elements become the selection, and an undo clears it.
 */
package com.xj.anylogic.actions.locking;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.ui.UiStrings;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class UnlockAllAction extends AbstractViewerAction implements ISelectionChangedListener{

	public UnlockAllAction(FigureCanvasViewer viewer) {
		super(viewer);
		setId("com.xj.anylogic.actions.locking.lock");
		updateEnabled(viewer);
		setText(UiStrings.unlockAll);
	}

	private void updateEnabled(FigureCanvasViewer viewer) {
		setEnabled(false);
		// The raw List cast reads each animation-layer element as AbstractAnimationLayerElement.
		// The action is enabled at the first locked one, so a container with none locked leaves it
		// disabled.
		for (AbstractAnimationLayerElement element : (List<AbstractAnimationLayerElement>) (List) viewer.getContainerElement().getAnimationLayerElements()) {
			if (element.isLock()) {
				setEnabled(true);
				break;
			}
		}
	}

	public void run() {
		AbstractContainerElement container = getViewer().getContainerElement();
		CompoundCommand compoundCommand = new CompoundCommand<PropertyCommand>(container, -1) {
			@Override
			protected void undoEpilogue() {
				// An undo re-locks the elements and clears the selection.
				UnlockAllAction.this.getViewer().setSelectionEmpty(true);
			}
		};
		for (AbstractAnimationLayerElement element : (List<AbstractAnimationLayerElement>) (List) getViewer().getContainerElement().getAnimationLayerElements()) {
			if (element.isLock()) {
				// Only locked elements get a command that sets the lock property to false.
				compoundCommand.addCommand(new PropertyCommand(container, element, "Lock Shape", false));
			}
		}
		if (!compoundCommand.isEmpty()) {
			// The plural name is used only for more than one command, so a container with one
			// locked shape gets the singular name.
			compoundCommand.executeInStack(compoundCommand.getCommands().size() > 1 ? UiStrings.unlockShapesCommand : UiStrings.unlockShapeCommand);
			compoundCommand.selectParticipatedElements(getViewer());
		}	
	}

	public void selectionChanged(SelectionChangedEvent event) {
		updateEnabled(getViewer());
	}

}
