/*
 * Common base for statechart editables that keeps an origin element beside the edited model. The
 * constructor sets both to the same element, and setOrigin can later repoint the origin. validate
 * passes the origin, the model and the drop targets to StateChartHelper.validate.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.INotRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.helpers.StateChartHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;

import java.util.Set;

public abstract class AbstractStateChartEditable<T extends AbstractStateChartElement> extends
		AbstractGraphicalEditable<T> implements INotRotatable, IValidateable
{
	private T origin;

	protected AbstractStateChartEditable(T base)
	{
		super(base);
		this.origin = base;
	}

	@Override
	public T getOrigin()
	{
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin)
	{
		// This is an unchecked cast, so an element of the wrong type fails only where the origin
		// is later used as T.
		this.origin = (T) origin;
	}

	@Override
	public boolean validate(Set<AbstractModelElement> dropedToParents)
	{
		return StateChartHelper.validate(getOrigin(), getModel(), dropedToParents);
	}

}
