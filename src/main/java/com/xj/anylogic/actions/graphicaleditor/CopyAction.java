/*
 * Copy action for the graphical editor. Selection changes record the viewer and the selection and
 * set enablement. run copies cloned elements plus a rendered picture to the shared clipboard. It
 * then re-evaluates the active editor's paste action so paste becomes available at once.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.actions.edit.EditUtils;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.Rasterizer;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class CopyAction extends com.xj.anylogic.actions.edit.CopyAction {

    FigureCanvasViewer viewer;

    private ISelection selection;

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // The superclass sees every change first; enablement is then overridden here.
        super.selectionChanged(event);
        selection = event.getSelection();
        if (event.getSelectionProvider() instanceof FigureCanvasViewer) {
            viewer = (FigureCanvasViewer) event.getSelectionProvider();
            setEnabled(ActionUtils.isCopyActionEnabled(event));
        } else {
            // Selections from other providers clear the viewer and disable the action.
            viewer = null;
            setEnabled(false);
        }
    }

    public void run() {
        copyToClipboard((IStructuredSelection) selection);
        AnyLogicGraphicalEditorPlugin.getDefault().getWorkbench();
        // Only an ActiveObjectClassEditor's paste handler is refreshed, because its enablement
        // depends on what is now on the clipboard.
        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        if (editor instanceof ActiveObjectClassEditor) {
            IAction action = editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.PASTE.getId());
            if (action != null && action instanceof PasteAction)
                action.setEnabled(((PasteAction) action).canPaste());
        }
    }

    public void copyToClipboard(IStructuredSelection str) {
        Clipboard clipboard = AnylogicWorkspace.getClipboard();
        // Cleared first, so an empty copy leaves the clipboard empty rather than holding older
        // data.
        clipboard.clearContents();
        // Keys are the originals and values their clones with relations; the clones go on the
        // clipboard, while the originals are what gets rendered.
        Map<Object, Object> origToCloneMap = EditUtils.createOrigToCloneMapWithRelations(str.toList());
        Object[] array = origToCloneMap.values().toArray();
        if (array.length == 0)
            return;
        Rasterizer rasterizer = Rasterizer.getInstance(origToCloneMap.keySet(), viewer);
        // The image is fitted to the display's client area.
        Rectangle bounds = Display.getDefault().getClientArea();
        Image image = rasterizer.createSWTImageFitted(bounds.width, bounds.height);
        try {
            @SuppressWarnings("deprecation")
            Transfer transfer = ObjectTransfer.getInstance();
            // When rendering yields no image, only the object data is stored.
            if (image != null) {
                ImageTransfer imageTransfer = ImageTransfer.getInstance();
                clipboard.setContents(new Object[] { array, image.getImageData() }, new Transfer[] { transfer, imageTransfer });
            } else
                clipboard.setContents(new Object[] { array }, new Transfer[] { transfer });
        } finally {
            // The clipboard is given image data, not the Image, so the SWT image's native
            // resources are freed here, even if setContents throws.
            if (image != null)
                image.dispose();
        }
    }
}
