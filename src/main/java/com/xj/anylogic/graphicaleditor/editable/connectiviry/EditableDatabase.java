/*
 * Editable wrapper that gives a connectivity Database only the base-class editing behaviour and
 * reports x and y as the properties its edits change.
 */
package com.xj.anylogic.graphicaleditor.editable.connectiviry;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Database;

import java.util.Set;

public class EditableDatabase extends AbstractGraphicalEditable<Database> {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y");

    public EditableDatabase(Database model) {
        super(model);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

}
