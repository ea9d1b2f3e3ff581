/*
 * Aligns two or more graphical elements along one axis to the minimum, centre or maximum edge of
 * their combined bounds. The constructor does all the computation. It records each element's
 * original X or Y and unions their align bounds. It then stores each new coordinate as the
 * original minus the distance of that element's bounds from the chosen edge. execute and undo only
 * write the aligned or original values back, and both epilogues select the aligned elements. If
 * any element is not graphical, nothing is computed and executeInStack does nothing.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.helpers.AlignHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;

public class AlignCommand extends AbstractCommand
{
	/**
	 * Any axis other than X_AXIS or Y_AXIS makes the constructor throw.
	 */
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 4;
	public static final int ALIGN_TO_MIN_VALUE = 1;
	public static final int ALIGN_TO_CENTER_VALUE = 2;
	public static final int ALIGN_TO_MAX_VALUE = 3;
	public static final int BRING_FORWARD = 1;
	public static final int BRING_TO_FRONT = 2;
	public static final int SEND_TO_BACK = 3;
	public static final int SEND_BACKWARD = 4;
	
	/**
	 * Insertion order follows the given collection, so values are written back in that order.
	 */
	private LinkedHashMap<AbstractModelElement, Double> originalValues;
	private LinkedHashMap<AbstractModelElement, Double> alignedValues;
	private int axis = X_AXIS;
	/**
	 * Set at the first non-graphical element. Scanning stops there and alignedValues is never
	 * built.
	 */
	private boolean hasNonGraphicalElements = false;
	
	public AlignCommand(AbstractContainerElement container, Collection<AbstractModelElement> anylogicElements, int axis, int alignTo)
	{
		super(container);
		this.axis= axis;
		 
		// A null collection, or one with fewer than two elements, is rejected.
		if(anylogicElements == null || anylogicElements.size() < 2)
			throw new IllegalArgumentException("Two or more elements should be specified.");

		Rectangle totalBounds = null;
		originalValues = new LinkedHashMap<AbstractModelElement, Double>(anylogicElements.size());
		for(AbstractModelElement element : anylogicElements)
		{
			if(!(element instanceof AbstractGraphicalElement))
			{
				hasNonGraphicalElements = true;
				break;
			}
			AbstractGraphicalElement agE = ((AbstractGraphicalElement)element);
			if(axis == X_AXIS)
			{
				originalValues.put(agE, agE.getX());
			}
			else if(axis == Y_AXIS)
			{
				originalValues.put(agE, agE.getY());
			}
			else
				throw new IllegalArgumentException("Wrong axis specified.");
			
			// totalBounds starts as the first element's bounds. Draw2d Rectangle.union enlarges
			// the receiver in place, so each later element widens it.
			if(totalBounds == null)
			{
				totalBounds = AlignHelper.getAlignBounds(agE);
			}
			else
			{
				Rectangle bounds = AlignHelper.getAlignBounds(agE);
				totalBounds.union(bounds);
			}
		}
		if(hasNonGraphicalElements)
			return;
		alignedValues = new LinkedHashMap<AbstractModelElement, Double>(anylogicElements.size());
		for(AbstractModelElement element : anylogicElements)
		{
			if(!(element instanceof AbstractGraphicalElement))
				continue;
			AbstractGraphicalElement figure = (AbstractGraphicalElement)element;
			Rectangle figureBounds = AlignHelper.getAlignBounds(figure);
			// The offset is an int taken from integer bounds, so any fractional part of the
			// original coordinate is kept. An alignTo value outside the three constants leaves the
			// offset at 0 and the element in place.
			int offset = 0;
			if(axis == X_AXIS)
			{
				switch (alignTo) {
				case ALIGN_TO_MIN_VALUE:
					// Example: total x=10 and figure x=40 give an offset of 30, so X drops by 30
					// and the left edge lands on 10.
					offset = figureBounds.x - totalBounds.x;
					break;
				case ALIGN_TO_CENTER_VALUE:
					// Widths are halved with a right shift, which rounds down. Example: a figure
					// at x=40 with width 21 has centre 50, and a total at x=10 with width 100 has
					// centre 60. The offset is -10, so X grows by 10.
					offset = figureBounds.x + (figureBounds.width >> 1) - totalBounds.x - (totalBounds.width >> 1);
					break;
				case ALIGN_TO_MAX_VALUE:
					// Example: a figure at x=40 with width 20 ends at 60, and a total at x=10 with
					// width 100 ends at 110. The offset is -50, so the element moves right by 50.
					offset = (figureBounds.x + figureBounds.width) - totalBounds.x - totalBounds.width;
					break;
				}
			}
			else if(axis == Y_AXIS)
			{
				switch (alignTo) {
				case ALIGN_TO_MIN_VALUE:
					offset = figureBounds.y - totalBounds.y;
					break;
				case ALIGN_TO_CENTER_VALUE:
					offset = figureBounds.y + (figureBounds.height >> 1) - totalBounds.y - (totalBounds.height >> 1);
					break;
				case ALIGN_TO_MAX_VALUE:
					offset = (figureBounds.y + figureBounds.height) - totalBounds.y - totalBounds.height;
					break;
				}
			}
			// The shift is applied to the element's own X or Y. The chosen edge is reached only if
			// the align bounds move one-for-one with that coordinate.
			alignedValues.put(figure, originalValues.get(figure) - offset);
		}
	}

	@Override
	public void execute()
	{
		Iterator<Map.Entry<AbstractModelElement, Double>> iter =  alignedValues.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<AbstractModelElement, Double> entry = iter.next();
			if(axis == X_AXIS)
				((AbstractGraphicalElement)entry.getKey()).setX(entry.getValue());
			else if(axis == Y_AXIS)
				((AbstractGraphicalElement)entry.getKey()).setY(entry.getValue());
		}
	}
	
	public void redo()
	{
		execute();
		super.redo();
	}
	
	public void undo()
	{
		// Restores the coordinates recorded by the constructor for the same elements.
		Iterator<Map.Entry<AbstractModelElement, Double>> iter =  originalValues.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<AbstractModelElement, Double> entry = iter.next();
			if(axis == X_AXIS)
				((AbstractGraphicalElement)entry.getKey()).setX(entry.getValue());
			else if(axis == Y_AXIS)
				((AbstractGraphicalElement)entry.getKey()).setY(entry.getValue());
		}
		super.undo();
	}
	
	@Override
	public void executeInStack()
	{
		// When a non-graphical element was given, the command is never pushed onto the stack.
		if(!hasNonGraphicalElements)
			super.executeInStack();
	}

	@Override
	protected void redoEpilogue() {
		// Instead of clearing the selection, this selects the aligned elements in the editor.
		getOpenedEditor().getViewer().setSelectionToElements(alignedValues.keySet(), true);
	}

	@Override
	protected void undoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElements(alignedValues.keySet(), true);
	}
}
