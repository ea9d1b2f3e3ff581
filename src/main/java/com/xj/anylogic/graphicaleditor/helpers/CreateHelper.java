/*
 * Returns the extra commands to run when an element is created. Action-chart elements get theirs
 * from ActionChartUtilities, and every other element gets an empty list.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;

import java.util.Collection;
import java.util.Collections;

public class CreateHelper {

	public static Collection<? extends ICommand> createAdditionalCommands(AbstractModelElement element) {
		if (element instanceof AbstractActionElement) {
			return ActionChartUtilities.createAdditionalCommandsForCreate((AbstractActionElement) element);
		}
		return Collections.emptyList();
	}
}
