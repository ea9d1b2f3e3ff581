/*
 * Records property changes of one element while listening, then replays them. Execute and redo
 * apply the latest new values through the element's IPropertySource, and undo applies the first
 * old values. A caller brackets the edits with startListen and stopListen. Commands with the same
 * name on the same element can be merged, so a run of edits undoes in one step.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.eclipse.ui.views.properties.IPropertySource;

public class PropertyChangeCommand extends ElementCommand implements ICombinableCommand {

    // properties that are not recorded by the change listener
    public static boolean isDepricatedProperty(String eventName) {
        // Names are matched exactly, case included.
        if (eventName.equals("Size") || eventName.equals("bounds")
                || eventName.equals("Indicator added") || eventName.equals("Indicator removed")
                || eventName.equals("Indicators changed")
                || eventName.equals("Java Package Name")
                || eventName.equals("Connection changed")) { return true; }
        return false;
    }

    private HashMap<Object, Object> oldValues = new HashMap<Object, Object>();
    private HashMap<Object, Object> newValues = new HashMap<Object, Object>();

    private transient boolean       listening;
    private PropertyChangeListener  changeListener;

    {
        changeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propName = evt.getPropertyName();
                // Only events whose source is this command's own element are recorded.
                if (evt.getSource() == getElement() && !isDepricatedProperty(propName)) {
                    // Only the first old value of each property is kept, while the new value is
                    // overwritten each time: x going 1→2 and then 2→5 records old 1 and new 5.
                    if (!oldValues.containsKey(propName)) oldValues.put(propName, evt.getOldValue());
                    newValues.put(propName, evt.getNewValue());
                }
            }
        };
    }

    /**
     * Drops the property from both maps, so it is neither replayed nor undone.
     */
    public void removeProperty(String propertyName) {
        oldValues.remove(propertyName);
        newValues.remove(propertyName);
    }

    public PropertyChangeCommand(AbstractContainerElement parent, AbstractModelElement element) {
        super(parent, element);
    }

    public void startListen() {
        // Nothing is recorded before startListen; stopListen detaches the listener again.
        element.addPropertyChangeListener(changeListener);
        listening = true;
    }

    public void stopListen() {
        element.removePropertyChangeListener(changeListener);
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    @Override
    public void execute() {
        boolean needFinish = AnylogicWorkspace.getWorkspace().acquireTransaction();
        try {
            IPropertySource source = element.getAdapter(IPropertySource.class);
            if (source != null) {
                // Properties are set in HashMap order, which is unspecified. A ClassCastException
                // for one property is logged, and the remaining properties are still set.
                for (Object property : newValues.keySet()) {
                    Object value = newValues.get(property);
                    try {
                        source.setPropertyValue(property, value);
                    } catch (ClassCastException ex) {
                        System.err.println("PropertyChangeCommand.execute() Cannot set property "
                                + property + " with value of type " + value.getClass().getName());
                    }
                }
            }
        } finally {
            if (needFinish) AnylogicWorkspace.getWorkspace().endTransaction();
        }
    }

    @Override
    public void redo() {
        execute();
        super.redo();
    }

    @Override
    public void undo() {
        // Undo writes the recorded old values without acquiring a transaction of its own.
        IPropertySource source = element.getAdapter(IPropertySource.class);
        if (source != null) {
            for (Object property : oldValues.keySet()) {
                Object value = oldValues.get(property);
                try {
                    source.setPropertyValue(property, value);
                } catch (ClassCastException ex) {
                    System.err.println("PropertyChangeCommand.undo() Cannot set property " + property
                            + " with value of type " + value.getClass().getName());
                }
            }
        }
        super.undo();
    }

    @Override
    public boolean isCombinableWithCommand(ICommand command) {
        // Merging needs the same command name and the very same element instance.
        if (command != null && command instanceof PropertyChangeCommand
                && getCommandName().equals(command.getCommandName())
                && ((PropertyChangeCommand)command).getElement() == getElement()) { return true; }
        return false;
    }

    @Override
    public void combineWithCommand(ICommand command) {
        // The argument is treated as the earlier edit: its old values replace ours and our new
        // values are kept, so x 1→2 merged into this command's x 2→5 gives 1→5. A key only the
        // argument has takes both of its values.
        PropertyChangeCommand current = (PropertyChangeCommand)command;

        for (Object key : current.oldValues.keySet()) {
            oldValues.put(key, current.oldValues.get(key));
            if (!newValues.containsKey(key)) newValues.put(key, current.newValues.get(key));
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty when no change was recorded, so there is nothing to replay.
        if (newValues.isEmpty() && oldValues.isEmpty()) return true;
        return false;
    }
}
