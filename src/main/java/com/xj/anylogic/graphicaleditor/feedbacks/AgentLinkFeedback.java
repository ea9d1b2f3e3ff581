/*
 * Draws small circles at an agent link's position, all scaled by the zoom. The single link type
 * draws two circles and every other type draws three. The bounds are a fixed 30 by 20 box around
 * the point, scaled and then grown by one pixel on each side.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.editable.EditableAgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLinkTypeEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class AgentLinkFeedback extends AbstractFeedback {

	EditableAgentLink agent;

	public AgentLinkFeedback(EditableAgentLink agent) {
		this.agent = agent;
	}

	@Override
	public Rectangle getBounds() {
		// Example with scale 2 and the agent at (10,10): the box is 60 by 40. x = round(20 - 30) =
		// -10 and y = round(20 - 20 + 6) = 6. After expand(1,1) the bounds are (-11, 5, 62, 42).
		double swidth = 30 * scale;
		double sheight = 20 * scale;
		bounds.x = (int) Math.round(agent.getX() * scale - swidth / 2);
		bounds.y = (int) Math.round(agent.getY() * scale - sheight / 2 + 3 * scale);
		bounds.width = (int) Math.floor(swidth);
		bounds.height = (int) Math.floor(sheight);
		bounds.expand(1, 1);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Moving the origin to the link point lets the circle centres below be offsets from it.
		graphics.translate((float) (agent.getX() * scale), (float) (agent.getY() * scale));

		int count = 3;
		float r[] = new float[count];
		float x[] = new float[count];
		float y[] = new float[count];
		r[0] = 5;
		r[1] = 4;
		r[2] = 3;
		x[0] = -7;
		y[0] = 7;
		x[1] = 9;
		y[1] = 2;
		x[2] = -2;
		y[2] = -3;
		// The centres and radii are scaled once here.
		for(int i = 0; i < count; i++) {
			x[i] *= scale;
			y[i] *= scale;
			r[i] *= scale;
		}
		// For a single link, the first two centres are reset to unscaled values and scaled again.
		// The radii keep their earlier scaling, and the third circle is not drawn.
		if(agent.getModel().getType() == AgentLinkTypeEnum.SINGLE_LINK) {
			x[0] = -7;
			y[0] = 3;
			x[1] = 9;
			y[1] = -2;
			for(int i = 0; i < count; i++) {
				x[i] *= scale;
				y[i] *= scale;
			}
			drawOval(graphics, r, x, y, 0);
			drawOval(graphics, r, x, y, 1);
		} else {
			drawOval(graphics, r, x, y, 2);
			drawOval(graphics, r, x, y, 1);
			drawOval(graphics, r, x, y, 0);
		}
	}

	/**
	 * Draws the circle through its square bounding box, with the centre at (x[k], y[k]). Casting
	 * to int drops the fractions toward zero.
	 */
	private void drawOval(Graphics graphics, float[] r, float[] x, float[] y, int k) {
		int xx = (int) (x[k] - r[k]);
		int yy = (int) (y[k] - r[k]);
		int ww = (int) (2 * r[k]);
		int hh = (int) (2 * r[k]);

		float x1 = r[k];
		float x2 = (float) Math.sqrt(1);

		graphics.drawOval((int) (x[k] - r[k]), (int) (y[k] - r[k]), (int) (2 * r[k]), (int) (2 * r[k]));
	}

	private void drawLine(Graphics graphics, float[] x, float[] y, int k, int m) {
		graphics.drawLine((int) x[k], (int) y[k], (int) x[m], (int) y[m]);
	}

}
