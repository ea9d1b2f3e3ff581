package com.xj.anylogic.objectmodel.elements.util;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.SourceVersion;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks values the user types for element properties. A name must be a Java identifier that is
 * no keyword and that no other element of the same class (or model) uses.
 */
public final class UserInputValidator {

	private static final String PLUGIN_ID = "com.xj.anylogic";

	private UserInputValidator() {
	}

	public static IStatus validatePropertyValue(AbstractModelElement element, String property, Object value) {
		if (!"Name".equals(property))
			return Status.OK_STATUS;
		String name = value == null ? "" : value.toString();
		if (name.isEmpty())
			return error("The name is empty");
		if (!SourceVersion.isIdentifier(name))
			return error("'" + name + "' is not a valid Java identifier");
		if (SourceVersion.isKeyword(name))
			return error("'" + name + "' is a Java keyword");
		AbstractModelElement scope = element.getParent();
		while (scope != null && !(scope instanceof AbstractContainerElement))
			scope = scope.getParent();
		if (scope != null) {
			List<AbstractModelElement> same = new ArrayList<>();
			ModelUtilities.findElements(scope, name, true, same);
			same.remove(element);
			if (!same.isEmpty())
				return error("The name '" + name + "' is already used");
		}
		return Status.OK_STATUS;
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, PLUGIN_ID, message);
	}
}
