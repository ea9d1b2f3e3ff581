package com.xj.anylogic.application;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Builds what the editor's contributor looks up by id: the Edit menu with the standard Copy item,
 * the View menu after which it puts its Draw menu, and the status line group it inserts after.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private ActionFactory.IWorkbenchAction[] editActions;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		editActions = new ActionFactory.IWorkbenchAction[] {
			ActionFactory.CUT.create(window), ActionFactory.COPY.create(window),
			ActionFactory.PASTE.create(window), ActionFactory.DELETE.create(window),
			ActionFactory.SELECT_ALL.create(window) };
		for (ActionFactory.IWorkbenchAction action : editActions) {
			register(action);
		}
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager editMenu = new MenuManager("&Edit", "AL.Edit");
		for (ActionFactory.IWorkbenchAction action : editActions) {
			editMenu.add(action);
		}
		menuBar.add(editMenu);
		MenuManager viewMenu = new MenuManager("&View", "AL.View");
		viewMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(viewMenu);
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	@Override
	protected void fillStatusLine(IStatusLineManager statusLine) {
		statusLine.add(new GroupMarker("Status Line Views"));
	}
}
