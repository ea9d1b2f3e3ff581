package com.xj.anylogic.views.modeltree.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Access to the model tree view of the IDE for commands that select what they create.
 */
public final class CommandUtil {

	public static final String TREE_VIEW_ID = "com.xj.anylogic.views.modeltree.ModelTreeView";

	/** Keeps the selection meant for the tree while the tree view is not open. */
	private static final ISelectionProvider detached = new ISelectionProvider() {

		private final List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
		private ISelection selection = StructuredSelection.EMPTY;

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.add(listener);
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.remove(listener);
		}

		public ISelection getSelection() {
			return selection;
		}

		public void setSelection(ISelection selection) {
			this.selection = selection;
			for (ISelectionChangedListener l : new ArrayList<ISelectionChangedListener>(listeners)) {
				l.selectionChanged(new SelectionChangedEvent(this, selection));
			}
		}
	};

	private CommandUtil() {
	}

	/** The selection of the model tree view, or a detached one when the view is not open. */
	public static ISelectionProvider getTreeView() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IViewPart view = page == null ? null : page.findView(TREE_VIEW_ID);
		if (view != null && view.getSite().getSelectionProvider() != null) {
			return view.getSite().getSelectionProvider();
		}
		return detached;
	}
}
