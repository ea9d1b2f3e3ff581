/*
 * Draws a 3D window's feedback as an outline rectangle whose top-left corner is the window's
 * scaled position and whose size is its scaled width and height.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableWindow3D;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class Window3DFeedback extends AbstractFeedback {

	private EditableWindow3D window3D;

	public Window3DFeedback(EditableWindow3D window) {
		this.window3D = window;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(Utilities.getScaled(window3D.getX(), scale),
				Utilities.getScaled(window3D.getY(), scale));
		g.drawRectangle(0, 0,
				Utilities.getScaled(window3D.getWidth(), scale),
				Utilities.getScaled(window3D.getHeight(), scale));
	}

	@Override
	public Rectangle getBounds() {
		// The bounds are a square centred on the top-left corner, with half-size equal to scale
		// times width plus height. A 100 by 50 window at scale 1 gives half-size 150 and a
		// 300-pixel square.
		int appr = (int)(scale * (window3D.getWidth() + window3D.getHeight()));
		bounds.x = Utilities.getScaled(window3D.getX(), scale) - appr;
		bounds.y = Utilities.getScaled(window3D.getY(), scale) - appr;
		bounds.width = 2 * appr;
		bounds.height = 2 * appr;
		return bounds;
	}

}
