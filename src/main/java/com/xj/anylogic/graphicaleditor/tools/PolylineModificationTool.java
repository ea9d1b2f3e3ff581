package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.operations.PointableCreateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * This is a tool used for repeat/modify polylines.
 * It works by adding a point after the last point of the actual element and letting user 
 * add more points.
 */
public class PolylineModificationTool extends LineCreationTool implements
        IModificationTool {

	/**
	 * Original element
	 */
	private AbstractModelElement origin;
    
    /**
     * This flag is set in the constructor by the tool creator. If the flag is
     * set, a point order will be reverted before and after the modification so
     * that first point become the last point, and the last point - becomes the 
     * first.
     */
    private boolean reversed;

	/**
	 * Construct for elements
	 * 
	 * @param c
	 */
	public PolylineModificationTool(Class<? extends AbstractModelElement> c) {
		super(c);
	}
	
	/**
	 * This is the boolean constructor
	 * @param element
	 * @param reverse
	 */
	public PolylineModificationTool(AbstractModelElement element, boolean reverse) {
		// The tool edits a clone, and origin keeps the original until finish() applies the
		// command.
		super(element.getClass());
        origin = element; 
        this.reversed = reverse;
        try {
            this.element = (AbstractModelElement)element.clone();
        } catch (CloneNotSupportedException e) {
            // unlikely
            e.printStackTrace();
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(boolean addPoints) {
        getViewer().setSelectionEmpty(false);
        AbstractContainerElement containerElement = getViewer().getContainerElement();
        // The editable wraps the clone, not the original.
        editable = EditableFactory.createEditable(element);
        if (editable instanceof IOriginable) {
            IOriginable oe = (IOriginable)editable;
            // The editable's current origin is attached to the container before the real original
            // replaces it.
            oe.getOrigin().setParent(getViewer().getContainerElement());
            oe.setOrigin(origin);
        }
        // With no editable there is nothing to edit, so the tool gives up and reverts to the
        // default tool.
        if (editable == null) {
            getToolManager().setDefaultTool();
            return;
        }
        // Create a command
        command = new PropertyChangeCommand(containerElement, editable.getModel());
        // Listening starts before the optional reversal, so the reversal is recorded too. finish()
        // reverses again, so the stored order ends up unchanged.
        command.startListen();
        
        IPointable pointable = (IPointable) editable;
        // revert points so that the first point is the last and the last is first
        if (reversed) {
            // A reversed copy is set, rather than reversing the editable's list in place.
            PointList points = pointable.getPoints().getCopy();
            points.reverse();
            pointable.setPoints(points);
        }
        PointList points = pointable.getPoints();
        // The polyline needs at least one point, or the index is -1.
        Point lastPoint = points.getPoint(points.size() - 1);
        // create a point after last point
        if (addPoints) {
            ((IPointable) editable).addPoint(location);
        }
        // update feedback
        AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement)element;
        startLocation.setPreciseLocation(graphicalElement.getX(), graphicalElement.getY());
        location.setLocation(startLocation);
        // Absolute location of the last point: element position plus the relative point.
        location.translate(lastPoint);
        
        operation = new PointableCreateOperation(editable);
        operation.setStartLocationSet(true);
        operation.setStartLocation(startLocation);
        operation.setLocation(location);
        // The operation starts with the start location already set and the location at the end of
        // the polyline.
        operation.update();
        
        feedback = FeedbackFactory.createFeedback(editable);
        getViewer().getLayer("Feedback Layer").add(feedback);
        ((AbstractFeedback)feedback).setScale(getViewer().getZoomManager().getZoom());
        feedback.setOperation(operation.getClass(), false);
        getViewer().getLayer("Feedback Layer").repaint();
        // Set the cursor
        getViewer().setCursor(AnyLogicCursors.GE_CROSS);
        // Initialize the last point
        lastAddedPoint = new PrecisionPoint(startLocation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finish() {
        // we reverse again
        if (reversed){
            IPointable pointable = (IPointable)editable;
            PointList points = pointable.getPoints().getCopy();
            points.reverse();
            pointable.setPoints(points);
        }
        command.stopListen();
        // Changes recorded on the clone are applied to the original element.
        command.setElement(origin);
        // Both checks must pass; otherwise nothing is executed and the original stays as it was.
        if (elementAccepted() && isValid()) {
            AbstractContainerElement container = getViewer().getContainerElement();
            EditCommand createAndSelectCommand = new EditCommand(container,
                    command, null);
            createAndSelectCommand.executeInStack("Create " + element.getObjectTypeName());
			getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
            getToolManager().setDefaultTool();
            getViewer().setSelectionToElement(origin, true);
        } else {
            getViewer().setSelectionEmpty(true);
            getToolManager().setDefaultTool();
        }
    }
}
