/*
 * Editable loop element that keeps its width at least two thirds of its height; height changes
 * pass straight through.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;

public class EditableLoop extends EditableActionElement<AbstractLoop> implements IResizable {

	public EditableLoop(AbstractLoop aModel) {
		super(aModel);
	}
	
	@Override
	public void setWidth(double aWidth) {
		// Example: height 90 gives min 30, so any width below 60 becomes 60.
		double min = getHeight() / 3;
		if (aWidth < 2 * min) aWidth = 2 * min;
		super.setWidth(aWidth);
	}
	
	@Override
	public void setHeight(double aHeight) {
		super.setHeight(aHeight);
	}
}
