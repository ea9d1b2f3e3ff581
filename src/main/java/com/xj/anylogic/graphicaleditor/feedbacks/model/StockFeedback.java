/*
 * Draws a rounded rectangle outline matching a stock's scaled size and centered on its position.
 * It is grown by 4 pixels on every side unless an operation is set without the satellite flag.
 * getBounds returns a square around the center that is large enough for the rectangle in any of
 * these states.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.EditableStock;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback for the 'stock' elements rendered as rounded rectangles.
 */
public class StockFeedback extends AbstractFeedback {

	private EditableStock stock;

	private Rectangle stockBounds = new Rectangle();

	public StockFeedback(EditableStock stock) {
		this.stock = stock;
	}

	protected void paintFigure(Graphics g) {
		// The stock's position is its center, so half the width and height are subtracted to get
		// the top-left corner.
		stockBounds.x = Utilities.getScaled(stock.getX() - stock.getWidth() / 2.0, scale);
		stockBounds.y = Utilities.getScaled(stock.getY() - stock.getHeight() / 2.0, scale);
		stockBounds.width = Utilities.getScaled(stock.getWidth(), scale);
		stockBounds.height = Utilities.getScaled(stock.getHeight(), scale);

		// The idle or satellite outline is drawn outside the element by 4 pixels, while a direct
		// operation outlines the element exactly.
		if (operationClass == null || satellite) {
			stockBounds.x -= 4;
			stockBounds.y -= 4;
			stockBounds.width += 8;
			stockBounds.height += 8;
		}

		int pad = Utilities.getScaled(3.0, scale);
		g.drawRoundRectangle(stockBounds, pad, pad);
	}

	public Rectangle getBounds() {
		// Using the larger side as half the square's width covers the grown rectangle; a 40 by 20
		// stock at scale 1 gives half 44 and an 88 pixel square.
		int half = 4 + Utilities.getScaled(Math.max(stock.getWidth(), stock.getHeight()), scale);

		bounds.x = Utilities.getScaled(stock.getX(), scale) - half;
		bounds.y = Utilities.getScaled(stock.getY(), scale) - half;
		bounds.width = bounds.height = 2 * half;

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		repaint();
	}
}
