package com.xj.anylogic.objectmodel.support.propertysource;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Property source of a model element: its ids are the names the element fires its changes under,
 * and values are read and written through the element's getPropertyValue/setPropertyValue.
 */
public class ElementPropertySource implements IPropertySource {

	private final AbstractModelElement element;

	public ElementPropertySource(AbstractModelElement element) {
		this.element = element;
	}

	@Override
	public Object getEditableValue() {
		return element;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return new IPropertyDescriptor[0];
	}

	@Override
	public Object getPropertyValue(Object id) {
		return element.getPropertyValue((String) id);
	}

	@Override
	public boolean isPropertySet(Object id) {
		return getPropertyValue(id) != null;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		element.setPropertyValue((String) id, value);
	}
}
