/*
 * Wraps a TextFile model element for the graphical editor, reporting only x and y as affected
 * properties and inheriting all other editing behavior from AbstractGraphicalEditable.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.TextFile;

import java.util.Set;

public class EditableTextFile extends AbstractGraphicalEditable<TextFile> {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});
	
	public EditableTextFile(TextFile model) {
		super(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

}
