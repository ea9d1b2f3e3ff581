/*
 * Lets the user drag a flow from a fixed source DynamicVariable to another variable, or to empty
 * space where a new stock is created. On activate, a feedback figure is added whose endpoints are
 * read live from the tool's fields through the inner FlowEndpoints. Each mouseMove updates the
 * cursor location, the target and the invalid flag; a non-right mouseDown then runs a
 * FlowStockCommand if the flow is still valid and returns to the default tool. Holding the MOD3
 * key sets reversed, which swaps the flow's direction in both the feedback and the command.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.FlowStockCommand;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditableFlowStockDependency;
import com.xj.anylogic.graphicaleditor.feedbacks.model.dependencies.FlowStockDependencyFeedback;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.FlowAuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.CloneTargetValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

public class FlowTool extends AbstractTool {

	/**
	 * Tolerance handed to findElementAt when picking the element under the cursor.
	 */
	private static final int hitTolerance = 5;

	/**
	 * The source is fixed at construction; the target is recomputed on each move and is null over
	 * empty space, which means a new stock will be created at location.
	 */
	private DynamicVariable sourceVariable, targetVariable;
	/**
	 * Model coordinates of the free end, snapped when snapping is enabled.
	 */
	private PrecisionPoint location;
	private FlowStockDependencyFeedback feedback;
	/**
	 * Reused rectangle that gathers the old and new feedback bounds, so a single repaint both
	 * erases the previous line and draws the new one.
	 */
	private Rectangle dirtyRegion = new Rectangle();
	/**
	 * True only while MOD3 is held down.
	 */
	private boolean reversed = false;

	/**
	 * Starts true, so a click before any mouse move creates nothing.
	 */
	private boolean invalid = true;
	private PanningTool panningTool;

	/**
	 * One-element prototype list passed to canAddElements to check whether a FlowAuxVariable may
	 * be added to the container.
	 */
	private static final Collection<AbstractModelElement> auxVariableTypes = new ArrayList<AbstractModelElement>(1);

	static {
		auxVariableTypes.add(new FlowAuxVariable());
	}

	public FlowTool(DynamicVariable sourceVariable) {
		super();
		this.sourceVariable = sourceVariable;
		panningTool = new PanningTool(this);
	}

	public void activate(ToolManager toolManager) {

		super.activate(toolManager);

		// The free end starts on the source, so the feedback is a zero-length line until the first
		// move.
		location = new PrecisionPoint(sourceVariable.getX(), sourceVariable.getY());

		// FlowEndpoints reads the tool's fields on each call, so repainting is enough to redraw
		// after a field changes.
		feedback = new FlowStockDependencyFeedback(new FlowEndpoints());
		feedback.setVisible(true);
		feedback.setScale(toolManager.getViewer().getZoomManager().getZoom());

		getViewer().getFeedbackLayer().add(feedback);

		getViewer().setSelectionEmpty(true);
	}

	public void deactivate() {
		getViewer().getFeedbackLayer().remove(feedback);
		super.deactivate();
	}

	public boolean mouseMove(MouseEvent ev) {

		if ((CONTEXT_MENU_TYPE && panningTool.processPanning(ev)))
			return true;
		// Bounds are captured before location changes so that the old line gets repainted.
		dirtyRegion.setBounds(feedback.getBounds());
		location.x = ev.x;
		location.y = ev.y;
		translateEventToModel(location);
		// The hit test uses the unsnapped cursor point, while the snapped point is what becomes a
		// new stock's location.
		AbstractModelElement variable = getViewer().getFigureManager().findElementAt(location.x, location.y, hitTolerance, false);

		if (getViewer().getSnapManager().isEnabled()) {
			getViewer().getSnapManager().snap(location);
		}

		// Any element that is not a DynamicVariable counts as empty space.
		targetVariable = (variable != null && variable instanceof DynamicVariable) ? (DynamicVariable) variable : null;

		invalid = sourceVariable == targetVariable; // Can't draw connection to yourself

		// A flow aux variable can be linked with a stock variable only
		if (!invalid && sourceVariable instanceof FlowAuxVariable) {
			// A flow aux source cannot end on empty space either, because a null target also marks
			// the flow invalid.
			invalid = (targetVariable == null || !(targetVariable instanceof StockVariable));
		}

		// can link variables which have the same number of dimensions
		if (!invalid && targetVariable != null) {
			// one is an array and the other is not
			if (targetVariable.isArray() ^ sourceVariable.isArray()) {
				invalid = true;
			} else {
				// Arrays didn't match by size
				if (sourceVariable.isArray()) {
					// Example: source dimensions [A, B] with target [B, A] pass, because
					// containsAll ignores order; a target with only [A] fails on size.
					invalid = sourceVariable.getDimensions().size() != targetVariable.getDimensions().size() || !sourceVariable.getDimensionReferences().containsAll(targetVariable.getDimensionReferences());
				}

			}

			// A flow between these variables already exists in either direction
			if (!invalid) {
				// Searches the parent's flows in both directions, so a reverse duplicate is also
				// refused; the parent is cast to ActiveObjectClass.
				for (Iterator i = ((ActiveObjectClass) sourceVariable.getParent()).getFlows().iterator(); i.hasNext();) {
					IConnection con = (IConnection) i.next();
					if (targetVariable == con.getTarget() && sourceVariable == con.getSource()
							|| sourceVariable == con.getTarget() && targetVariable == con.getSource()) {
						invalid = true;
						break;
					}
				}
			}
		}

		feedback.setOperationIsWrong(invalid);
		dirtyRegion.union(feedback.getBounds());
		getViewer().getFeedbackLayer().repaint(dirtyRegion);
		feedback.setVisible(true);
		return super.mouseMove(ev);
	}

	public boolean mouseDown(MouseEvent ev) {

		// A right click only starts panning and leaves this tool active.
		if (ev.button == MOUSE_RIGHT_BUTTON) {
			if (CONTEXT_MENU_TYPE)
				panningTool.startPanning(ev);
		}
		else {
			super.mouseDown(ev);

			// Linking to a stock or to a new stock requires that a flow aux variable can be added to the container
			invalid |= (targetVariable == null || targetVariable instanceof StockVariable)
					&& !CloneTargetValidator.canAddElements(getViewer().getContainerElement(), auxVariableTypes);

			if (!invalid) {
				// When reversed, the clicked target becomes the flow's source.
				FlowStockCommand command = new FlowStockCommand(getViewer().getContainerElement(),
						reversed ? targetVariable : sourceVariable, reversed ? sourceVariable : targetVariable);

				if (targetVariable == null) // A new Stock will be added
				{
					command.setLocation(location);
				}

				command.executeInStack(UiStrings.FLOW_STOCK_COMMAND);
			}
			// Any other button ends the tool, whether or not a flow was created.
			if (isActivated())
				getToolManager().setDefaultTool();
		}
		return true;
	}

	public boolean keyDown(KeyEvent ev) {
		// Setting doit to false stops SWT from processing the modifier key further.
		if (ev.keyCode == SWT.MOD3) {
			reversed = true;
			feedback.repaint();
			ev.doit = false;
		}
		if (ev.character == '\u001B') // ESC
		{

			getToolManager().setDefaultTool();
		}
		return super.keyDown(ev);
	}

	/**
	 * Losing focus abandons the flow without creating anything.
	 */
	public boolean focusLost(FocusEvent ev) {
		getToolManager().setDefaultTool();
		return true;
	}

	public boolean keyUp(KeyEvent ev) {

		if (ev.keyCode == SWT.MOD3) {
			reversed = false;
			feedback.repaint();
			ev.doit = false;
		}
		return super.keyUp(ev);
	}

	public boolean zoomChanged(double zoom) {
		feedback.setScale(zoom);
		feedback.repaint();
		return super.zoomChanged(zoom);
	}

	private class FlowEndpoints extends EditableFlowStockDependency {
		FlowEndpoints() {
			super(null);
		}

		public double getSourceX() {
			// When reversed, the free end (the target, or the cursor when there is no target)
			// becomes the source end; the target getters mirror this.
			return reversed ? targetVariable == null ? location.x : targetVariable.getX() : sourceVariable.getX();
		}

		public double getSourceY() {
			return reversed ? targetVariable == null ? location.y : targetVariable.getY() : sourceVariable.getY();
		}

		public double getTargetX() {
			return reversed ? sourceVariable.getX() : targetVariable == null ? location.x : targetVariable.getX();
		}

		public double getTargetY() {
			return reversed ? sourceVariable.getY() : targetVariable == null ? location.y : targetVariable.getY();
		}
	} // End of FlowEndpoints

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_CROSS;
	}

	public boolean mouseWheelScrolled(Event ev) {
		performMouseWheel(ev);
		return super.mouseWheelScrolled(ev);
	}

}
