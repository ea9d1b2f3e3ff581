/*
 * Marks where a new action can be attached at the end of one branch of a decision. If the branch
 * already has actions, the target sits 10 below the last one and is visible only if that action
 * can take a successor. If the branch is empty, the decision's appearance code chooses an offset
 * beside or below the decision. That offset is then shifted by the decision's position.
 * addExtraCommands either fills the empty branch directly or passes on to the generic linking
 * after the last action.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.places;

import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

public class DecisionTarget extends PlaceTarget
{
	private boolean trueBranch;
	private Decision decision;
	/**
	 * Last action in the chosen branch, or null when the branch is empty; it serves as the element
	 * before the target.
	 */
	private AbstractActionElement lastAction;
	
	public DecisionTarget(ActiveObjectClass aoc, Decision decision, boolean trueBranch)
	{
		super(aoc);
		
		this.decision = decision;
		this.trueBranch = trueBranch;
		
		lastAction = trueBranch ? decision.getTrueAction() : decision.getFalseAction();

		if(lastAction != null)
		{
			// Walks the next links to the tail of the branch.
			while(lastAction.getNext() != null)
			{
				lastAction = lastAction.getNext();
			}
			
			canBeVisible = ActionChartUtilities.canHaveNext(lastAction);
			setVisible(true);
			location.setPreciseLocation(lastAction.getX(), lastAction.getY() + ActionChartHelper.getElementHeight(lastAction) + 10);
		}
		else
		{
			// the false branch uses the appearance mirrored by flipping bit 4
			int appearance = trueBranch ? decision.getAppearance() : decision.getAppearance() ^ 4;
			
			// Codes 0 and 2 put the target to the right, 4 and 5 to the left, 1 and 6 below; any
			// other code leaves a zero offset, i.e. the decision's own position.
			switch(appearance)
			{
				case 2:
					// Clears the opposite branch's width. E.g. with that width 100 and a decision
					// 40 wide, x ends as max(120, 40) = 120.
					location.setPreciseX(ActionChartHelper.getBranchWidth(trueBranch ? decision.getFalseAction() : decision.getTrueAction(), true) + 20);
					// fall through
				case 0:
					location.setPreciseX(Math.max(location.x, decision.getWidth() / 2.0 + 20.0));
					location.setPreciseY(decision.getHeight() / 2.0 + 30.0);
					break;
				case 1:
				case 6:
					location.setPreciseY(decision.getHeight() + 15.0);
					break;
				case 5:
					location.setPreciseX(ActionChartHelper.getBranchWidth(trueBranch ? decision.getFalseAction() : decision.getTrueAction(), false) + 20);
					// fall through
				case 4:
					// Same rule as case 0, but negated so the target lands left of the decision.
					location.setPreciseX(-Math.max(location.x, decision.getWidth() / 2.0 + 20.0));
					location.setPreciseY(decision.getHeight() / 2.0 + 30.0);
					break;
				default:
					break;
			}
			
			location.x += decision.getX();
			location.y += decision.getY();
		}
	}
	
	@Override
	public AbstractActionElement getElementBefore()
	{
		return lastAction;
	}

	@Override
	public AbstractActionElement getElementAfter()
	{
		// No element follows a branch end, so the superclass skips relinking any successor.
		return null;
	}

	public Decision getDecision() {
		return decision;
	}

	@Override
	public void addExtraCommands(IHasExtraCommand command) {
		// An empty branch has no predecessor to relink: the decision's branch property is set to
		// the new element, and the element's previous link points back at the decision.
		if(lastAction == null) {
			command.addExtraCommand(new PropertyCommand(container, getDecision(), trueBranch ? "True Action" : "False Action", element));
			command.addExtraCommand(new PropertyCommand(container, element, "Decision Link to Previous Element", getDecision()));
		}
		else {
			super.addExtraCommands(command);
		}
	}
}
