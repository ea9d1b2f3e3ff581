/*
 * Swaps a decision's true and false actions and mirrors its layout, as one undoable step on the
 * command stack of the viewer's container.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.ui.UiStrings;

public class InvertDecisionAction extends AbstractViewerAction {

	private Decision decision;

	public InvertDecisionAction(FigureCanvasViewer viewer, Decision decision) {
		super(viewer);
		this.decision = decision;
		setText(UiStrings.INVERT_DECISION);
	}

	@Override
	public void run() {
		// All three property changes go into one compound command, so a single undo reverts the
		// swap and the layout together.
		CompoundCommand command = new CompoundCommand<>(getViewer().getContainerElement(), -1);
		command.addCommand(new PropertyCommand(getViewer().getContainerElement(), decision, "True Action", decision.getFalseAction()));
		command.addCommand(new PropertyCommand(getViewer().getContainerElement(), decision, "False Action", decision.getTrueAction()));
		// XOR with 4 toggles one bit of the appearance, so 0 and 4, 1 and 5, and 2 and 6 trade
		// places; LayoutDecisionActions names these pairs as mirrored layouts, for example
		// RIGHT_AND_LEFT and LEFT_AND_RIGHT.
		command.addCommand(new PropertyCommand(getViewer().getContainerElement(), decision, "Appearance of Decision Elements", decision.getAppearance() ^ 4));
		command.executeInStack(getText());
	}

}
