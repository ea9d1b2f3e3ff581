package com.xj.anylogic.objectmodel.support;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.Model;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input on a container element. Two inputs on the same container are equal, so opening
 * the editor again finds the one already open.
 */
public class ElementContainerEditorInput implements IEditorInput {

	private final AbstractContainerElement container;
	private final AbstractModelElement elementToSelect;

	/** elementToSelect may be null: the element to show selected when the editor opens. */
	public ElementContainerEditorInput(AbstractContainerElement container, AbstractModelElement elementToSelect) {
		this.container = container;
		this.elementToSelect = elementToSelect;
	}

	public AbstractContainerElement getContainer() {
		return container;
	}

	public AbstractModelElement getElementToSelect() {
		return elementToSelect;
	}

	@Override
	public boolean exists() {
		return container.getModel() != null;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	@Override
	public String getName() {
		return container.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		Model model = container.getModel();
		return model != null && model != container ? model.getName() + "/" + container.getName() : container.getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(container) ? adapter.cast(container) : null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ElementContainerEditorInput && ((ElementContainerEditorInput) obj).container == container;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(container);
	}
}
