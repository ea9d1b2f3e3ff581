/*
 * Extends the text-control snapshot with the control's string values, which the list-like
 * subclasses read when they paint.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ListOfValuesControl;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractListOfValuesControlFigure<T extends ListOfValuesControl> extends AbstractControlWithTextFigure<T> {

    protected static final Set<String> relevantProperties = new HashSet<String>(AbstractControlWithTextFigure.relevantProperties);

    static {
        relevantProperties.add("String Values");
    }

    protected String[] values;

    public AbstractListOfValuesControlFigure(T c) {
        super(c);
    }

    @Override
    protected void saveState() {
        // equalsSavedState compares this array with the control's current values, so an edited
        // list triggers a new rendering.
        values = getControl().getValues();
        super.saveState();
    }

    @Override
    protected boolean equalsSavedState() {
        return super.equalsSavedState() &&
                Utilities.equals(values, getControl().getValues());
    }

    @Override
    public Set<String> getRelevantProperties() {
        return relevantProperties;
    }
}
