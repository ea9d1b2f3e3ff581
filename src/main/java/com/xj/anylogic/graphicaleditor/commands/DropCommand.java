/*
 * Places dragged model elements into a target container, either by moving them from their source
 * container or by adding them as they are. Each is renamed to a unique name, and any file
 * attachments are copied from the source model to the target model. An optional follow-up command
 * runs and is redone after the drop, and is undone before it. In move mode, old and new names are
 * kept in lists parallel to elements, so undo can restore the names and source and redo can reuse
 * the same new names.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.application.AnyLogicUIPlugin;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.Messages;
import com.xj.anylogic.util.ErrorHandlingUtils;
import com.xj.anylogic.views.modeltree.commands.Attachment;
import com.xj.anylogic.views.modeltree.commands.CompareFilesCopyHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class DropCommand extends AbstractCommand implements IHasExtraCommand {

	private boolean moveMode;
	private List<String> elementNames;
	private List<String> newNames;
	private List<AbstractModelElement> elements;
	private IContainer sourceContainer;
	private Model sourceModel;
	private ICommand nextCommand;

	public DropCommand(AbstractContainerElement containerElement,
			List<AbstractModelElement> elements, ICommand command,
			boolean moveMode) {
		super(containerElement);
		this.nextCommand = command;
		this.elements = elements;
		this.moveMode = moveMode;
		// The name lists exist only in move mode; copy mode never reads them.
		if (moveMode) {
			elementNames = new ArrayList<String>(elements.size());
			newNames = new ArrayList<String>(elements.size());
		}
		
		// sourceContainer becomes the first element's parent. The loop stops at the first null
		// parent or at a parent that differs from the first, so mixed parents still leave the
		// first one, and a null first parent leaves it null.
		for (AbstractModelElement el : elements) {
			IContainer parent = (IContainer) el.getParent();
			if (parent == null
					|| (sourceContainer != null && parent != sourceContainer)) {
				break;
			} else if (sourceContainer == null) {
				sourceContainer = parent;
			}
		}
	}

	public DropCommand(AbstractContainerElement containerElement,
			List<AbstractModelElement> elements, ICommand command,
			boolean moveMode,
			Map<AbstractModelElement, AbstractModelElement> linkedMap) {
		this(containerElement, elements, command, moveMode);
		// sourceModel is the model of the first key, in the map's iteration order, that has one.
		// When it stays null, execute falls back to the source container's model.
		if (linkedMap != null) {
			for (AbstractModelElement el : linkedMap.keySet()) {
				Model m = el.getModel();
				if (m != null) {
					sourceModel = m;
					break;
				}
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return elements == null || elements.isEmpty();
	}

	@Override
	public void execute() {
		// In move mode every element is taken out of the source before any is added to the target.
		if (moveMode) {
			for (AbstractModelElement el : elements) {
				sourceContainer.removeModelElement(el);
			}
		}
		Model modelFrom = (sourceModel != null) ? sourceModel
				: ((AbstractModelElement) sourceContainer).getModel();
		Model modelTo = ((AbstractModelElement) getContainer()).getModel();
		for (AbstractModelElement element : elements) {
			// Attachments are copied in execute only.
			if (Attachment.hasAttachments(element)) {
				copyAttachments(modelFrom, modelTo, element);
			}
			if (moveMode) {
				// The old name is stored at the element's index, before the rename, for undo.
				elementNames.add(element.getName());
				element.setParent(getContainer());
			}
			String name = ElementCreator.uniqueName(element);
			// Firing is switched off for the rename and switched back on before the element joins
			// the container.
			element.setFireEnabled(false);
			element.setName(name);
			element.setFireEnabled(true);
			getContainer().addModelElement(element);
			if (moveMode) {
				newNames.add(name);
			}
		}
		if (nextCommand != null) {
			nextCommand.execute();
		}
	}

	private static void copyAttachments(Model modelFrom, Model modelTo,
			AbstractModelElement element) {
		// Without a source model nothing is copied. An IOException is logged and shown in an error
		// dialog, and the drop carries on.
		if (modelFrom != null) {
			Attachment att = new Attachment(element, modelFrom);
			try {
				att.copyTo(modelTo, new CompareFilesCopyHandler());
			} catch (IOException e) {
				ErrorHandlingUtils.log(AnyLogicUIPlugin.getDefault(), e);
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), Messages.errorTitle,
						Messages.errorMessage + e.getMessage());
			}
		}
	}

	@Override
	public void redo() {
		// endTransaction is called only when this call's acquireTransaction returned true.
		boolean res = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (moveMode) {
				for (AbstractModelElement el : elements) {
					sourceContainer.removeModelElement(el);
				}
			}
			for (AbstractModelElement el : elements) {
				String name;
				if (moveMode) {
					// Move mode reuses the name execute chose, found by the element's index; copy
					// mode picks a unique name again.
					name = newNames.get(elements.indexOf(el));
				} else {
					name = ElementCreator.uniqueName(el);
				}
				el.setFireEnabled(false);
				el.setName(name);
				el.setFireEnabled(true);
				getContainer().addModelElement(el);
			}
			if (nextCommand != null) {
				nextCommand.redo();
			}
		} finally {
			if (res)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		super.redo();
	}

	@Override
	public void undo() {
		boolean res = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			activateEditor();
			// Undo runs in reverse order: the follow-up command first, then the elements leave the
			// target, then in move mode they get their old names back and return to the source
			// container.
			if (nextCommand != null) {
				nextCommand.undo();
			}
			for (AbstractModelElement el : elements) {
				getContainer().removeModelElement(el);
			}
			if (moveMode) {
				for (AbstractModelElement el : elements) {
					el.setName(elementNames.get(elements.indexOf(el)));
					sourceContainer.addModelElement(el);
				}
			}
		} finally {
			if (res)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		super.undo();
	}

	@Override
	protected void redoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElements(elements, true);
	}

	public Collection<AbstractModelElement> getDroppedElements() {
		// A read-only view over the same list, not a copy.
		return Collections.unmodifiableCollection(elements);
	}

	@Override
	public void addExtraCommand(ICommand e) {
		// Extra commands are passed on only to a follow-up command that accepts them; otherwise
		// they are ignored.
		if (nextCommand instanceof IHasExtraCommand) {
			((IHasExtraCommand) nextCommand).addExtraCommand(e);
		}

	}

}
