/*
 * Draws editor feedback for a 3D camera as two circles centred on the camera's scaled position: a
 * small handle and a larger zone. getBounds returns a fixed-size square around that same centre.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableCamera3D;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class Camera3DFeedback extends AbstractFeedback {

	private EditableCamera3D camera3D;

	public Camera3DFeedback(EditableCamera3D camera) {
		this.camera3D = camera;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(Utilities.getScaled(camera3D.getX(), scale),
				Utilities.getScaled(camera3D.getY(), scale));
		// Capping at 1 lets the circles shrink when zoomed out but never grow past radius 3 and
		// 50; at scale 0.5 they become radius 1 and 25.
		double modifier = Math.min(1, scale);
		int width = (int)(3 * modifier), height = (int)(3 * modifier);
		// draw the handler circle in the middle
		g.drawOval(-width, -height, 2*width, 2*height);
		width = (int)(50 * modifier);
		height = (int)(50 * modifier);
		// draw the zone
		g.drawOval(-width, -height, 2*width, 2*height);
	}

	@Override
	public Rectangle getBounds() {
		// calc bound
		int appr = 1 /*line width*/ + 50 /*zone*/;
		// The box does not change with scale. It is always 102 pixels square: zone radius 50 plus
		// 1 for line width, on each side of the scaled centre.
		bounds.x = Utilities.getScaled(camera3D.getX(), scale) - appr;
		bounds.y = Utilities.getScaled(camera3D.getY(), scale) - appr;
		bounds.width = 2 * appr;
		bounds.height = 2 * appr;
		return bounds;
	}
}
