/*
 * Paints a railroad switch marker as an outer ring with an inner hole, centred on the switch's
 * scaled position. getBounds returns a square of radius 14 around the same centre, which is larger
 * than the ring of radius 11.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailroadSwitch;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class RailroadSwitchFeedback extends AbstractFeedback {
	
	EditableRailroadSwitch railroadSwitch;

	public RailroadSwitchFeedback(EditableRailroadSwitch railroadSwitch) {
		this.railroadSwitch = railroadSwitch;
	}
	
	@Override
	public Rectangle getBounds() {
		double outerRadius = 14.0;
		double w = outerRadius * 2 * scale;
		double h = outerRadius * 2 * scale;
		// The origin is rounded and the size is floored. At scale 1, a switch at (100,100) gets
		// bounds from 86 to 114, 28 pixels wide.
		bounds.x = (int) Math.round(railroadSwitch.getX() * scale - w / 2);
		bounds.y = (int) Math.round(railroadSwitch.getY() * scale - h / 2);
		bounds.width = (int) Math.floor(w);
		bounds.height = (int) Math.floor(h);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate((float) (railroadSwitch.getX() * scale), (float) (railroadSwitch.getY() * scale));

        // Outer circle and inner hole
        Path pathRound = new Path(null);
        float r = (float) (11.0 * scale);
        // Both circles go into one path, so a single drawPath strokes the outer circle of radius
        // 11 and the hole of radius 4.
        pathRound.addArc(-r, -r, 2 * r, 2 * r, 0, 360);
        r = (float) (4.0 * scale);
        pathRound.addArc(-r, -r, 2 * r, 2 * r, 0, 360);
        g.drawPath(pathRound);
        // The SWT Path holds a native resource, so it is disposed after each paint.
        pathRound.dispose();
	}

}
