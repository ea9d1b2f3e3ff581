/*
 * Draws an oval outline that fits the box computed by getBounds. The box is a square centred on
 * the causal loop and sized from the on-screen extent of the loop's type text. paintFigure reads
 * that stored box, so getBounds must have run first. setOperation repaints so the oval switches
 * between its inset and full sizes.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.editable.model.EditableCausalLoop;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

public class CausalLoopFeedback extends AbstractFeedback {

	private EditableCausalLoop loop;

	public CausalLoopFeedback(EditableCausalLoop loop) {
		this.loop = loop;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		if (operationClass != null) {
			// With an operation set, the oval shrinks by 3 pixels on each side. The extra -1 keeps
			// the outline's last pixel inside the box.
			graphics.drawOval(bounds.x + 3, bounds.y + 3, bounds.width - 6 - 1,
					bounds.height - 6 - 1);
		} else {
			graphics.drawOval(bounds.x, bounds.y, bounds.width - 1,
					bounds.height - 1);
		}
	}

	@Override
	public Rectangle getBounds() {
		Dimension dimension = FigureUtilities.getTextExtents(loop.getModel()
				.getType(), Display.getDefault().getSystemFont());

		// The radius is half the text diagonal plus a 4-unit pad, both scaled. Text measuring
		// 30x40 has a diagonal of 50, so at scale 1 this gives 29, a half-side of 32 and a
		// 65-pixel box.
		int diagonal = (int) Math.round(Math.hypot(dimension.width,
				dimension.height)
				* scale / 2 + 4 * scale);

		int halfS = diagonal + 3;

		bounds.x = (int) Math.floor(loop.getX() * scale) - halfS;
		bounds.y = (int) Math.floor(loop.getY() * scale) - halfS;
		// The extra pixel makes the side odd, so the loop's position falls on the centre pixel.
		bounds.width = bounds.height = halfS * 2 + 1;

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass,
			boolean satellite) {

		super.setOperation(operationClass, satellite);
		repaint();
	}

}
