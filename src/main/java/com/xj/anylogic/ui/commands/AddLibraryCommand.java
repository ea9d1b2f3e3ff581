package com.xj.anylogic.ui.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.library.Library;
import com.xj.anylogic.ui.PackageInfo;
import com.xj.anylogic.ui.PackageRegistry;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Makes a library available to the selected model (the selection holds the model): registers the package of its agent classes.
 * Undo removes the registration unless the package was registered before.
 */
public class AddLibraryCommand implements ICommand {

	private final Library library;
	private boolean added;

	public AddLibraryCommand(IStructuredSelection selection, Library library) {
		this.library = library;
	}

	public void execute() {
		String name = library.getJavaPackageName();
		added = !new PackageRegistry().getPackages().containsKey(name);
		if (added) {
			PackageRegistry.register(new PackageInfo(name, library.getName()));
		}
	}

	public void undo() {
		if (added) {
			PackageRegistry.unregister(library.getJavaPackageName());
		}
	}

	public void redo() {
		execute();
	}

	public String getCommandName() {
		return "Add library " + library.getName();
	}
}
