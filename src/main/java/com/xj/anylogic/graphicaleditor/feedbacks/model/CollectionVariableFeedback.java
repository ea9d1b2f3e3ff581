/*
 * Draws a collection variable marker as three overlapping small circles inside a 14-unit square,
 * with its top-left corner at the variable's position minus 7 units. Each circle's rectangle is a
 * fixed model-unit value scaled to view pixels. getBounds returns a square centred on the variable
 * that is larger than that marker.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableVariable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class CollectionVariableFeedback extends AbstractFeedback {

	private EditableVariable variable;

	/**
	 * Each array holds {x, y, width, height} in model units relative to the marker's top-left
	 * corner; all three circles are 9 units across.
	 */
	private static final int[] OVAL_A = new int[] { 1, 1, 9, 9 };
	private static final int[] OVAL_B = new int[] { 8, 5, 9, 9 };
	private static final int[] OVAL_C = new int[] { 1, 8, 9, 9 };

	public CollectionVariableFeedback(EditableVariable variable) {
		this.variable = variable;
	}

	@Override
	protected void paintFigure(Graphics graphics) {

		int halfs = 7;
		graphics.translate(Utilities.getScaled(variable.getX() - halfs, scale),
				Utilities.getScaled(variable.getY() - halfs, scale));

		int[] scaled = new int[4];
		for (int i = 0; i < 4; i++) {
			// The int cast truncates toward zero rather than using Utilities.getScaled: at scale
			// 2, OVAL_B becomes 16, 10, 18, 18.
			scaled[i] = (int) (OVAL_A[i] * scale);
		}

		graphics.drawOval(scaled[0], scaled[1], scaled[2], scaled[3]);

		for (int i = 0; i < 4; i++) {
			scaled[i] = (int) (OVAL_B[i] * scale);
		}

		graphics.drawOval(scaled[0], scaled[1], scaled[2], scaled[3]);

		for (int i = 0; i < 4; i++) {
			scaled[i] = (int) (OVAL_C[i] * scale);
		}

		graphics.drawOval(scaled[0], scaled[1], scaled[2], scaled[3]);

	}

	@Override
	public Rectangle getBounds() {
		// The sizing matches AuxVariableFeedback: half-side = scaled 14 + 4, centred on the
		// variable.
		int Radius = Utilities.getScaled(2 * 7.0, scale);
		int halfS = Radius + 4;

		bounds.x = Utilities.getScaled(variable.getX(), scale) - halfS;
		bounds.y = Utilities.getScaled(variable.getY(), scale) - halfS;
		bounds.width = 2 * halfS;
		bounds.height = 2 * halfS;

		return bounds;
	}

}
