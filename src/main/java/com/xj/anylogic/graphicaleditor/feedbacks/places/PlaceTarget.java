/*
 * Provides the drop target for inserting an action element into an action chart, drawn as a small
 * circle that turns green while the pointer is over it. The public constructor places it just
 * above an existing element. Subclasses handle decision branches and loop bodies, overriding the
 * before and after elements. setElement must be called before addExtraCommands; it records the
 * inserted chain and its last element. addExtraCommands then adds property commands that splice
 * the chain between the element before and the element after.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.places;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public class PlaceTarget extends AbstractFeedback
{
	/**
	 * First element of the chain being inserted, set by setElement.
	 */
	protected AbstractActionElement element;
	/**
	 * Existing element that the insertion goes before; subclasses leave it null.
	 */
	protected AbstractActionElement elementAfter;
	protected ActiveObjectClass container;

	/**
	 * Unscaled position of the target; getPlaceLocation returns this same object.
	 */
	protected PrecisionPoint location = new PrecisionPoint();
	private Point scaledLocation = new Point();
	
	private int halfSize;
	private int size;
	private boolean over;
	
	/**
	 * Subclasses clear this when the chain end cannot take a successor, so setVisible can never
	 * show the target.
	 */
	protected boolean canBeVisible = true;

	/**
	 * Tail of the inserted chain, found by following next links from element.
	 */
	private AbstractActionElement lastElement;
	
	protected PlaceTarget(ActiveObjectClass aoc)
	{
		super();
		
		container = aoc;
	}
	
	public PlaceTarget(ActiveObjectClass aoc, AbstractActionElement elementAfter)
	{
		this(aoc);
		
		this.elementAfter = elementAfter;
		
		location.setPreciseX(elementAfter.getX());
		// Sits at the next element's x, higher by the spacing between the two neighbours minus 10.
		location.setPreciseY(elementAfter.getY() - ActionChartHelper.getElementSpacing(getElementBefore(), getElementAfter()) + 10);
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(canBeVisible && visible);
	}
	
	public void setElement(AbstractActionElement element)
	{
		this.element = element;
		lastElement = element;
		
		while(lastElement.getNext() != null)
		{
			lastElement = lastElement.getNext();
		}
	}

	public AbstractActionElement getElementBefore()
	{
		return elementAfter.getPrevious();
	}
	
	public AbstractActionElement getElementAfter()
	{
		return elementAfter;
	}
	
	public Point getPlaceLocation()
	{
		return location;
	}
	
	public void setOver(boolean over)
	{
		this.over = over;
	}
	
	@Override
	public void paintFigure(Graphics graphics)
	{
		graphics.setBackgroundColor(over ? ColorConstants.green : ColorConstants.white);
		graphics.fillOval(scaledLocation.x - halfSize, scaledLocation.y - halfSize, size, size);
		graphics.drawOval(scaledLocation.x - halfSize, scaledLocation.y - halfSize, size, size);
	}
	
	@Override
	public Rectangle getBounds()
	{
		// Scales the location and builds a 6-pixel circle around it; paintFigure reads these
		// fields, so this must run first. E.g. a scaled point (200, 100) gives bounds (197, 97, 7,
		// 7), one pixel wider for the outline.
		scaledLocation.x = Utilities.getScaled(location.x, scale);
		scaledLocation.y = Utilities.getScaled(location.y, scale);
		size = 6;
		halfSize = size / 2;
		bounds.x = scaledLocation.x - halfSize;
		bounds.y = scaledLocation.y - halfSize;
		bounds.width = size + 1;
		bounds.height = size + 1;
		
		return bounds;
	}

	public void addExtraCommands(IHasExtraCommand command) {
		if(getElementBefore() != null)
		{
			// A Decision or loop whose next link is not the element after means that element
			// begins one of its branches or its body. So the branch property is changed instead of
			// the next link.
			if(getElementBefore() instanceof Decision && getElementBefore().getNext() != getElementAfter())
			{
				Decision elementBefore = (Decision)getElementBefore();
				// An element that cannot have a predecessor is stored as null, which detaches the
				// branch.
				command.addExtraCommand(new PropertyCommand(container, elementBefore,
					elementBefore.getTrueAction() == getElementAfter() ? "True Action" : "False Action",
					ActionChartUtilities.canHavePrevious(element) ? element : null));
			}
			else
			if(getElementBefore() instanceof AbstractLoop && getElementBefore().getNext() != getElementAfter())
			{
				AbstractLoop elementBefore = (AbstractLoop)getElementBefore();
				command.addExtraCommand(new PropertyCommand(container, elementBefore, "Fisrt element of loop body",
					ActionChartUtilities.canHavePrevious(element) ? element : null));
			}
			else
			{
				command.addExtraCommand(new PropertyCommand(container, getElementBefore(), "Decision Link to Next Element",
					ActionChartUtilities.canHavePrevious(element) ? element : null));
			}

			// The back link is set only when the inserted element accepts a predecessor.
			if(ActionChartUtilities.canHavePrevious(element))
				command.addExtraCommand(new PropertyCommand(container, element, "Decision Link to Previous Element", getElementBefore()));
		}

		if(getElementAfter() != null)
		{
			// The following element's previous link becomes the chain's tail, or null when the
			// tail cannot take a successor.
			command.addExtraCommand(new PropertyCommand(container, getElementAfter(), "Decision Link to Previous Element",
				ActionChartUtilities.canHaveNext(lastElement) ? lastElement : null));

			if(ActionChartUtilities.canHaveNext(lastElement)) command.addExtraCommand(new PropertyCommand(container, lastElement, "Decision Link to Next Element", getElementAfter()));
			else command.addExtraCommand(new PropertyCommand(container, getElementAfter(), "y", getElementAfter().getY() + ActionChartHelper.getElementHeight(element) + ActionChartHelper.getElementSpacing(element, getElementAfter())));
		}
	}
}
