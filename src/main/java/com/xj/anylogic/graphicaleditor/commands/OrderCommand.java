/*
 * Changes the drawing order of selected children within their parent's animation layer. The
 * constructor scans the layer once, finds the selected elements and their unselected neighbours,
 * and picks a target element that each selected element is moved before. A null target is passed
 * as is. If nothing can move, noMove is set instead. The constructor also records each element's
 * follower so undo can restore it, and both epilogues select the moved elements again.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderCommand extends  AbstractCommand {
	public static final int BRING_FORWARD = 1;
	public static final int BRING_TO_FRONT = 2;
	public static final int SEND_TO_BACK = 3;
	public static final int SEND_BACKWARD = 4;
	private List<AbstractModelElement> movingElements;
	private List<AbstractModelElement> followingElements;
	private AbstractModelElement targetElement;
	private boolean noMove = false;
	private IOrderableContainer orderableContainer = null;

	public OrderCommand(AbstractContainerElement owner, Collection<AbstractModelElement> children, int movementType) {
		super(owner);
		
		if (children == null || children.size() == 0)
			throw new IllegalArgumentException("One or more elements should be specified.");
		
		// Assumes the parent of the first child is an IOrderableContainer and that all children
		// belong to it.
		orderableContainer = (IOrderableContainer) children.iterator().next().getParent();

		movingElements = new ArrayList<AbstractModelElement>(children.size());
		boolean passedChild = false;
		AbstractModelElement lastUnmovedElementBeforeRun = null, firstUnmovedElementInClosestRun = null,
			firstUnmovedElementAfterRun;
		firstUnmovedElementAfterRun = null;
		// Example, layer A,B,C,D,E with B and D selected: lastUnmovedElementBeforeRun=A,
		// firstUnmovedElementInClosestRun=C (the first gap between selected elements), and
		// firstUnmovedElementAfterRun=E, because it is reset to null when D is reached.
		for (AbstractModelElement element : orderableContainer.getAnimationLayerElements()) {
			if (children.contains(element)) {
				if (passedChild && firstUnmovedElementAfterRun != null) {
					if (firstUnmovedElementInClosestRun == null)
						firstUnmovedElementInClosestRun = firstUnmovedElementAfterRun;
					firstUnmovedElementAfterRun = null;
				}
				
				passedChild = true;
				movingElements.add(element);
			}
			else {
				if (passedChild) {
					if (firstUnmovedElementAfterRun == null)
						firstUnmovedElementAfterRun = element;
				}
				else
					lastUnmovedElementBeforeRun = element; 
			}
			
		}
		
		if (movementType == SEND_BACKWARD) {
			// In the example the target is A, so B and D are moved before A.
			if (lastUnmovedElementBeforeRun != null)
				targetElement = lastUnmovedElementBeforeRun;
			else
				targetElement = firstUnmovedElementInClosestRun; 
			
			if (targetElement == null)
				noMove = true;
		}
		else  if (movementType == BRING_FORWARD) {
			// The target is the element following the first unselected element after the run, so
			// selected elements land just past it.
			if (firstUnmovedElementAfterRun != null)
				targetElement = orderableContainer.getFollowingElement(firstUnmovedElementAfterRun);
			else
				targetElement = null; //они уже в конце
			// noMove is set only when no unselected element follows any selected one.
			if (firstUnmovedElementAfterRun == null && firstUnmovedElementInClosestRun == null)
				noMove = true;
		}
		else if (movementType == BRING_TO_FRONT) {
			if (firstUnmovedElementAfterRun != null || firstUnmovedElementInClosestRun != null)
				targetElement = null;
			else
				noMove = true;
		}
		else {
			// This branch covers SEND_TO_BACK and any unknown movement type.
			if (lastUnmovedElementBeforeRun == null && firstUnmovedElementInClosestRun == null) 
				noMove = true;
			else
				if (lastUnmovedElementBeforeRun != null) //перемещаем перед первым элементом слоя
					targetElement = orderableContainer.getAnimationLayerElements().get(0);
				else
					targetElement = firstUnmovedElementInClosestRun;
		}
		
		// Followers are recorded before anything moves and are index-aligned with movingElements.
		if (!noMove) {
			//сохраняем инфу для того, чтобы отменять перемещения
			followingElements = new ArrayList<AbstractModelElement>(movingElements.size());
			for (int i = 0; i < movingElements.size(); i++) 
				followingElements.add(orderableContainer.getFollowingElement(movingElements.get(i)));
					
		}
						
	}
	
	public void execute() {
		for (int i = 0; i < movingElements.size(); i++) 
			orderableContainer.moveBefore(movingElements.get(i), targetElement);
	}
	
	public void redo() {
		execute();
		super.redo();
	}
	
	public void undo() {
		// Walks from last to first, moving each element back before the follower it had when the
		// command was built.
		for (int i = movingElements.size() -1; i >=0 ; i--) 
			orderableContainer.moveBefore(movingElements.get(i), followingElements.get(i));
		super.undo();
	}

	/**
	 * {@inheritDoc}
	 */
	public void executeInStack() {
		// A command with nothing to move is never pushed onto the stack.
		if (noMove)
			return;
		super.executeInStack();
	}
	
	protected void redoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElements(movingElements, true);
	}
	
	protected void undoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElements(movingElements, true);
	}
}
