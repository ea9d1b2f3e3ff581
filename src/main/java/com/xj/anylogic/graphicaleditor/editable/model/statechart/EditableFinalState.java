/*
 * Editable final state that inherits hanging-transition reconnection from its base class.
 * getAffectedProperties reports only x and y, returning the same static set on every call.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.FinalState;

import java.util.Set;

public class EditableFinalState extends AbstractBaseStateEditable<FinalState>
{
	private static final Set<String> affectedPropertyNames = Utilities.createHashSet("x", "y");
	
	public EditableFinalState(FinalState base)
	{
		super(base);
	} //== EditableFinalState(FinalState) ==

	@Override
	public Set<String> getAffectedProperties()
	{
		return affectedPropertyNames;
	} //== getAffectedProperties() ==
} //== EditableFinalState ==
