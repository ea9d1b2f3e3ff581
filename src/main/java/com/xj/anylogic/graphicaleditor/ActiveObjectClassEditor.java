/*
 * Edits an element container taken from its editor input, in a figure canvas viewer.
 * createPartControl builds the viewer, registers it with the embedded and connection helpers,
 * creates its tool manager and fills the canvas. It then arms the default tool and wires up drop
 * support, selection and a context menu. dispose undoes the helper registrations. The editor
 * reports itself as never dirty and does not allow save as.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.actions.GEStatusLineContributionItem;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.helpers.EmbeddedHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * The graphical editor of an agent class (or any element container): a figure canvas viewer on
 * the container of its input, driven by the tools of its tool manager.
 */
public class ActiveObjectClassEditor extends EditorPart {

	private AbstractContainerElement container;

	private FigureCanvasViewer viewer;

	private ToolManager toolManager;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Any other kind of input is refused, because the container can only be read from an
		// ElementContainerEditorInput.
		if (!(input instanceof ElementContainerEditorInput)) {
			throw new PartInitException("Invalid input: " + input);
		}
		setSite(site);
		setInput(input);
		container = ((ElementContainerEditorInput) input).getContainer();
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		// The viewer reads the container and tool manager from these fields on every call. It
		// therefore sees the tool manager only once it is assigned below; before that,
		// getToolManager returns null.
		viewer = new FigureCanvasViewer() {
			@Override
			public AbstractContainerElement getContainerElement() {
				return container;
			}

			@Override
			public ToolManager getToolManager() {
				return toolManager;
			}

			@Override
			public void setStatusMessage(String text, String itemId) {
				// The status line item is looked up by id. When it is absent or of another type,
				// the message is not shown.
				IContributionItem item = getEditorSite().getActionBars().getStatusLineManager().find(itemId);
				if (item instanceof GEStatusLineContributionItem) {
					((GEStatusLineContributionItem) item).setText(text);
				}
			}
		};
		EmbeddedHelper.registerViewer(viewer);
		ConnectionHelper.registerViewer(viewer);
		toolManager = new ToolManager(viewer);
		viewer.createControl(parent);
		viewer.createContents();
		toolManager.setDefaultTool();
		DropTarget dropTarget = new DropTarget(viewer.getFigureCanvas(),
				DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		dropTarget.setTransfer(new Transfer[] {ObjectTransfer.getInstance()});
		// Drop events reach the same tool chain as canvas events. The cast requires the viewer's
		// event dispatcher to be a ToolEventDispatcher.
		dropTarget.addDropListener((ToolEventDispatcher) viewer.getEventDispatcher());
		getSite().setSelectionProvider(viewer);
		// The context menu: the contributor's edit actions, then the viewer's own items.
		MenuManager menu = new MenuManager();
		// The menu is emptied each time it opens, so the listeners rebuild it on every showing. A
		// global edit action that has no handler is left out.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(m -> {
			for (ActionFactory f : new ActionFactory[] {ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE,
					ActionFactory.DELETE}) {
				IAction action = getEditorSite().getActionBars().getGlobalActionHandler(f.getId());
				if (action != null)
					m.add(action);
			}
		});
		menu.addMenuListener(viewer);
		viewer.getFigureCanvas().setMenu(menu.createContextMenu(viewer.getFigureCanvas()));
	}

	public FigureCanvasViewer getViewer() {
		return viewer;
	}

	public FigureCanvasViewer getGraphicalViewer() {
		return viewer;
	}

	public AbstractContainerElement getContainerElement() {
		return container;
	}

	@Override
	public void setFocus() {
		if (viewer != null && viewer.getFigureCanvas() != null) {
			viewer.getFigureCanvas().setFocus();
		}
	}

	@Override
	public void dispose() {
		// The viewer is null when the part control was never created. Otherwise the helper
		// registrations made in createPartControl are removed before the viewer is disposed.
		if (viewer != null) {
			EmbeddedHelper.unregisterViewer(viewer);
			ConnectionHelper.unregisterViewer(viewer);
			viewer.dispose();
		}
		super.dispose();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
