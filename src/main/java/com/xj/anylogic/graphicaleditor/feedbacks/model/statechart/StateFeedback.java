/*
 * Draws a state's outline as a rounded rectangle at the state's scaled position and size.
 * getBounds fills roundRect and cornerRadius, so it must run before paintFigure, which translates
 * to the state's position and draws the rectangle from the origin.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableState;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class StateFeedback extends AbstractFeedback {
	private EditableState editableState;
	
	/**
	 * Only width and height are set; x and y stay zero because painting translates to the state
	 * first.
	 */
	private Rectangle roundRect = new Rectangle();
	private int cornerRadius;
	
	public StateFeedback(EditableState editableState) {
		super();
		this.editableState = editableState;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(
				Utilities.getScaled(editableState.getX(), scale), 
				Utilities.getScaled(editableState.getY(), scale));

		graphics.drawRoundRectangle(roundRect, cornerRadius, cornerRadius);
	}
	
	@Override
	public Rectangle getBounds() {
		roundRect.width = Utilities.getScaled(editableState.getWidth(), scale);
		roundRect.height = Utilities.getScaled(editableState.getHeight(), scale);
		cornerRadius = Utilities.getScaled(17.0, scale); 
		
		bounds.x = Utilities.getScaled(editableState.getX(), scale);
		bounds.y = Utilities.getScaled(editableState.getY(), scale);
		// Two extra pixels keep the outline's right and bottom edges inside the bounds.
		bounds.width = roundRect.width + 2;
		bounds.height = roundRect.height + 2;
		
		return bounds;
	}
}
