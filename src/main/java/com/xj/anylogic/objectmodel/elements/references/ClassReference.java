package com.xj.anylogic.objectmodel.elements.references;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.Model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A reference to a class element (an agent class, ...) of some model. It is resolved while it
 * points to an element; changing the target fires "Reference Resolved" (old and new element) with
 * the reference as source.
 */
public class ClassReference<T extends AbstractModelElement> {
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private T classElement;

	public ClassReference() {
	}

	public ClassReference(T classElement) {
		this.classElement = classElement;
	}

	/** The referenced element, or null while unresolved. */
	public T getClassElement() {
		return classElement;
	}

	public void setClassElement(T classElement) {
		T old = this.classElement;
		this.classElement = classElement;
		if (old != classElement)
			support.firePropertyChange("Reference Resolved", old, classElement);
	}

	/** True when this reference points to exactly that element. */
	public boolean referencesTo(AbstractModelElement element) {
		return classElement != null && classElement == element;
	}

	public boolean isResolved() {
		return classElement != null;
	}

	/** The Java package of the referenced element: its model's name in lower case ("" if none). */
	public String getPackageName() {
		Model model = classElement == null ? null : classElement.getModel();
		return model == null || model.getName() == null ? "" : model.getName().toLowerCase();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
