/*
 * Editable history state that reuses the base class's transition reconnection.
 * getAffectedProperties returns one static set holding x and y, shared by every instance, so
 * changing it would affect them all.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.HistoryState;

import java.util.Set;

public class EditableHistoryState extends AbstractBaseStateEditable<HistoryState>
{
	private static final Set<String> affectedPropertyNames = Utilities.createHashSet("x", "y");
	
	public EditableHistoryState(HistoryState base)
	{
		super(base);
	} //== EditableHistoryState(HistoryState) ==

	@Override
	public Set<String> getAffectedProperties()
	{
		return affectedPropertyNames;
	} //== getAffectedProperties() ==
} //== EditableHistoryState ==
