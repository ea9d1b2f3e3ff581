/*
 * Draws a history-state marker: a translucent filled circle with a 16-unit diameter, centered on
 * the state's position, with an H drawn inside it. getBounds computes the square box, and
 * paintFigure draws relative to its corner.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableHistoryState;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class HistoryStateFeedback extends AbstractFeedback {
	private EditableHistoryState editableState;
	
	public HistoryStateFeedback(EditableHistoryState editableState) {
		super();
		this.editableState = editableState;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(bounds.x, bounds.y);
		graphics.drawOval(0, 0, bounds.width - 1, bounds.width - 1);
		// The color and alpha are restored before the letter lines are drawn, so the H is opaque.
		Color color = graphics.getBackgroundColor();
		graphics.setBackgroundColor(graphics.getForegroundColor());
		int alpha = graphics.getAlpha();
		graphics.setAlpha(FigureConstants.FEEDBACK_ALPHA);
		graphics.fillOval(0, 0, bounds.width - 1, bounds.width - 1);
		graphics.setBackgroundColor(color);
		graphics.setAlpha(alpha);
		
		// The H fits inside the circle: with dim 16 its uprights are at x 6 and 10 and run from y
		// 4 to 12, and the bar sits at y 8.
		int dim = bounds.width - 1;
		int top = dim / 4;
		int down = dim - top;
		int leftLine = dim * 2 / 5;
		int rightLine = dim - leftLine;
		int horizonal = dim / 2;
		
		graphics.drawLine(leftLine, top, leftLine, down);
		graphics.drawLine(rightLine, top, rightLine, down);
		graphics.drawLine(leftLine, horizonal, rightLine, horizonal);
	}
	
	@Override
	public Rectangle getBounds() {
		int dim = Utilities.getScaled(16.0, scale);
		int center = dim / 2;
		
		bounds.x = Utilities.getScaled(editableState.getX(), scale) - center;
		bounds.y = Utilities.getScaled(editableState.getY(), scale) - center;
		// The +1 keeps the far edge pixel inside the bounds.
		bounds.width = dim + 1;
		bounds.height = bounds.width;
		return bounds;
	}
}
