/*
 * Contract a transition-like element offers to AbstractBaseStateEditable.connect: it reports which
 * ends are hanging and lets a node read and replace its source and target.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;

public interface EditableStateConnection extends Connection
{

	public void setSource(IConnectable source);

	public void setTarget(IConnectable target);

	public boolean isSourceHanging();

	public boolean isTargetHanging();

	public boolean arePointsChanging();

	public IConnectable getSource();

	public IConnectable getTarget();
}
