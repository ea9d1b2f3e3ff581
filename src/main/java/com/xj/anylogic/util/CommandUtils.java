/*
 * Builds one compound command of property changes for an environment class from an
 * EnvironmentSetup. It is empty when the mode is UNCHANGED; otherwise it holds one change per
 * name/value pair in the setup's properties, all aimed at one selection holding the environment.
 */
package com.xj.anylogic.util;

import com.xj.anylogic.objectmodel.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.commands.PropertyChangeCommandFactory;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.ui.EnvironmentMode;
import com.xj.anylogic.ui.EnvironmentSetup;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

public class CommandUtils {
    static public CompoundCommand getEnvironmentPropertyChangeCommand(ActiveObjectClass environment, EnvironmentSetup setup) {
        CompoundCommand command = new CompoundCommand("Create population command");
        
        // Callers still receive a command in this case, but it holds no changes.
        if (setup.mode.getValue() == EnvironmentMode.UNCHANGED) {
          return command;
        }
        
        StructuredSelection selection = new StructuredSelection(environment);
        // The first item of each pair must be a String property name, or the cast fails.
        for (MutablePair pair : (List<MutablePair>) (List) setup.properties.getValue()) {
          command.addCommand(
            PropertyChangeCommandFactory.createCommand(selection, (String) pair.getFirst(), pair.getSecond()));
        }
        
        return command;
      }
}
