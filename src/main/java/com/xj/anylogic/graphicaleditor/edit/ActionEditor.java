/*
 * Editor for an action-chart element that shows drop targets in other action chains while the
 * element is dragged, and turns the highlighted target into extra commands. Each update of a move
 * operation created here calls refreshTargets. On first use it builds the targets by walking every
 * chain head through collectPlaceTargets and puts them on the feedback layer, then marks the first
 * target whose place location lies inside the element's bounds. createCommand reads overTarget and
 * then clears it and the targets. Commit, rollback and deactivate also remove the targets, and
 * targetsAdded keeps them from being added or removed twice.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.action.EditableActionElement;
import com.xj.anylogic.graphicaleditor.feedbacks.places.DecisionTarget;
import com.xj.anylogic.graphicaleditor.feedbacks.places.LoopTarget;
import com.xj.anylogic.graphicaleditor.feedbacks.places.PlaceTarget;
import com.xj.anylogic.graphicaleditor.handles.AltResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.operations.AltResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class ActionEditor extends GenericEditor {
	/**
	 * The editable cast to its action type; createHandles reads its model's previous element from
	 * it.
	 */
	private EditableActionElement actionElement;
	/**
	 * Targets currently on the feedback layer; filled by addFeedbackTargets and emptied by
	 * removeFeedbackTargets.
	 */
	private List<PlaceTarget> placeTargets = new ArrayList<PlaceTarget>();
	/**
	 * Reused on every refresh instead of being allocated per update.
	 */
	private PrecisionRectangle actionBounds = new PrecisionRectangle();
	/**
	 * The target the dragged element currently covers, or null; createCommand adds placement
	 * commands only when this is set.
	 */
	private PlaceTarget overTarget = null;
	/**
	 * True from a successful addFeedbackTargets until removeFeedbackTargets, so the targets are
	 * built once per drag.
	 */
	boolean targetsAdded = false;

	public ActionEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		// Throws ClassCastException if the editable is not an EditableActionElement.
		actionElement = (EditableActionElement)editable;
	}
	
	protected void createHandles() {
		// Clearing first lets this run again without leaving duplicate handles.
		handles.clear();
		if (supportsOperation(ResizeOperation.class)) {
			// The HANDLE_N handle is added only for the head of a chain, which is an element
			// with no previous element.
			if (actionElement.getModel().getPrevious() == null) {
				handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_N));
			}
			handles.add(new AltResizeHandle(editable, ResizeHandle.HANDLE_E));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_S));
			handles.add(new AltResizeHandle(editable, ResizeHandle.HANDLE_W));
		}
		if (supportsOperation(LabelMoveOperation.class)) {
			handles.add(new LabelHandle(editable));
		}
	}
	
	/**
	 * AltResizeOperation is matched exactly, while any requested type that is MoveOperation or a
	 * subtype of it gets the anonymous MoveOperation below; other types fall through to the
	 * parent.
	 */
	public <T extends IOperation> T createOperation(Class<T> type) {
		if (type == AltResizeOperation.class) {
			return (T)new AltResizeOperation(editable); 
		} else if (MoveOperation.class.isAssignableFrom(type)) {
			return (T)new MoveOperation(editable) {
				@Override
				public void update() {
					super.update();
					// Runs after super.update so the hit test uses the element's new position.
					ActionEditor.this.refreshTargets();
				}
				@Override
				public void commit() {
					super.commit();
					// Unlike rollback, commit leaves overTarget set and only removes the targets.
					ActionEditor.this.removeFeedbackTargets();
				}
				@Override
				public void rollback() {
					super.rollback();
					// Clearing overTarget keeps a cancelled drag from adding placement commands in
					// createCommand.
					ActionEditor.this.overTarget = null;
					ActionEditor.this.removeFeedbackTargets();
				}
			};
		}
		return super.createOperation(type);
	}

	/**
	 * Only exact class matches are recognised; any other operation returns false without asking
	 * the parent.
	 */
	public boolean supportsOperation(Class<? extends IOperation> op) {
		if (op == MoveOperation.class) {
			return editable instanceof IPositionable;
		} else if (op == CloneOperation.class) {
			//it's possible to clone an action only if it also can move
			return editable instanceof IPositionable && !(editable instanceof INotClonable);
		} else if (op == ResizeOperation.class) {
			return editable instanceof IResizable;
		} else if (op == LabelMoveOperation.class) {
			// Throws ClassCastException if the model is not an AbstractGraphicalElement.
			return ((AbstractGraphicalElement)editable.getModel()).getLabel() != null;
		}
		return false;
	}
	
	public void deactivate() {
		super.deactivate();
		// Removes any targets left on the layer once the editor is no longer active.
		removeFeedbackTargets();
	}

	/**
	 * Recursive walk over a chain. Every element except a chain head gets a PlaceTarget. A loop
	 * adds a LoopTarget and walks its body. A decision adds a false and a true DecisionTarget and
	 * walks its true branch, then its false branch. Each element then recurses into its next
	 * element, so recursion depth grows with chain length.
	 */
	private void collectPlaceTargets(ActiveObjectClass aoc, AbstractActionElement element) {
		if (element.getPrevious() != null) {
			placeTargets.add(new PlaceTarget(aoc, element));
		}
		if (element instanceof AbstractLoop) {
			placeTargets.add(new LoopTarget(aoc, (AbstractLoop)element));
			AbstractActionElement root = ((AbstractLoop)element).getBodyAction(); 
			if (root != null) {
				collectPlaceTargets(aoc, root);
			}
		}
		if (element instanceof Decision) {
			placeTargets.add(new DecisionTarget(aoc, (Decision)element, false));
			placeTargets.add(new DecisionTarget(aoc, (Decision)element, true));
			AbstractActionElement root = ((Decision)element).getTrueAction(); 
			if (root != null) {
				collectPlaceTargets(aoc, root);
			}
			root = ((Decision)element).getFalseAction(); 
			if (root != null) {
				collectPlaceTargets(aoc, root);
			}
		}
		if (element.getNext() != null) {
			collectPlaceTargets(aoc, element.getNext());
		}
	}
	
	@SuppressWarnings("unchecked")
	private void addFeedbackTargets() {
		// Only a chain head that is not an ActionChart gets targets; for any other element this
		// returns without setting targetsAdded, so every refresh calls it again and the list stays
		// empty.
		if ((((AbstractActionElement)model).getPrevious() != null) || (model instanceof ActionChart)) {
			return;
		}
		ActiveObjectClass aoc = (ActiveObjectClass)getViewer().getContainerElement();
		// Walks each ActionChart and each chain head except the dragged element itself, so the
		// chain it heads gets no targets.
		for (AbstractActionElement ae : aoc.getActionChartElements()) {
			if ((ae instanceof ActionChart) || (ae.getPrevious() == null)) {
				if (ae != model) {
					collectPlaceTargets(aoc, ae);
				}
			}
		}

		IFigure feedbackLayer = getViewer().getLayer("Feedback Layer");
		for (PlaceTarget t : placeTargets) {
			// Each target learns the dragged element and the current zoom, and stays hidden until
			// the first refresh shows it.
			t.setElement((AbstractActionElement)model);
			t.setScale(getViewer().getZoomManager().getZoom());
			t.setVisible(false);
			feedbackLayer.add(t);
		}
		feedbackLayer.repaint();
		targetsAdded = true;
	}
	
	private void refreshTargets() {
		if (!targetsAdded) {
			addFeedbackTargets();
		}
		EditableActionElement element = (EditableActionElement)editable;
		// X is taken as the horizontal centre and y as the top edge; for x 100 and width 40 the
		// bounds span 80 to 120 horizontally.
		actionBounds.setPreciseBounds(
				element.getX() - element.getWidth() / 2.0, 
				element.getY(), 
				element.getWidth(),
				element.getHeight());
		double zoom = getViewer().getZoomManager().getZoom();
		// Reset on every update so a target is marked only while the element still covers it.
		overTarget = null;
		for (PlaceTarget t : placeTargets) {
			t.setScale(zoom);
			t.setVisible(true);
			t.setOver(false);
			// Only the first target in list order whose place location lies inside the bounds is
			// marked; all later ones stay not-over.
			if (overTarget == null) {
				if (t.isVisible() && actionBounds.contains(t.getPlaceLocation())) {
					overTarget = t;
					overTarget.setOver(true);
				}
			}
		}
	}

	private void removeFeedbackTargets() {
		if (targetsAdded) {
			for (PlaceTarget target : placeTargets) {
				getViewer().getLayer("Feedback Layer").remove(target);
			}
			// Clearing the list means the next drag builds a fresh set of targets.
			placeTargets.clear();
			targetsAdded = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public EditCommand createCommand() {
		EditCommand command = super.createCommand();
		AbstractActionElement added = (AbstractActionElement)model;
		if (overTarget != null) {
			overTarget.addExtraCommands(command);
			command.addExtraCommand(ActionChartHelper.createOrderingCommand(added));
		}
		// The double cast through a raw List lets the returned list be iterated as ICommand.
		for (ICommand cmd : (List<ICommand>)(List)ActionChartUtilities.createAdditionalCommandsForCreate(added)) {
			command.addExtraCommand(cmd);
		}
		overTarget = null;
		removeFeedbackTargets();
		return command;
	}
}
