package com.xj.anylogic.objectmodel.commands;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Makes the command that sets a property of the selected elements.
 */
public final class PropertyChangeCommandFactory {

	private PropertyChangeCommandFactory() {
	}

	public static ICommand createCommand(IStructuredSelection selection, String property, Object value) {
		return new PropertyChangeCommand(selection, property, value);
	}
}
