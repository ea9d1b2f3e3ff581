/*
 * Marks where a new action can be appended to a loop body. With a non-empty body the target sits
 * 15 below the last body action and is visible only if that action can take a successor. With an
 * empty body it sits at the loop's x, 15 above the loop for a do-while loop and 15 below it
 * otherwise. addExtraCommands fills an empty body directly, or else uses the generic linking after
 * the body's last action.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.places;

import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;
import com.xj.anylogic.objectmodel.elements.graphical.action.DoWhileLoop;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

public class LoopTarget extends PlaceTarget
{
	private AbstractLoop loop;
	/**
	 * Last action of the loop body, or null when the body is empty.
	 */
	private AbstractActionElement bodyEnd;
	
	public LoopTarget(ActiveObjectClass aoc, AbstractLoop loop)
	{
		super(aoc);
		
		this.loop = loop;
		bodyEnd = loop.getBodyAction();

		if(bodyEnd != null)
		{
			while(bodyEnd.getNext() != null)
			{
				bodyEnd = bodyEnd.getNext();
			}
			
			canBeVisible = ActionChartUtilities.canHaveNext(bodyEnd);
			setVisible(true);
			location.setPreciseX(bodyEnd.getX());
			location.setPreciseY(bodyEnd.getY() + ActionChartHelper.getElementHeight(bodyEnd) + 15);
		}
		else
		{
			location.setPreciseX(loop.getX());
			
			if(loop instanceof DoWhileLoop) location.setPreciseY(loop.getY() - 15);
			else location.setPreciseY(loop.getY() + loop.getHeight() + 15);
		}
	}
	
	@Override
	public AbstractActionElement getElementBefore()
	{
		return bodyEnd;
	}

	@Override
	public AbstractActionElement getElementAfter()
	{
		// Nothing follows the body end, so the superclass adds no successor commands.
		return null;
	}

	@Override
	public void addExtraCommands(IHasExtraCommand command) {
		// For an empty body, the loop's body property is set to the new element and the element's
		// previous link points at the loop.
		if(bodyEnd == null) {
			command.addExtraCommand(new PropertyCommand(container, loop, "Fisrt element of loop body", element));
			command.addExtraCommand(new PropertyCommand(container, element, "Decision Link to Previous Element", loop));
		} 
		else {
			super.addExtraCommands(command);
		}
	}
}
