/*
 * Editable branch node that inherits hanging-transition reconnection and reports only x and y as
 * the properties an edit may change.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Branch;

import java.util.Set;

public class EditableBranch extends AbstractBaseStateEditable<Branch>
{
	private static final Set<String> affectedPropertyNames = Utilities.createHashSet("x", "y");
	
	public EditableBranch(Branch base)
	{
		super(base);
	}

	@Override
	public Set<String> getAffectedProperties()
	{
		return affectedPropertyNames;
	}
}
