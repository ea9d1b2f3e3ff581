/*
 * Collects actions in the order they are added and, when asked to fill a parent, builds a flat
 * tool bar there with one button per action; actions added after a fill show only when fill runs
 * again.
 */
package com.xj.anylogic.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A small tool bar of actions shown in the status line.
 */
public class StatusLineToolbar extends ContributionItem {

	private final List<IAction> actions = new ArrayList<IAction>();

	public StatusLineToolbar(String id) {
		super(id);
	}

	public void add(IAction action) {
		actions.add(action);
	}

	@Override
	public void fill(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
		for (IAction action : actions) {
			// Index -1 appends each button, so the buttons keep the order of the list.
			new ActionContributionItem(action).fill(toolBar, -1);
		}
	}
}
