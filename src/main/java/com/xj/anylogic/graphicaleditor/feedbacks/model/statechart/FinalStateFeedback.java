/*
 * Draws a final-state marker as two concentric circles over a translucent fill, sized from a
 * 16-unit diameter centered on the state's position. getBounds computes the square box on each
 * call, and paintFigure draws relative to its corner.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableFinalState;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class FinalStateFeedback extends AbstractFeedback {
	private EditableFinalState editableState;
	
	public FinalStateFeedback(EditableFinalState editableState) {
		super();
		this.editableState = editableState;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// The inner circle has half the diameter and is inset by a quarter: with dim 16 it spans 4
		// to 12 and shares the center at 8.
		int dim = bounds.width - 1;
		int halfDim = dim / 2;
		int coord = dim / 4;
		graphics.translate(bounds.x, bounds.y);
		graphics.drawOval(0, 0, bounds.width - 1, bounds.height - 1);
		graphics.drawOval(coord, coord, halfDim, halfDim);
		Color color = graphics.getBackgroundColor();
		graphics.setBackgroundColor(graphics.getForegroundColor());
		int alpha = graphics.getAlpha();
		graphics.setAlpha(FigureConstants.FEEDBACK_ALPHA);
		graphics.fillOval(0, 0, bounds.width - 1, bounds.width - 1);
		graphics.setBackgroundColor(color);
		graphics.setAlpha(alpha);
	}
	
	@Override
	public Rectangle getBounds() {
		// This is half the scaled 16-unit diameter, so the state's position is the circle's
		// center; at scale 1 it is 8 and the width is 17.
		int center = Utilities.getScaled(16.0, scale * 0.5);
		
		bounds.x = Utilities.getScaled(editableState.getX(), scale) - center;
		bounds.y = Utilities.getScaled(editableState.getY(), scale) - center;
		bounds.width = Utilities.getScaled(16.0, scale) + 1;
		bounds.height = bounds.width;
		return bounds;
	}
}
