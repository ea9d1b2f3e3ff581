/*
 * Generic editable wrapper for analysis data elements that adds only a shared set of affected
 * property keys, covering both position (x, y) and size (Width, Height).
 */
package com.xj.anylogic.graphicaleditor.editable.analysis;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;

import java.util.Set;

public class EditableAnalysisElement<T extends AbstractDataElement> extends AbstractGraphicalEditable<T> {

	private static final Set<String> affectedProperties = Utilities.createHashSet("x","y","Width","Height");

	public EditableAnalysisElement(T aModel) {
		super(aModel);
	}
	
	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}
	
}
