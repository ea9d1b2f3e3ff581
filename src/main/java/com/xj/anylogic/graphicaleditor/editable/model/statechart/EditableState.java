/*
 * Editable resizable state. The size getters read width and height straight from the model, and
 * every size setter clamps each dimension to a minimum of 20 before writing it. getCenterDelta
 * returns half of the current width and height. Besides x and y, rotation, width, height and line
 * width are listed as affected properties.
 */
package com.xj.anylogic.graphicaleditor.editable.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.INotRotatable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableState extends AbstractBaseStateEditable<State> implements INotRotatable, IResizable,
		IValidateable
{

	private static final Set<String> affectedPropertyNames = Utilities.createHashSet("x", "y", "Rotation", "Width",
			"Height", "Line Width");

	/**
	 * Lower bound used by setWidth and setSize; a requested width of 20 or less is stored as 20.
	 */
	private static final int minWidth = 20;

	private static final int minHeight = 20;

	public EditableState(State base)
	{
		super(base);
	}

	@Override
	public Dimension getSize()
	{
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension value)
	{
		// The precise values are passed on, so fractional sizes reach the clamp unrounded.
		setSize(value.preciseWidth(), value.preciseHeight());
	}

	@Override
	public double getHeight()
	{
		return model.getHeight();
	}

	@Override
	public double getWidth()
	{
		return model.getWidth();
	}

	@Override
	public void setHeight(double value)
	{
		// For example, setHeight(5) stores 20 and setHeight(20.5) stores 20.5, and NaN fails the
		// comparison and also becomes 20.
		model.setHeight(value > minHeight ? value : minHeight);
	}

	@Override
	public void setWidth(double value)
	{
		model.setWidth(value > minWidth ? value : minWidth);
	}

	@Override
	public void setSize(double width, double height)
	{
		// Each dimension is clamped separately, so setSize(5, 50) stores a width of 20 and a
		// height of 50.
		model.setWidth(width > minWidth ? width : minWidth);
		model.setHeight(height > minHeight ? height : minHeight);
	}

	@Override
	public Set<String> getAffectedProperties()
	{
		return affectedPropertyNames;
	}

	/**
	 * A single array is reused, and getCenterDelta overwrites it on each call, so a caller holding
	 * an earlier result sees it change.
	 */
	private double[] centerDelta = new double[] { 0, 0 };

	@Override
	public double[] getCenterDelta()
	{
		centerDelta[0] = model.getWidth() / 2;
		centerDelta[1] = model.getHeight() / 2;
		return centerDelta;
	}
}
