/*
 * Draws editor feedback for a 3D light as two circles centred on its scaled position. One is a
 * handle of radius 5, and the other is a zone whose radius depends on the light type read from the
 * model. getBounds returns a fixed square sized for the largest zone, so it covers either zone
 * size.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableLight3D;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.LightTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class Light3DFeedback extends AbstractFeedback {

	private EditableLight3D light3D;

	public Light3DFeedback(EditableLight3D light) {
		this.light3D = light;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(Utilities.getScaled(light3D.getX(), scale),
				Utilities.getScaled(light3D.getY(), scale));
		// Zoom-out shrinks the circles, but zoom-in never enlarges them: at scale 0.5 the handle
		// has radius 2 after the int cast truncates 2.5.
		double modifier = Math.min(1, scale);
		int width = (int)(5 * modifier), height = (int)(5 * modifier);
		// draw the handler circle in the middle
		g.drawOval(-width, -height, 2*width, 2*height);

		// Directional and spot lights get a 50 pixel circle,
		// other lights a 14 pixel circle
		LightTypeEnum lightType = ModelUtilities.getLightType(light3D.getModel());
		// Directional and spot lights use radius 50 and any other type uses 14, both times the
		// modifier. At scale 0.5 these become 25 and 7.
		width = (int)((lightType == LightTypeEnum.directional || lightType == LightTypeEnum.spot ? 50 : 14) * modifier);
		height = (int)((lightType == LightTypeEnum.directional || lightType == LightTypeEnum.spot ? 50 : 14) * modifier);

		// draw the zone
		g.drawOval(-width, -height, 2*width, 2*height);
	}

	@Override
	public Rectangle getBounds() {
		// calc bound
		int appr = 1 /*line width*/ + 50 /*zone*/;
		// As with the camera, the box ignores scale and is always sized for radius 50, even when
		// the drawn zone is only 14.
		bounds.x = Utilities.getScaled(light3D.getX(), scale) - appr;
		bounds.y = Utilities.getScaled(light3D.getY(), scale) - appr;
		bounds.width = 2 * appr;
		bounds.height = 2 * appr;
		return bounds;
	}

}
