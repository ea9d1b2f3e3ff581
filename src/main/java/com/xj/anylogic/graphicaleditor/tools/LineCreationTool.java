/*
 * Creates line and polyline elements point by point on the diagram canvas. The first left mouse
 * press builds the model element, its editable, a PropertyChangeCommand that records changes to
 * the editable's model, a PointableCreateOperation and a preview feedback on the feedback layer.
 * Mouse moves update the operation's current location; each mouse release adds a polyline point,
 * while plain lines, flow statistics and service lines finish on the first release. finish turns
 * the recorded command into a CreateCommand executed on the command stack and selects the created
 * instance, unless the element is rejected. Esc cancels, Delete or Backspace removes the last
 * point, and deactivate removes the feedback and stops the command's listening.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableFlowStatistics;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServiceLine;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableLine;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.operations.PointableCreateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.UiMessages;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

/** 
 Tool for point by point creation of line and polyline elements
*/
public class LineCreationTool extends AbstractTool implements ICreationTool {

	/**
	 * Type passed to the element factory or ElementCreator and to the CreateCommand.
	 */
	private Class<? extends AbstractModelElement> elementClass;

	/**
	 * Handles right-button panning when CONTEXT_MENU_TYPE is set.
	 */
	private PanningTool pt;

	/**
	 * Built on the first mouse press; its editable being null marks that creation has not started.
	 */
	protected AbstractModelElement element;

	protected IEditable editable;

	protected IFeedback feedback;

	/**
	 * Records property changes of the editable's model from createElement until finish, and is
	 * handed to the CreateCommand.
	 */
	protected PropertyChangeCommand command;

	protected PointableCreateOperation operation;

	/**
	 * Current pointer position, translated to model coordinates and snapped.
	 */
	protected PrecisionPoint location = new PrecisionPoint();

	protected PrecisionPoint startLocation = new PrecisionPoint();

	/**
	 * Position of the last added polyline point; a release at the same spot adds no duplicate
	 * point.
	 */
	protected PrecisionPoint lastAddedPoint = new PrecisionPoint();
	
	private ElementFactory elementFactory;

	public LineCreationTool(Class<? extends AbstractModelElement> elementClass) {
		this.elementClass = elementClass;
		pt = new PanningTool(this);
	}
	
	@Override
	public void setElementFactory(ElementFactory elementFactory) {
		this.elementFactory = elementFactory;
	}

	@Override
	public void activate(ToolManager tm) {
		super.activate(tm);
	}

	@Override
	public void deactivate() {
		if (this.feedback != null) {
			this.getViewer().getLayer("Feedback Layer")
					.remove(this.feedback);
			this.feedback = null;
		}
		if (this.command != null && this.command.isListening()) {
			this.command.stopListen();
		}
		super.deactivate();
	}

	private void createElement() {
		// Elements come from the set factory when there is one, otherwise from ElementCreator.
		getViewer().setSelectionEmpty(false);

		AbstractContainerElement containerElement = this.getViewer()
				.getContainerElement();
		
		if (elementFactory != null) {
			this.element = elementFactory.create(this.elementClass, containerElement);
		} else {
			this.element = ElementCreator.createElement(elementClass,
					containerElement); 
		}
			
		this.editable = EditableFactory.createEditable(this.element);
		if (editable instanceof IOriginable) {
			((IOriginable) editable).getOrigin().setParent(
					getViewer().getContainerElement());
		}
		if (this.editable == null) {
			// we can't process such element
			getToolManager().setDefaultTool();
			return;
		}

		this.command = new PropertyChangeCommand(containerElement,
				editable.getModel());
		this.command.startListen();

		// define start point for the line
		getViewer().getSnapManager().snap(this.startLocation);

		// 2 dummy points will be created
		((IPointable) this.editable).setPoints(new PointList(new int[4]));
		// begin polylineoperation with no points
		this.operation = new PointableCreateOperation(this.editable);
		this.operation.setStartLocation(this.startLocation);
		this.operation.setLocation(this.location);
		this.operation.update();

		// feedback - preview of future element
		this.feedback = FeedbackFactory.createFeedback(editable);
		this.getViewer().getLayer("Feedback Layer")
				.add(this.feedback);
		((AbstractFeedback) this.feedback).setScale(this.getViewer()
				.getZoomManager().getZoom());
		// Tells the feedback which operation drives it; the feedback is scaled to the current zoom
		// before the first repaint.
		this.feedback.setOperation(this.operation.getClass(), false);
		this.getViewer().getLayer("Feedback Layer").repaint();

		// cursor wil be the cross for entire creation process
		getViewer().setCursor(AnyLogicCursors.GE_CROSS);
		// A copy, so later changes to startLocation do not move this point.
		lastAddedPoint = new PrecisionPoint(startLocation);
	}

	private void updateOperation() {
		this.operation.setLocation(this.location);
		this.operation.update();
		this.getViewer().getLayer("Feedback Layer").repaint();
	}

	protected void finish() {
		// Listening stops and the element is detached before the CreateCommand is built, so
		// nothing after this is recorded.
		this.command.stopListen();
		this.command.setElement(null);

		// Only an accepted and valid element is created; the instance selected is the one the
		// CreateCommand creates, not this.element. Otherwise the selection is cleared and nothing
		// is added.
		if (elementAccepted() && isValid()) {
			final CreateCommand createCommand = new CreateCommand(getViewer()
					.getContainerElement(), elementClass, command);
			
			if (elementFactory != null) {
				createCommand.setElementFactory(elementFactory);
			}
			
			createCommand.executeInStack(UiMessages.createCommandPrefix + this.element.getObjectTypeName());
			getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
			getToolManager().setDefaultTool();
			getViewer()
					.setSelectionToElement(createCommand.getCreatedInstance(),
							true);
		} else {
			getViewer().setSelectionEmpty(true);
			getToolManager().setDefaultTool();
		}
	}

