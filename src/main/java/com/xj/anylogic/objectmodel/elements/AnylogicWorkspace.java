package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.objectmodel.commands.CommandStack;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

/**
 * The workspace singleton: the open models, the shared command stack and clipboard, the model
 * change transactions, and listeners told of every change of any element of its models.
 */
public class AnylogicWorkspace {

	private static final AnylogicWorkspace INSTANCE = new AnylogicWorkspace();
	private static Clipboard clipboard;

	private final CommandStack commandStack = new CommandStack();
	private final List<Model> models = new ArrayList<>();
	private final List<PropertyChangeListener> listeners = new ArrayList<>();
	private final List<IModelChangeTransactionListener> transactionListeners = new ArrayList<>();
	private boolean transactionActive;

	private AnylogicWorkspace() {
	}

	public static AnylogicWorkspace getWorkspace() {
		return INSTANCE;
	}

	public static CommandStack getCommandStack() {
		return INSTANCE.commandStack;
	}

	/** The clipboard shared by copy and paste, made on the current display at first use. */
	public static Clipboard getClipboard() {
		if (clipboard == null || clipboard.isDisposed())
			clipboard = new Clipboard(Display.getDefault());
		return clipboard;
	}

	/** Adds a model to the workspace; its elements' changes then reach the workspace listeners. */
	public void addModel(Model model) {
		if (!models.contains(model))
			models.add(model);
	}

	public List<Model> getModels() {
		return models;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/** A copy of the workspace listeners. */
	public List<PropertyChangeListener> getPropertyChangeListeners() {
		return new ArrayList<>(listeners);
	}

	public void addTransactionListener(IModelChangeTransactionListener listener) {
		if (!transactionListeners.contains(listener))
			transactionListeners.add(listener);
	}

	public void removeTransactionListener(IModelChangeTransactionListener listener) {
		transactionListeners.remove(listener);
	}

	/**
	 * Opens a transaction if none is open and tells the listeners. Returns true only when it opened
	 * one; that caller then closes it with endTransaction, a nested caller leaves it open.
	 */
	public boolean acquireTransaction() {
		if (transactionActive)
			return false;
		transactionActive = true;
		for (IModelChangeTransactionListener l : new ArrayList<>(transactionListeners))
			l.begin();
		return true;
	}

	public void endTransaction() {
		if (!transactionActive)
			return;
		transactionActive = false;
		for (IModelChangeTransactionListener l : new ArrayList<>(transactionListeners))
			l.end();
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}
}
