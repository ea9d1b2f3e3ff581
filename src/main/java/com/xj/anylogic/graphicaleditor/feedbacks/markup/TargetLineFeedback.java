/*
 * Outlines a target line as a polyline of its points, offset to the line's position and scaled;
 * getBounds gives the scaled box of those points with a small margin.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableTargetLine;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class TargetLineFeedback extends AbstractFeedback {

	EditableTargetLine line;

	PrecisionRectangle precisionBounds = new PrecisionRectangle();

	public TargetLineFeedback(EditableTargetLine line) {
		this.line = line;
	}


	@Override
	public Rectangle getBounds() {

		Utilities.findBoundsOfPoints(precisionBounds, line.getPoints());
		// The points are relative to the line's origin, so the box is shifted by that origin
		// before it is scaled into view pixels; then 5 pixels are added on each side.
		precisionBounds.translate(line.getX(), line.getY());
		precisionBounds.scale(scale);
		precisionBounds.expand(5, 5);

		bounds.setBounds(precisionBounds);

		return bounds;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate( (float)( line.getX() * scale ),(float)( line.getY() * scale ));
		PointList points = line.getPoints();
		// draw2d's performScale changes the list it is called on, in place, before it is drawn in
		// the translated coordinates.
		points.performScale(scale);
		graphics.drawPolyline(points);
	}

}
