package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;

/**
 * Element factory of the standard palette items: elements made by ElementCreator.
 */
public class DefaultElementFactory implements ElementFactory {

	public <T extends AbstractModelElement> T create(Class<T> elementClass, IContainer parent) {
		return ElementCreator.create(elementClass, parent);
	}

	public String elementTypeNameByClass(Class<? extends AbstractModelElement> elementClass) {
		return ElementTypeNames.getTypeName(elementClass);
	}
}
