/*
 * Sizes and centres a new resizable editable on the rectangle spanned by the start and current
 * locations.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;

import org.eclipse.draw2d.geometry.Point;

public class RectangularCreateOperation extends CreateOperation
{
	public RectangularCreateOperation(IEditable editable)
	{
		super(editable);
	}

	@Override
	protected void updateEditable()
	{
		IResizable resizable = (IResizable) this.editable;
		Point ptStart = getStartLocation();
		Point ptEnd = getLocation();
		// An axis where the pointer has not moved keeps its previous size instead of becoming 0.
		if (ptEnd.x != ptStart.x)
			resizable.setWidth(Math.abs(ptEnd.x - ptStart.x));
		if (ptEnd.y != ptStart.y)
			resizable.setHeight(Math.abs(ptEnd.y - ptStart.y));
		// Example: start (10,20), end (50,0) and zero deltas give width 40 and height 20, so x is
		// 10+20 = 30 and y is 0+10 = 10. The cast truncates the offset.
		double[] deltas = resizable.getCenterDelta();
		((IPositionable) this.editable).setX(Math.min(ptEnd.x, ptStart.x) + (int) (resizable.getWidth() / 2.0D - deltas[0]));
		((IPositionable) this.editable).setY(Math.min(ptEnd.y, ptStart.y) + (int) (resizable.getHeight() / 2.0D - deltas[1]));
	}
}
