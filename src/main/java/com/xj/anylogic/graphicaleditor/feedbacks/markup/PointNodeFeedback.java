/*
 * Paints a node as a small square centred on its scaled position. Outside the network editor it
 * adds a dashed square around it. getBounds reserves a fixed square around the same rounded
 * position, sized to hold both.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePointNode;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;

public class PointNodeFeedback extends AbstractFeedback {
	
	private EditablePointNode node;
	
	public PointNodeFeedback(EditablePointNode node) {
		this.node = node;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(
				Utilities.doubleToInteger(node.getX() * scale), 
				Utilities.doubleToInteger(node.getY() * scale));

		// Draw point
		int lineWidth = Math.max(1, (int) scale);

		// The side grows with zoom: 6 pixels at scale 1, drawn from -3 to 3.
		int s = (int) (6 * scale);
		g.drawRectangle((-s) / 2, (-s) / 2, s, s);

		if (!node.isNetworkEditor()) {
			s = (int) (6 * scale) + 4;
			// Dotted rectangle around the node
			int[] coordinates = new int[] { -s, -s, s, -s, s, s, -s, s };
			LineAttributes lineAttrs = new LineAttributes(1.0f);
			// At scale 1, s is 10, so the dashes are 20/4.0+1 = 6 pixels with 10-pixel gaps around
			// a square from -10 to 10.
			float dashDot0 = (float) (s * 2 / 4.0 + 1.0);
			float dashDot1 = (float) (s * 4 / 4.0);
			float[] dashDot = { dashDot0, dashDot1 };
			lineAttrs.dash = dashDot;
			lineAttrs.style = SWT.LINE_CUSTOM;
			g.setLineAttributes(lineAttrs);
			for (int j = 0; j < coordinates.length / 2; ++j) {
				int x1 = coordinates[2 * j];
				int y1 = coordinates[2 * j + 1];
				// The modulo wraps the last edge, j = 3, back to the first corner, which closes
				// the square.
				int x2 = coordinates[(2 * (j + 1)) % 8];
				int y2 = coordinates[(2 * j + 3) % 8];
				g.drawLine(x1, y1, x2, y2);
			}
		}
	}

	@Override
	public Rectangle getBounds() {
		// At scale 1 this gives 28, a 56-pixel box, larger than the 20-pixel dashed square.
		int realRad = (int) (18.0 * scale + 10);
		bounds.x =  Utilities.doubleToInteger(node.getX() * scale) - realRad;
		bounds.y =  Utilities.doubleToInteger(node.getY() * scale) - realRad;
		bounds.width = 2 * realRad;
		bounds.height = 2 * realRad;
		return bounds;
	}

}
