/*
 * Wraps a function element for the graphical editor; its only addition is getAffectedProperties,
 * which names just x and y.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.Function;

import java.util.Set;

public class EditableFunction extends AbstractGraphicalEditable<Function> {

    /**
     * Built once and shared by all instances.
     */
    private static final Set<String> AFFECTED_PROPERTIES = Utilities.createHashSet(new String[]{"x", "y"});

    public EditableFunction(Function model) { super(model); }

    @Override
    public Set<String> getAffectedProperties() { return AFFECTED_PROPERTIES; }
}
