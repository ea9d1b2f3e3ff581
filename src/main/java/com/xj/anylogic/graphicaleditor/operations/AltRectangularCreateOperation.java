/*
 * Creates a resizable shape that grows symmetrically about the press point. Each axis gets twice
 * the pointer's distance from the start, and an axis the pointer has not moved along keeps its
 * previous size.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;

import org.eclipse.draw2d.geometry.Point;

public class AltRectangularCreateOperation extends CreateOperation {

	public AltRectangularCreateOperation(IEditable editable) {
		super(editable);
	}

	protected void updateEditable() {
		IResizable rectangularEditable = (IResizable) editable;
		Point startLocation = getStartLocation();
		Point location = getLocation();

		// Start (100, 100) and pointer (130, 80) give width 60 and height 40, so x is 70 and y is
		// min(80, 80) = 80.
		if (location.x != startLocation.x) {
			rectangularEditable.setWidth(Math.abs(location.x
					- startLocation.x) * 2);
		}
		if (location.y != startLocation.y) {
			rectangularEditable.setHeight(Math.abs(location.y
					- startLocation.y) * 2);
		}
		((IPositionable) editable).setX(startLocation.x
				- rectangularEditable.getWidth() / 2.0);
		((IPositionable) editable).setY(Math.min(location.y,
				startLocation.y - rectangularEditable.getHeight() / 2.0));
	}
}
