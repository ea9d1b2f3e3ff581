package com.xj.anylogic.actions;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Serves both as a JFace action and as an editor action delegate. Both run paths end in the
 * abstract run(), and both selection paths store into the same field.
 */
public abstract class AbstractEditorAction extends Action implements ISelectionChangedListener, IEditorActionDelegate {
    /**
     * The <code>ImageManager</code> manager for accessing icon images
     */
    protected final static ImageManager im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

    /**
     * The <code>ActiveObjectClassEditor</code> for which this
     * action is defined.
     */
    protected ActiveObjectClassEditor editor;

    /**
     * The current selection.
     */
    protected ISelection selection;

    /**
     * Default constructor
     */
    public AbstractEditorAction() {
        super();
        // Starts disabled. Only setActiveEditor with an ActiveObjectClassEditor enables it.
        setEnabled(false);
    }

    /**
     * @param text the text for the action
     */
    public AbstractEditorAction(String text) {
        super(text);
        setEnabled(false);
    }

    /**
     * @param text the text for the action
     * @param style the style for the action
     */
    public AbstractEditorAction(String text, int style) {
        super(text, style);
        setEnabled(false);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
     */
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        // For any other editor the action is disabled, but the editor stored earlier is kept, so
        // getEditor may still return it.
        if (!(targetEditor instanceof ActiveObjectClassEditor)) {
            setEnabled(false);
        } else {
            this.editor = (ActiveObjectClassEditor) targetEditor;
            setEnabled(true);
        }
    }

    /**
     * @return the <code>editor</code> which is associated with this action.
     */
    public ActiveObjectClassEditor getEditor() {
        return editor;
    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // Goes through the delegate overload so the selection is stored in one place.
        selectionChanged(this, event.getSelection());
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        this.selection = selection;
    }

    /**
     * @see org.eclipse.jface.action.IAction#run()
     */
    public abstract void run();

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // The action argument is ignored; run() works on this object's own state.
        run();
    }
}
