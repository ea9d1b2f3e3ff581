/*
 * Copies the selected elements of a graphical editor to the clipboard as a picture only. Selection
 * changes decide enablement and remember the viewer, which the rasterizer needs. run renders the
 * selection fitted to the screen and stores the image data.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.Rasterizer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;
import com.xj.anylogic.ui.ImageActionStrings;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class CopyAsImageAction extends Action implements ISelectionChangedListener {

    private static final ImageManager imageManager = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

    FigureCanvasViewer viewer;

    private ISelection selection;

    public CopyAsImageAction() {
        super();
        setText(ImageActionStrings.COPY_AS_IMAGE);
        setImageDescriptor(imageManager.findImage("icons/etool16/CopyAsImage_edit.gif"));
        setActionDefinitionId("com.xj.anylogic.commands.CopyAsImageCommand");
        // Disabled until a suitable selection arrives.
        setEnabled(false);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Stored in every case, so run always reads the latest selection.
        this.selection = event.getSelection();
        if (event.getSelectionProvider() instanceof FigureCanvasViewer) {
            viewer = (FigureCanvasViewer) event.getSelectionProvider();
            // if none object is selected or one ContainerElement is selected
            if (event.getSelection() instanceof StructuredSelection) {
                StructuredSelection str = (StructuredSelection) event.getSelection();
                // Enables for two or more elements, or for one element that is not a container;
                // selecting only a container leaves the action disabled.
                if (str.size() > 1 || (str.size() == 1 && !(str.getFirstElement() instanceof AbstractContainerElement))) {
                    setEnabled(true);
                    return;
                }
            }
        }
        // Reached for other providers, non-structured or empty selections, and a lone container.
        viewer = null;
        setEnabled(false);
    }

    @Override
    public void run() {
        copyToClipboard((IStructuredSelection) selection);
    }

    public void copyToClipboard(IStructuredSelection str) {
        Clipboard clipboard = AnylogicWorkspace.getClipboard();
        // Cleared first, so an empty selection or a rendering that yields no image leaves the
        // clipboard empty.
        clipboard.clearContents();
        List<?> objects = str.toList();
        if (objects.size() == 0)
            return;

        // Renders the selected originals themselves; nothing is cloned here.
        Rasterizer rasterizer = Rasterizer.getInstance(objects, viewer);
        final Rectangle bounds = Display.getDefault().getClientArea();
        Image image = rasterizer.createSWTImageFitted(bounds.width, bounds.height);
        try {
            ObjectTransfer.getInstance();
            // Only image data is offered, under the image transfer type; no model objects are
            // stored.
            if (image != null) {
                ImageTransfer imageTransfer = ImageTransfer.getInstance();
                clipboard.setContents(new Object[] { image.getImageData() }, new Transfer[] { imageTransfer });
            }
        } finally {
            // Frees the SWT image's native resources once its data has been handed to the
            // clipboard, or after an error.
            if (image != null)
                image.dispose();
        }
    }

}
