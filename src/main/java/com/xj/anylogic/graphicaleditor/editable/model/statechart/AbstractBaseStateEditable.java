/*
 * Base for editable statechart nodes that reattach hanging transition ends after an edit. A caller
 * first hands in the set of connections through setHangingTransitions. connect then reads the
 * node's current bounds from the model and checks each connection whose source or target is
 * hanging. An end whose point lies inside the bounds is attached to the origin element. An end
 * that lies outside but still refers to the origin is cleared. drop does nothing here.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.editable.TransitionConnectable;
import com.xj.anylogic.graphicaleditor.helpers.StateChartHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.BaseState;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public abstract class AbstractBaseStateEditable<T extends BaseState> extends
		AbstractStateChartEditable<T> implements TransitionConnectable
{
	/**
	 * Scratch rectangle that connect refills from the model on every call; its contents are
	 * meaningful only during that call.
	 */
	private PrecisionRectangle bounds = new PrecisionRectangle();

	private Set<EditableStateConnection> hangingTransitions;

	protected AbstractBaseStateEditable(T base)
	{
		super(base);
	}

	@Override
	public void setHangingTransitions(Set<EditableStateConnection> hangingTransitions)
	{
		this.hangingTransitions = hangingTransitions;
	}

	@Override
	public void drop(Set<AbstractModelElement> droppedToParents)
	{

	}

	@Override
	public void connect(Set<AbstractModelElement> connectedToParents)
	{
		StateChartHelper.getBoundsOf(bounds, getModel());
		// setHangingTransitions must have been called first, because the field is null until then.
		for (EditableStateConnection tr : hangingTransitions)
		{
			Point sourcePoint = tr.getSourcePoint();
			Point targetPoint = tr.getTargetPoint();
			if (tr.isSourceHanging())
			{
				//source was hanging, but now is not
				if (bounds.contains(sourcePoint))
				{
					// The end is attached to the origin element rather than to the edited model
					// copy.
					tr.setSource((IConnectable) getOrigin());
				}
				// was connected - should be reset
				else if (tr.getSource() == getOrigin())
				{
					// Leaving the bounds only detaches an end that currently points at this node,
					// so ends attached to other nodes are untouched.
					tr.setSource(null);
				}
			}
			if (tr.isTargetHanging())
			{
				// target was hanging, but now is not
				if (bounds.contains(targetPoint))
				{
					tr.setTarget((IConnectable) getOrigin());
				}
				// was connected - should be reset
				else if (tr.getTarget() == getOrigin())
				{
					tr.setTarget(null);
				}
			}
		}
	}

}
