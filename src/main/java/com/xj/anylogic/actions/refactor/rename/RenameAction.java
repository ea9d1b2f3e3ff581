/*
 * Validates the new name as a Java identifier, then builds one CompoundCommand: the Name change
 * first, then a change for every String property, anywhere in the element's model (or its owner
 * class when it has no model) and all descendants, whose text uses the old name as a whole word.
 * Text properties are found by reflection: a no-argument String getter counts only when a public
 * setter taking one String exists for it.
 */
package com.xj.anylogic.actions.refactor.rename;

import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.ui.ContainerLookup;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Rename with refactoring: renames an element and replaces the references to its old name in the
 * texts (code, expressions, types) of all elements of its model, as one undoable command.
 */
public final class RenameAction {

	private RenameAction() {
	}

	public static void performRename(AbstractGraphicalElement element, String newName, Shell shell) {
		String oldName = element.getName();
		// Invalid names are rejected with a dialog before anything changes, e.g. "1box" or "my
		// box".
		if (!SourceVersion.isIdentifier(newName)) {
			MessageDialog.openError(shell, "Rename", "'" + newName + "' is not a valid name.");
			return;
		}
		// An unchanged name executes nothing, so the undo stack stays as it is.
		if (newName.equals(oldName)) {
			return;
		}
		CompoundCommand command = new CompoundCommand("Rename " + oldName + " to " + newName);
		command.addCommand(new PropertyCommand(ContainerLookup.containerOf(element), element, "Name", newName));
		if (oldName != null && !oldName.isEmpty()) {
			// The lookarounds treat letters, digits, underscore and $ as word characters, and
			// quote keeps the old name literal: renaming "box" changes "box.x" and "f(box)" but
			// not "boxes", "a_box" or "$box".
			Pattern reference = Pattern.compile("(?<![\\w$])" + Pattern.quote(oldName) + "(?![\\w$])");
			// With neither a model nor an owner class, only the name itself changes.
			AbstractModelElement root = element.getModel() != null ? element.getModel() : ContainerLookup.getOwnerClass(element);
			if (root != null) {
				addReferenceUpdates(root, reference, newName, command);
			}
		}
		AnylogicWorkspace.getCommandStack().execute(command);
	}

	/** Adds a property change for every text property of the element and its descendants that uses the old name. */
	private static void addReferenceUpdates(AbstractModelElement element, Pattern reference, String newName, CompoundCommand command) {
		for (Method getter : element.getClass().getMethods()) {
			String n = getter.getName();
			// getName is skipped because the name change is already the first command.
			if (n.startsWith("get") && n.length() > 3 && !n.equals("getName") && getter.getParameterCount() == 0
					&& getter.getReturnType() == String.class && hasSetter(element, n.substring(3))) {
				try {
					String text = (String) getter.invoke(element);
					Matcher m = text == null ? null : reference.matcher(text);
					if (m != null && m.find()) {
						AbstractContainerElement container = element instanceof AbstractContainerElement
								? (AbstractContainerElement) element : ContainerLookup.containerOf(element);
						// The container is the element itself when it is a container, else the one
						// holding it; replaceAll resets the matcher and replaces every match, e.g.
						// "box.x + box.y" becomes "crate.x + crate.y", and quoteReplacement keeps
						// a $ in the new name literal.
						command.addCommand(new PropertyCommand(container, element, n.substring(3), m.replaceAll(Matcher.quoteReplacement(newName))));
					}
				} catch (ReflectiveOperationException e) {
					// not a readable property
				}
			}
		}
		// Recursion reaches references in any depth of nested elements.
		if (element instanceof IHasChildren) {
			for (AbstractModelElement child : ((IHasChildren) element).getChildren()) {
				addReferenceUpdates(child, reference, newName, command);
			}
		}
	}

	private static boolean hasSetter(AbstractModelElement element, String property) {
		try {
			// getMethod sees public and inherited methods only, and only one taking exactly a
			// String.
			element.getClass().getMethod("set" + property, String.class);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
