/*
 * Editable wrapper that gives a Ground element only the base-class editing behaviour and reports
 * no affected-property set, returning null.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;

import java.util.Set;

public class EditableGround extends AbstractGraphicalEditable<Ground> {

    public EditableGround(Ground model) {
        super(model);
    }


    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }
}
