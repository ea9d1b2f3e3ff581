/*
 * Creates a statechart state and, while it is placed, lets it pick up the statechart's dangling
 * connections. start gathers each transition missing an end and each initial pointer missing a
 * target in the edited ActiveObjectClass, works on clones of them, shares the clones with the new
 * state's editable through setHangingTransitions, and shows feedback for each. update and finish
 * ask the editable to connect. finish then commits the added state together with the connection
 * changes recorded by connectionCommand as one undoable edit, and deactivate removes the feedback.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.MixedPropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.TransitionConnectable;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.AbstractBaseStateEditable;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStateConnection;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStatePointer;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableTransition;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.StatePointerFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.TransitionFeedback;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class StateCreationTool extends CreationTool
{

	/**
	 * Clones of dangling connections, handed by reference to the state editable so it can attach
	 * them; insertion order is kept.
	 */
	private LinkedHashSet<EditableStateConnection> hangingTransitions;
	/**
	 * Maps each original connection to the editable holding its clone; finish uses it to pair
	 * clones with originals.
	 */
	private Map<AbstractStateChartElement, IEditable> elementToEditable = new HashMap<AbstractStateChartElement, IEditable>();
	private ArrayList<AbstractFeedback> feedbacks = new ArrayList<AbstractFeedback>();

	/**
	 * Listens to every clone and becomes part of the final EditCommand.
	 */
	private MixedPropertyChangeCommand connectionCommand;

	public StateCreationTool(Class modelClass)
	{
		super(modelClass);
	}

	@Override
	protected void start()
	{
		super.start();
		// Without a state editable no dangling connections are tracked.
		if (editable == null) return;

		this.hangingTransitions = new LinkedHashSet<EditableStateConnection>();
		((TransitionConnectable) editable).setHangingTransitions(hangingTransitions);
		connectionCommand = new MixedPropertyChangeCommand(getViewer().getContainerElement());
		// The container element must be an ActiveObjectClass, otherwise this cast throws.
		for (AbstractStateChartElement connection : (Collection<AbstractStateChartElement>) (Collection) ((ActiveObjectClass) getViewer().getContainerElement()).getStateChartConnections())
		{
			try
			{
				if (connection instanceof Transition)
				{
					Transition transition = (Transition) connection;
					// Only transitions missing a source or a target are taken; complete ones are
					// left alone.
					if (transition.getSource() == null || transition.getTarget() == null)
					{
						Transition clone = (Transition) connection.clone();
						EditableTransition editable = new EditableTransition(clone) {
							@Override
							public boolean arePointsChanging() {
								return false;
							}
						};
						// The original is kept as origin, and the clone's endpoints are set from
						// the original so they refer to the same state objects.
						editable.setOrigin(connection);
						editable.getModel().setSource(transition.getSource());
						editable.getModel().setTarget(transition.getTarget());
						hangingTransitions.add(editable);
						elementToEditable.put(connection, editable);
						connectionCommand.startListen(clone);
						AbstractFeedback feedback = new TransitionFeedback(editable);
						feedbacks.add(feedback);
						getViewer().getFeedbackLayer().add(feedback);
					}
				}
				else if (connection instanceof InitialStatePointer)
				{
					InitialStatePointer pointer = (InitialStatePointer) connection;
					if (pointer.getTarget() == null)
					{
						InitialStatePointer clone = (InitialStatePointer) connection.clone();
						EditableStatePointer editable = new EditableStatePointer(clone) {
							@Override
							public boolean arePointsChanging() {
								return false;
							}
						};
						editable.setOrigin(connection);
						editable.getModel().setTarget(pointer.getTarget());
						hangingTransitions.add(editable);
						elementToEditable.put(connection, editable);
						connectionCommand.startListen(clone);
						AbstractFeedback feedback = new StatePointerFeedback(editable);
						feedbacks.add(feedback);
						getViewer().getFeedbackLayer().add(feedback);
					}
				}
			}
			catch (CloneNotSupportedException e)
			{
				// A connection that cannot be cloned is skipped after printing the trace, and the
				// remaining connections are still processed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * On every update the state's editable tries to attach hanging connections before the
	 * inherited update runs.
	 */
	@Override
	protected void update()
	{
		((AbstractBaseStateEditable) editable).connect(null);
		super.update();
	}

	@Override
	public void deactivate()
	{
		// Feedback added in start is removed on deactivation.
		for (AbstractFeedback feedback : feedbacks)
		{
			getViewer().getFeedbackLayer().remove(feedback);
		}
		super.deactivate();
	}

	@Override
	protected void finish()
	{
		((AbstractBaseStateEditable) editable).connect(null);
		// The inherited command stops listening and drops its element; adding the state is done by
		// addCommand instead.
		command.stopListen();
		command.setElement(null);
		// execute and redo add the new element to the container, and undo removes it.
		AbstractCommand addCommand = new AbstractCommand(getViewer().getContainerElement())
		{
			@Override
			public void redo()
			{
				getContainer().addModelElement(StateCreationTool.this.element);
				super.redo();
			}

			@Override
			public void undo()
			{
				getContainer().removeModelElement(StateCreationTool.this.element);
				super.undo();
			}

			@Override
			public void execute()
			{
				getContainer().addModelElement(StateCreationTool.this.element);
			}
		};
		// normalize hanging transitions
		for (final EditableStateConnection connection : hangingTransitions)
		{
			// Clones are normalized before listening stops and they are paired with their
			// originals below.
			if (connection instanceof INormalizable)
			{
				((INormalizable) connection).normalize(null);
			}
		}
		for (Map.Entry<AbstractStateChartElement, IEditable> entry : elementToEditable.entrySet())
		{
			// Listening on each clone stops before replaceElement pairs it with its original
			// connection.
			connectionCommand.stopListen(entry.getValue().getModel());
			connectionCommand.replaceElement(entry.getValue().getModel(), (AbstractModelElement) entry.getKey());
		}
		// Adding the state and the connection changes form one undo step named after the element
		// type.
		EditCommand editCommand = new EditCommand(getViewer().getContainerElement(), addCommand, connectionCommand);
		editCommand.executeInStack("Create " + element.getObjectTypeName());
		getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
		getViewer().setSelectionToElement(element, false);
		// A state with a visible label goes straight into label editing; otherwise the default
		// tool returns and listeners are told of the new selection.
		if (element instanceof AbstractGraphicalElement && ((AbstractGraphicalElement) element).isShowLabel())
		{
			getToolManager().setActiveTool(new LabelEditTool((AbstractGraphicalElement) element, false));
		}
		else
		{
			getToolManager().setDefaultTool();
			getViewer().notifySelectionListeners();
		}
	}

}
