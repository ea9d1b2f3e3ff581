/*
 * Base editable that wraps one model element of type T, which getModel returns and setModel
 * replaces.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public abstract class AbstractEditable<T extends AbstractModelElement> implements IEditable, ILabeled, IPositionable {
	
	protected T model;
	protected AbstractEditable(T model) {
		this.setModel(model);
	}

	@Override
	public T getModel() {
		return model;
	}

	@Override
	public void setModel(AbstractModelElement model) {
		// The cast is unchecked at run time, so a mismatched element is caught only where a caller
		// uses it as T.
		this.model = (T)model;
	}	
}
