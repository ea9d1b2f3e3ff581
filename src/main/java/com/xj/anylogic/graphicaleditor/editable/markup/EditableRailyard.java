/*
 * Wraps a Railyard model as a graphical editable with no behaviour of its own beyond the base
 * class. Its affected-property set is null.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;

import java.util.Set;

public class EditableRailyard extends AbstractGraphicalEditable<Railyard> {
    public EditableRailyard(Railyard _origin) {
        super(_origin);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }
}
