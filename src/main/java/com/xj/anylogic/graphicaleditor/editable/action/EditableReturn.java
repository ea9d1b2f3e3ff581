/*
 * Editable Return element that ignores moves while it has a previous element and every back-link
 * in that chain matches. In all other cases moves go through the base-class handling.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.Return;

public class EditableReturn extends EditableActionElement<Return> implements IResizable {
	public EditableReturn(Return aModel) {
		super(aModel);
	}
	
	@Override
	public void setX(double aX) {
		if (getModel().getPrevious() == null || !isChainIntact(getOrigin())) {
			super.setX(aX);
		}
	}
	
	@Override
	public void setY(double aY) {
		if (getModel().getPrevious() == null || !isChainIntact(getOrigin())) {
			super.setY(aY);
		}
	}
	
	/**
	 * Walks previous pointers back to the chain start and returns false as soon as a predecessor's
	 * next is not the element it was reached from.
	 */
	private boolean isChainIntact(AbstractActionElement element) {
		AbstractActionElement chainElement = element;
		while (chainElement.getPrevious() != null) {
			if (chainElement.getPrevious().getNext() != chainElement) {
				return false;
			}
			chainElement = chainElement.getPrevious();
		}
		if (element instanceof Return && element.getPrevious() != null) {
			return isChainIntact(element.getPrevious());
		} else {
			return true;
		}
	}
}
