/*
 * Appends the extra commands that an edit of a model element needs: for an action-chart element
 * that has a predecessor, it adds the return-type consistency command that ActionChartUtilities
 * builds for that predecessor.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;

import java.util.List;

public class EditHelper {
	public static void addEditExtraCommands(AbstractModelElement element, List<ICommand> commands) {
		//Add "return type" consistency correction for the previous action element
		if (element instanceof AbstractActionElement && ((AbstractActionElement) element).getPrevious() != null) {
			ICommand command = ActionChartUtilities
					.createReturnConsistencyCommand(((AbstractActionElement) element).getPrevious());
			// A null result adds nothing; commands are only appended, so existing entries keep
			// their order.
			if (command != null) {
				commands.add(command);
			}
		}

	}
}
