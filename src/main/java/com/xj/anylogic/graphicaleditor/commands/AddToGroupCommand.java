/*
 * Moves a graphical element out of the container into a group and reverses that on undo. doit
 * records the element that followed it and its absolute X, Y and Z, moves it, and rebases X and Y
 * on the group chain; Z is written back unchanged. undo takes the element out of the group,
 * restores the recorded coordinates and reinserts it before the recorded follower, so the
 * container order is kept. execute and redo both call doit, so redo re-reads the follower and the
 * offsets from the current model.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IShape3D;

public class AddToGroupCommand extends ElementCommand {

	private IGroupable groupable;
	private Group group;
	/**
	 * The element directly after this one in the container before the move; undo uses it to
	 * reinsert the element at its old position.
	 */
	private AbstractModelElement followingElement;
	/**
	 * Absolute coordinates captured by doit. originalZ stays 0 for elements that are not IShape3D.
	 */
	private double originalX = 0;
	private double originalY = 0;
	private double originalZ = 0;

	public AddToGroupCommand(AbstractContainerElement container, Group group, IGroupable groupable) {
		super(container, (AbstractModelElement)groupable);
		this.group = group;
		this.groupable = groupable;
	}

	public void doit() 
	{
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			// The groupable must be an AbstractGraphicalElement, or this cast throws.
			AbstractGraphicalElement aggroupable = (AbstractGraphicalElement)groupable;
			// Read before the removal, because the position in the container is lost once the
			// element is removed.
			followingElement = getContainer().getFollowingElement(aggroupable);
			getContainer().removeModelElement(aggroupable);
			group.addModelElement(aggroupable);
			originalX = aggroupable.getX();
			originalY = aggroupable.getY();
			if(aggroupable instanceof IShape3D)
			{
				originalZ = ((IShape3D)aggroupable).getZ();
			}
			// make the coordinates relative to the chain of enclosing groups
			Group parentGroup = group;
			// The offsets add up the positions of every enclosing group. For example, a group at
			// (10,20) inside one at (100,0) gives (110,20), so an element at (150,50) moves to
			// (40,30). The running sums are doubles, so fractional positions are kept.
			double xOffset = 0;
			double yOffset = 0;
			// Walks outward through getGroup until it reaches null, so every enclosing group
			// contributes its offset.
			while(parentGroup != null)
			{
				xOffset += parentGroup.getX();
				yOffset += parentGroup.getY();
				parentGroup.getZ();
				parentGroup = parentGroup.getGroup();
			}
			aggroupable.setX(originalX - xOffset);
			aggroupable.setY(originalY - yOffset);
			if(aggroupable instanceof IShape3D)
			{
				((IShape3D)aggroupable).setZ(originalZ);
			}
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		
	}

	@Override
	public void execute() {
		doit();
	}
	
	public void redo()
	{
		doit();
		super.redo();
	}

	@Override
	public void undo() {
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			AbstractGraphicalElement aggroupable = (AbstractGraphicalElement)groupable;
			// Undo works on the element itself, so it must still be in this group with the
			// coordinates that doit set.
			group.removeModelElement(aggroupable);
			aggroupable.setX(originalX);
			aggroupable.setY(originalY);

			if(aggroupable instanceof IShape3D)
			{
				((IShape3D)aggroupable).setZ(originalZ);
			}

			// Putting the element back before the recorded follower keeps its original place in
			// the container's order.
			getContainer().insertBefore(aggroupable, followingElement);
			super.undo();
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		
	}

}
