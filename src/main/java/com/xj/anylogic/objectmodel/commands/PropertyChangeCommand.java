/*
 * Captures each selected element's current value of the property on execute. Each apply then
 * writes either the new value or the captured ones through the element's property source, inside
 * one workspace transaction.
 */
package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Sets one property, by its event name, to one value on every model element of a selection; undo
 * sets back the values each had before.
 */
public class PropertyChangeCommand implements ICommand {

	private final List<AbstractModelElement> elements = new ArrayList<>();
	private final String property;
	private final Object value;
	/**
	 * Runs parallel to elements: index i holds the value element i had when execute last ran.
	 */
	private final List<Object> oldValues = new ArrayList<>();

	public PropertyChangeCommand(IStructuredSelection selection, String property, Object value) {
		for (Object o : selection.toList())
			if (o instanceof AbstractModelElement)
				elements.add((AbstractModelElement) o);
		this.property = property;
		this.value = value;
	}

	@Override
	public void execute() {
		// Cleared so that a second execute records fresh values instead of appending to the old
		// ones.
		oldValues.clear();
		for (AbstractModelElement e : elements)
			oldValues.add(source(e).getPropertyValue(property));
		redo();
	}

	@Override
	public void undo() {
		apply(true);
	}

	@Override
	public void redo() {
		apply(false);
	}

	private void apply(boolean old) {
		AnylogicWorkspace ws = AnylogicWorkspace.getWorkspace();
		boolean started = ws.acquireTransaction();
		try {
			for (int i = 0; i < elements.size(); i++)
				source(elements.get(i)).setPropertyValue(property, old ? oldValues.get(i) : value);
		} finally {
			// This sits in finally, so a setter that throws still ends the transaction, but only
			// when acquireTransaction returned true.
			if (started)
				ws.endTransaction();
		}
	}

	private static IPropertySource source(AbstractModelElement e) {
		return e.getAdapter(IPropertySource.class);
	}

	@Override
	public String getCommandName() {
		// For example, the property "Line Width" gives "Change Line Width".
		return "Change " + property;
	}
}
