/*
 * Sets one property of an element through its IPropertySource as an undoable step, capturing the
 * previous value when the command is built.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import org.eclipse.ui.views.properties.IPropertySource;

public class PropertyCommand extends ElementCommand {
    private Object                propertyName;
    private Object                oldValue;
    private Object                newValue;

    public PropertyCommand(AbstractContainerElement parent,
            AbstractModelElement element,
            Object property,
            Object value) {
        super(parent, element);
        propertyName = property;
        newValue = value;

        // The old value is read now, so the command must be built before the property changes.
        // Without a property source, oldValue stays null.
        IPropertySource source = element.getAdapter(IPropertySource.class);
        if (source != null) {
            oldValue = source.getPropertyValue(property);
        }
    }

    /**
     * Tries the value as given, then retries once with its String form on ClassCastException. A
     * null value gets no retry, and a second failure is ignored.
     */
    protected void setValue(Object value) {
        IPropertySource source = element.getAdapter(IPropertySource.class);
        if (source != null) {
            try {
                source.setPropertyValue(propertyName, value);
                return;
            } catch (ClassCastException ex) {
                // retried below as a String
            }
        }
        if (source != null && value != null)
            try {
                source.setPropertyValue(propertyName, value.toString());
            } catch (ClassCastException ex) {
                // Do nothing;
            }
    }

    @Override
    public void execute() {
        setValue(newValue);
    }

    @Override
    public void redo() {
        execute();
        super.redo();
    }

    @Override
    public void undo() {
        setValue(oldValue);
        super.undo();
    }

    @Override
    public boolean isEmpty() {
        // Empty when Utilities.equals finds the old and new values equal, so the step would change
        // nothing.
        return Utilities.equals(oldValue, newValue);
    }

}
