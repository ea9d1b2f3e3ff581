/*
 * Draws a plain square handle placed half the stock's width right of and half its height below its
 * X and Y, scaled, plus 4 pixels. It ties that handle to the stock resize operation and the
 * south-east resize cursor.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.editable.EditableStock;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.StockResizeOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.graphics.Cursor;

public class StockResizeHandle extends AbstractHandle {
	private EditableStock stock;
	private Point position = new Point(0, 0);
	private double[] offset = new double[2];

	public StockResizeHandle(EditableStock stock) {
		this.offset[0] = 0.0D;
		this.offset[1] = 0.0D;
		this.stock = stock;
	}

	public Class<? extends AbstractHandleOperation> getOperationClass()
	{
		return StockResizeOperation.class;
	}

	public Cursor getCursor() {
		return AnyLogicCursors.GE_SIZESE;
	}

	protected void paintFigure(Graphics graphics) {
		graphics.fillRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
		graphics.drawRectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
	}

	public Point getPosition() {
		// Half the width and height are added to X and Y, the sums are scaled, then a fixed 4
		// pixels is added. Example: X 100, width 40 and scale 1.5 give x 184.
		this.position.setLocation(new PrecisionPoint((this.stock.getX() + this.stock.getWidth() / 2.0D) * this.scale + 4.0D, (this.stock.getY() + this.stock.getHeight() / 2.0D) * this.scale + 4.0D));

		return this.position;
	}
}
