/*
 * Draws a rotated outline rectangle for a 3D object at its scaled position, sized from the
 * object's model file when a usable renderer exists. getBounds is what fills modelBounds, from the
 * renderer or from a default 40 by 30 box. paintFigure draws whatever the last getBounds call
 * stored, and before any call that is an empty rectangle at the origin.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableObject3D;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphics3d.Renderer;
import com.xj.anylogic.graphics3d.RendererRegistry;
import com.xj.anylogic.util.FileUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class Object3DFeedback extends AbstractFeedback {

	private EditableObject3D object3D;

	/**
	 * Box of the model relative to the object's position, in unscaled units. getBounds writes it
	 * and paintFigure reads it.
	 */
	private Rectangle modelBounds = new Rectangle();

	public Object3DFeedback(EditableObject3D obj) {
		this.object3D = obj;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(
				Utilities.getScaled(object3D.getX(), scale),
				Utilities.getScaled(object3D.getY(), scale));
		// The rotation follows the translate, so the rectangle turns about the object's position;
		// the angle is passed through getFixed45Angle first.
		g.rotate(Utilities.getFixed45Angle(object3D.getRotation()));
		g.drawRectangle(
				Utilities.getScaled(modelBounds.x, scale),
				Utilities.getScaled(modelBounds.y, scale),
				Utilities.getScaled(modelBounds.width, scale),
				Utilities.getScaled(modelBounds.height, scale));
	}

	@Override
	public Rectangle getBounds() {
		// look up the renderer for the model file
		Renderer renderer = RendererRegistry.getRendererForFile(
				FileUtils.makeAbsoluteFileName(
						object3D.getModel().getFileName(), 
						object3D.getOrigin().getModel()));

		if (renderer != null && renderer.isValid()) {		
			// The axis order and model scale are passed in, so the box follows how the model is
			// oriented and sized.
			org.eclipse.swt.graphics.Rectangle model3DBounds = renderer.getScaledBounds(object3D.getModel().getAxisOrder().ordinal(), object3D.getModel().getScale());
			modelBounds.setLocation(model3DBounds.x, model3DBounds.y);
			modelBounds.setSize(model3DBounds.width, model3DBounds.height);
		} else {
			// Fallback when no renderer is found or it is not valid: a box from -20 to 20 in x and
			// -15 to 15 in y around the position.
			modelBounds.setLocation(-20, -15);
			modelBounds.setSize(40, 30);
		}
		// calc bound
		int appr = (int)(scale * (modelBounds.width + modelBounds.height));
		bounds.x = Utilities.getScaled(object3D.getX(), scale) - appr;
		bounds.y = Utilities.getScaled(object3D.getY(), scale) - appr;
		bounds.width = 2 * appr;
		bounds.height = 2 * appr;
		return bounds;
	}	

}
