/*
 * Paints a pathway as a chain of segments and reports the screen area it covers. The point list is
 * read as one triple per vertex. Each segment uses two neighbouring triples: a faint blue polygon
 * fills the band between them, and a center line with an arrow and end lines is drawn over it.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class PathwayFeedback extends AbstractFeedback {
	
	EditablePathway pathway;
	PrecisionRectangle pathBounds = new PrecisionRectangle();
	
	public PathwayFeedback(EditablePathway pathway) {
		this.pathway = pathway;
	}

	@Override
	public Rectangle getBounds() {
		// Bounds are found in model units, shifted by the pathway position and then scaled, and 5
		// pixels are added on each side so the arrow and end lines stay inside.
		Utilities.findBoundsOfPoints(pathBounds, pathway.getPoints());
		pathBounds.translate(pathway.getX(), pathway.getY());
		pathBounds.scale(scale);
		pathBounds.expand(5, 5);
		
		bounds.setBounds(pathBounds);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate((float) (pathway.getX() * scale), (float) (pathway.getY() * scale));

		PointList points = pathway.getPoints();
		// Six points are allocated once and refilled for each segment with indices 3i to 3i+5,
		// scaled to pixels.
		PrecisionPoint vertexPoints[] = new PrecisionPoint[6];
		for (int j = 0; j < vertexPoints.length; j++) {
			vertexPoints[j] = new PrecisionPoint();
		}

		// N triples give N-1 segments: with 9 points, i is 0 and then 1, and with fewer than 6
		// points nothing is drawn.
		for (int i = 0; i < points.size() / 3 - 1; i++) {
			for (int j = 0; j < vertexPoints.length; j++) {
				points.getPoint(vertexPoints[j], i * 3 + j);
				vertexPoints[j].performScale(scale);
			}

			// Fill area between two parallel sides of pathway with halftransparent color
			g.setAlpha(20);
			PrecisionPointList s = new PrecisionPointList();

			// The order 0,1,4,3,5,2 goes from the first center to one side, across to the next
			// triple's side and center, then back along the other sides, so the polygon does not
			// cross itself.
			s.addPoint(vertexPoints[0]);
			s.addPoint(vertexPoints[1]);

			s.addPoint(vertexPoints[4]);
			s.addPoint(vertexPoints[3]);

			s.addPoint(vertexPoints[5]);
			s.addPoint(vertexPoints[2]);
			Color color = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
			g.setBackgroundColor(color);
			g.fillPolygon(s);	

			// Draw the central line
			g.setAlpha(255);
			g.drawLine(vertexPoints[0], vertexPoints[3]);
			// Central arrow is drawn with a solid line
			g.setLineStyle(SWT.LINE_SOLID);
			DrawUtilities.drawLineArrow(g, vertexPoints[0], vertexPoints[3], scale);
			// Draw the end lines
			g.drawLine(vertexPoints[0], vertexPoints[1]);
			g.drawLine(vertexPoints[0], vertexPoints[2]);

			// Only the last segment draws the end lines at its far vertex; earlier far vertices
			// get their lines as the near vertex of the next segment.
			if (i == points.size() / 3 - 2) {
				g.drawLine(vertexPoints[3], vertexPoints[4]);
				g.drawLine(vertexPoints[3], vertexPoints[5]);
			}
		}
	}

}