	protected boolean isValid() {
		boolean sizeBool = false;
		if (this.editable instanceof IPointable) {
			PointList points = ((IPointable) this.editable).getPoints();
			// Example: points (10,10) and (10,10) make the element invalid. Lists of any other
			// size skip this check.
			if (points.size() == 2) {
				// a line whose two points coincide has zero length
				sizeBool = points.getPoint(0).equals(points.getPoint(1));
			}
		}
		boolean validBool = true;
		// The operation's own validity counts only when it performs validation.
		if (this.operation.isValidation() && !this.operation.isValid()) {
			validBool = false;
		}
		if (sizeBool || !validBool) {
			return false;
		} else {
			return true;
		}
	}

	protected boolean elementAccepted() {
		// A PolygonNode needs at least three points; every other type is accepted.
		if (element instanceof PolygonNode) {
			if (((PolygonNode) element).getPointList().size() > 2) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean mouseMove(MouseEvent me) {
		// When the panning tool consumes the move, creation does not see it.
		if (CONTEXT_MENU_TYPE) {
			if (pt.handleMouseMove(me))
				return true;
		}
		if (!isActivated()) {
			return super.mouseMove(me);
		}
		// Before the first press there is no editable, so a move only updates the base tool.
		if (this.editable != null) {
			this.location.setLocation(me.x, me.y);
			this.translateEventToModel(this.location);
			this.getViewer().getSnapManager().snap(this.location);
			this.updateOperation();
			if (this.operation.isValidation()) {
				((AbstractFeedback) this.feedback)
						.setOperationIsWrong(!this.operation.isValid());
			}
		}
		return super.mouseMove(me);
	}

	@Override
	public boolean mouseDown(MouseEvent me) {
		// Right clicks never add points; they go to the panning tool when CONTEXT_MENU_TYPE is
		// set.
		if (me.button == MOUSE_RIGHT_BUTTON) {
			if (CONTEXT_MENU_TYPE) {
				pt.handleMouseDown(me);
			}
			return super.mouseDown(me);
		}
		if (!isActivated()) {
			return super.mouseDown(me);
		}
		this.location.setLocation(me.x, me.y);
		this.translateEventToModel(this.location);
		this.getViewer().getSnapManager().snap(this.location);
		// The first press starts creation at the snapped position; later presses only refresh the
		// operation.
		if (this.editable == null) {
			this.startLocation.setLocation(this.location);
			createElement();
		} else {
			this.updateOperation();
		}
		this.getViewer().getLayer("Feedback Layer").repaint();
		return true;
	}

	@Override
	public boolean mouseUp(MouseEvent me) {
		if (!isActivated()) {
			return super.mouseUp(me);
		}
		if (this.editable != null) {
			this.location.setLocation(me.x, me.y);
			this.translateEventToModel(this.location);
			this.getViewer().getSnapManager().snap(this.location);
			// These types take exactly a start and an end, so press, drag and release make the
			// whole element.
			if ((editable instanceof EditableLine) || (editable instanceof EditableFlowStatistics)
					|| (editable instanceof EditableServiceLine)) {
				// Line has only 2 points - start and end, so add
				// polyline point is ignored.
				if (this.location.equals(this.startLocation)) { 
					// make 2 point no match so we can drag it
					((IPointable) this.editable).setPoint(80.0, 60.0, 1);
				}
				this.finish();
			} else {
				// Each release adds a point at the pointer unless it matches the last added point,
				// so repeated releases at one spot add only one point.
				if (!this.location.equals(this.lastAddedPoint)) {
					this.operation.addPolylinePoint();
					this.lastAddedPoint.setLocation(this.location);
				}
				this.updateOperation();
			}
		}
		return super.mouseUp(me);
	}

	@Override
	public boolean mouseDoubleClick(MouseEvent me) {
		// Drops a point added by the double click's own release; types that cannot remove points
		// throw UnsupportedOperationException, which is ignored so the element is still committed.
		try {
			this.operation.removePolylinePoint();
			this.updateOperation();
		} catch (UnsupportedOperationException e) {
			// point cannot be removed
		}
		this.operation.commit();

		this.finish();
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent ke) {
		// Esc cancels: deactivate removes the preview and no CreateCommand is executed.
		if (ke.character == SWT.ESC) {
			getToolManager().setDefaultTool();
			return true;
		} else if ((ke.character == SWT.DEL || ke.character == SWT.BS) && this.operation != null) {
																// character
			this.operation.removePolylinePoint();
			this.operation.update();
			// A position no release can produce, so the next release adds a point even at the
			// previous spot.
			this.lastAddedPoint.setLocation(Integer.MAX_VALUE,Integer.MAX_VALUE);
			this.getViewer().getLayer("Feedback Layer")
					.repaint();
		}
		return super.keyDown(ke);
	}

	/**
	 * Focus loss does not end creation.
	 */
	@Override
	public boolean focusLost(FocusEvent fe) {
		return true;
	}

	@Override
	public boolean zoomChanged(double scale) {
		// The preview is rescaled to the new zoom and repainted.
		if (this.feedback != null) {
			((AbstractFeedback) this.feedback).setScale(scale);
			this.getViewer().getLayer("Feedback Layer")
					.repaint();
		}
		return super.zoomChanged(scale);
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_CROSS;
	}

	@Override
	public boolean mouseWheelScrolled(Event event) {
		// Wheel events go to performMouseWheel before the base handling.
		performMouseWheel(event);
		return super.mouseWheelScrolled(event);
	}
}
