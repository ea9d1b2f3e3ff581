/*
 * Wraps an Excel file element for the graphical editor; its only addition is
 * getAffectedProperties, which names just x and y.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.ExcelFile;

import java.util.Set;

public class EditableExcelFile extends AbstractGraphicalEditable<ExcelFile> {

    /**
     * Built once and shared by all instances.
     */
    private static final Set<String> AFFECTED_PROPERTIES = Utilities.createHashSet(new String[]{"x", "y"});

    public EditableExcelFile(ExcelFile model) { super(model); }

    @Override
    public Set<String> getAffectedProperties() { return AFFECTED_PROPERTIES; }
}
