/*
 * Adds one graphical element to a container at a given point as an undoable step. For an embedded
 * object whose presentation is visible, it also adds the presentation panel. The constructor
 * rejects null and any placement that would make active objects contain each other. Execute
 * positions the element, while redo and undo only add or remove the element and its panel.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Point;

public class PlaceCommand extends AbstractCommand {
    private AbstractGraphicalElement placedElement;
    private Point                     location;

    public PlaceCommand(AbstractContainerElement container,
            AbstractGraphicalElement placedElement,
            Point location) {
        super(container);

        if (placedElement == null) {
            throw new IllegalArgumentException("Element should be not null");
        }

        if (placedElement instanceof EmbeddedObject) {
            // Walks the embedded objects of the class that the placed object refers to. If any of
            // them refers to the target container, the constructor throws, because the two active
            // objects would contain each other.
            Iterator iterator = ((EmbeddedObject)placedElement).getAocReference().getClassElement().getEmbeddedObjects().iterator();
            while (iterator.hasNext()) {
                EmbeddedObject emb = (EmbeddedObject)iterator.next();
                if (emb.getAocReference().referencesTo(container)) { throw new IllegalArgumentException(
                        "Active objects shouldn't contain each other"); }
            }
        }

        this.placedElement = placedElement;
        this.location = location;
    }

    @Override
    public void execute() {
        boolean needFinish = AnylogicWorkspace.getWorkspace().acquireTransaction();
        try {
            getContainer().addModelElement(placedElement);
            // Coordinates are set only here; redo re-adds the element with the location it kept.
            placedElement.setX(location.x);
            placedElement.setY(location.y);

            // The presentation goes into the same container, and only when it is visible and not
            // null; redo and undo test the same conditions.
            if (placedElement instanceof EmbeddedObject &&
                    ModelUtilities.isPresentationVisible((EmbeddedObject)placedElement)) {
                EmbeddedObjectPresentation presentationPanel = ((EmbeddedObject)placedElement).getPresentation();
                if (presentationPanel != null) getContainer().addModelElement(presentationPanel);
            }

        } finally {
            if (needFinish) AnylogicWorkspace.getWorkspace().endTransaction();
        }
    }

    @Override
    public void redo() {
        // Unlike execute, redo runs without acquiring a transaction of its own.
        getContainer().addModelElement(placedElement);

        if (placedElement instanceof EmbeddedObject &&
                ModelUtilities.isPresentationVisible((EmbeddedObject)placedElement)) {
            EmbeddedObjectPresentation presentationPanel = ((EmbeddedObject)placedElement).getPresentation();
            if (presentationPanel != null) getContainer().addModelElement(presentationPanel);
        }

        super.redo();
    }

    @Override
    public void undo() {
        // The constructor rejects null and only it assigns placedElement, so this test always
        // passes.
        if (placedElement != null) {
            getContainer().removeModelElement(placedElement);

            if (placedElement instanceof EmbeddedObject &&
                    ModelUtilities.isPresentationVisible((EmbeddedObject)placedElement)) {
                EmbeddedObjectPresentation presentationPanel = ((EmbeddedObject)placedElement).getPresentation();
                if (presentationPanel != null) getContainer().removeModelElement(presentationPanel);
            }
        }
        super.undo();
    }

    public AbstractModelElement getCreatedInstance() {
        return placedElement;
    }

    @Override
    protected void redoEpilogue() {
        // Selects the placed element in the opened editor after redo.
        getOpenedEditor().getViewer().setSelectionToElement(placedElement, true);
    }
}
