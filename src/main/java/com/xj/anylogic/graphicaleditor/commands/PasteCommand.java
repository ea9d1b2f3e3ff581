/*
 * Builds an undoable paste into a container from a clipboard that holds either an array of model
 * elements or image data. The constructors read the clipboard at once into clipboardElements.
 * Execute then clones those elements into pastedElements, shifted so their common top-left corner
 * lands on pasteLocation, and places them either in the command's container or in the elements'
 * own parents. Redo and undo only add or remove pastedElements, so execute has to run before
 * either of them and before getPastedElements.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.helpers.CloneHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.util.CloneSupport;
import com.xj.anylogic.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class PasteCommand extends AbstractCommand {
    private Point                        pasteLocation;
    private ArrayList<AbstractModelElement> clipboardElements = new ArrayList<AbstractModelElement>();
    private ArrayList<AbstractModelElement> pastedElements;
    private IContainer                      targetContainer;
    /** Set when the elements go to their parent containers but sit in different ones. */
    private boolean                         ownParents;

    public PasteCommand(AbstractContainerElement containerElement, Point pasteLocation) {
        super(containerElement);
        this.pasteLocation = pasteLocation;
        extractElementsFromClipboard();
        // targetContainer starts as the command's container; execute may replace it with the
        // parent that all the elements share.
        targetContainer = getContainer();
    }

    public PasteCommand(AbstractContainerElement containerElement,
            Point pasteLocation,
            Clipboard clipboard) {
        super(containerElement);
        this.pasteLocation = pasteLocation;
        readClipboard(clipboard);
        targetContainer = getContainer();
    }

    /**
     * Reads the workspace-wide clipboard; the three-argument constructor reads the clipboard it is
     * given instead.
     */
    protected final void extractElementsFromClipboard() {
        readClipboard(AnylogicWorkspace.getClipboard());
    }

    private void readClipboard(Clipboard clipboard) {
        // Element arrays take priority: when the object transfer yields an Object[], the image
        // branch below is never tried, even if nothing in the array is kept.
        Object objects = clipboard.getContents(ObjectTransfer.getInstance());
        if (objects instanceof Object[]) {
            Object[] array = (Object[])objects;
            for (Object element : array) {
                if (element instanceof AbstractModelElement) {
                    AbstractModelElement modelElement = (AbstractModelElement)element;
                    // Elements the container would refuse are dropped without notice, but a Shadow
                    // is kept either way.
                    if (getContainer().acceptAsChild(modelElement) || modelElement instanceof Shadow)
                        clipboardElements.add(modelElement);
                }
            }
            return;
        }

        Object imageData = clipboard.getContents(ImageTransfer.getInstance());
        if (imageData instanceof ImageData == false) return;
        // Image data becomes a new Image element whose PNG file is written into the model folder
        // here, while the command is being built, not in execute.
        Image inner_image = ElementCreator.createElement(Image.class, getContainer());
        if (getContainer().acceptAsChild(inner_image)) {
            String modelFolder = getContainer().getModel().getModelFolder();
            String fileName = FileUtils.getFileName(modelFolder, inner_image.getName());
            inner_image.addImage(fileName);

            File file = new File(modelFolder, fileName);
            ImageLoader loader = new ImageLoader();
            loader.data = new ImageData[] { (ImageData)imageData };
            loader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);
            clipboardElements.add(inner_image);
        }
    }

    @Override
    public boolean isEmpty() {
        return clipboardElements.isEmpty();
    }

    /**
     * Lowers minCorner to the smallest x and y of the graphical elements found. It descends into
     * nested containers, but a Group counts by its own position. It returns true if at least one
     * graphical element was met: elements at (30, 50) and (10, 80) leave minCorner at (10, 50) and
     * return true.
     */
    private boolean updateMinCorner(Collection<? extends AbstractModelElement> elements,
            PrecisionPoint minCorner) {
        boolean result = false;

        for (AbstractModelElement element : elements) {
            if (ModelUtilities.isNestedContainer(element) && !(element instanceof Group)) {
                result = updateMinCorner(((IContainer)element).getChildren(), minCorner) || result;
            } else if (element instanceof AbstractGraphicalElement) {
                AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement)element;
                minCorner.setPreciseX(Math.min(graphicalElement.getX(), minCorner.preciseX()));
                minCorner.setPreciseY(Math.min(graphicalElement.getY(), minCorner.preciseY()));
                result = true;
            }
        }
        return result;
    }

    @Override
    public void execute() {
        AbstractModelElement parent = null;
        // The target becomes the parent of the elements only if every element copies to its parent
        // container, and elements in different parents go each to its own; otherwise the original
        // target is kept.
        for (AbstractModelElement element : clipboardElements) {
            if (CloneHelper.copyToParentContainer(element)) {
                ownParents |= parent != null && parent != element.getParent();
                parent = element.getParent();
            } else {
                parent = null;
                ownParents = false;
                break;
            }
        }

        if (parent instanceof IContainer) targetContainer = (IContainer)parent;

        pastedElements = new ArrayList<AbstractModelElement>(clipboardElements.size());

        Map clonesToOriginals = new HashMap();
        double dX = 0;
        double dY = 0;

        // Starting at Integer.MAX_VALUE makes any real coordinate smaller than the start value.
        PrecisionPoint minCorner = new PrecisionPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);

        if (updateMinCorner(clipboardElements, minCorner)) {
            dX = minCorner.preciseX();
            dY = minCorner.preciseY();
        }

        // The offset maps the minimum corner onto the paste point: pasting at (100, 100) with
        // corner (10, 50) gives (90, 50). With no graphical element, dX and dY stay 0, so the
        // offset equals the paste point itself.
        dX = pasteLocation.preciseX() - dX;
        dY = pasteLocation.preciseY() - dY;

        for (AbstractModelElement element : clipboardElements) {
            try {
                // Each element is cloned into its own parent when ownParents is set, else into
                // targetContainer. A clone failure is printed and the loop goes on with the next
                // element.
                com.xj.anylogic.views.modeltree.commands.DropCommand.addFixedClone(clonesToOriginals, element,
                        ownParents ? (IContainer)element.getParent() : targetContainer, pastedElements, new PrecisionPoint(dX, dY));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Runs only after the loop, so the map already holds every clone and original pair.
        CloneSupport.restoreClonesRelations(clonesToOriginals);

        CloneSupport.fixElementsToPaste(pastedElements);
        CloneSupport.fixCloneCoordinates(clonesToOriginals);

        // After this clear, isEmpty reports true; redo and undo depend on pastedElements alone.
        clipboardElements.clear();
        clonesToOriginals.clear();
    }

    @Override
    public void redo() {
        // endTransaction is called only when this call's acquireTransaction returned true; undo
        // follows the same rule.
        boolean needFinish = AnylogicWorkspace.getWorkspace().acquireTransaction();
        try {
            for (AbstractModelElement element : pastedElements) {
                (ownParents ? (IContainer)element.getParent() : targetContainer).addModelElement(element);
            }
        } finally {
            if (needFinish) AnylogicWorkspace.getWorkspace().endTransaction();
        }
        super.redo();
    }

    @Override
    public void undo() {
        boolean needFinish = AnylogicWorkspace.getWorkspace().acquireTransaction();
        try {
            for (AbstractModelElement element : pastedElements) {
                (ownParents ? (IContainer)element.getParent() : targetContainer).removeModelElement(element);
            }
        } finally {
            if (needFinish) AnylogicWorkspace.getWorkspace().endTransaction();
        }
        super.undo();
    }

    @Override
    protected void redoEpilogue() {
        // After redo, the opened editor selects the pasted elements.
        getOpenedEditor().getViewer().setSelectionToElements(pastedElements, true);
    }

    public Collection<AbstractModelElement> getPastedElements() {
        // Returns a read-only view. pastedElements is first assigned in execute, so calling this
        // earlier passes null to unmodifiableCollection, which throws NullPointerException.
        return Collections.unmodifiableCollection(pastedElements);
    }
}
