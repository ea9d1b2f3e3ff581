/*
 * Adds a service to a Services element. An AddServiceCommand built from the current selection is
 * wrapped in a proxy command whose execute, redo and undo hooks each reselect the Services
 * element. The proxy is wrapped in an EditCommand and executed in the stack.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractProxyCommand;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.objectmodel.commands.services.AddServiceCommand;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.ui.UiStrings;

public class AddServiceAction extends AbstractViewerAction {

	/**
	 * The element that is reselected after each execute, redo and undo.
	 */
	private Services services;

	public AddServiceAction(FigureCanvasViewer viewer, Services services) {
		super(viewer);
		this.services = services;
		setText(UiStrings.ADD_SERVICE);
	}

	@Override
	public void run() {
		AddServiceCommand cmd = new AddServiceCommand(getViewer().getSelection(), 1);
		AbstractProxyCommand command = new AbstractProxyCommand(getViewer().getContainerElement(), cmd) {
			@Override
			public void execute() {
				// Each hook calls its super version first, then forces selection notification and
				// selects the Services element, so it ends up selected after execute, redo and
				// undo alike.
				super.execute();
				getOpenedEditor().getViewer().setForcedSelectionNotification(true);
				getOpenedEditor().getViewer().setSelectionToElement(services, true);
			}

			@Override
			protected void redoEpilogue() {
				super.redoEpilogue();
				getOpenedEditor().getViewer().setForcedSelectionNotification(true);
				getOpenedEditor().getViewer().setSelectionToElement(services, true);
			}

			@Override
			protected void undoEpilogue() {
				super.undoEpilogue();
				getOpenedEditor().getViewer().setForcedSelectionNotification(true);
				getOpenedEditor().getViewer().setSelectionToElement(services, true);
			}
		};
		// Executing through the EditCommand puts the edit in the stack instead of calling the
		// proxy directly.
		EditCommand editCmd = new EditCommand(getViewer().getContainerElement(), command, null);
		editCmd.executeInStack();
	}

}
