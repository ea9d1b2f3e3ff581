/*
 * Draws a queue line's path at the current zoom with a solid one-pixel stroke. getBounds disposes
 * the previous SWT Path and builds a new one from the model's segments. It then pads that path's
 * extent by the line width plus 36. paintFigure draws the path translated to the scaled origin and
 * then disposes it, so each paint needs a getBounds call before it.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableQueueLine;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;
import com.xj.anylogic.ui.LineSegment;
import com.xj.anylogic.ui.PathSegment;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;

public class QueueLineFeedback extends AbstractFeedback
{
	EditableQueueLine queueLine;
	private Path path;

	public QueueLineFeedback(EditableQueueLine queueLine)
	{
		this.queueLine = queueLine;
	}

	@Override
	public Rectangle getBounds()
	{
		if (this.path != null && !this.path.isDisposed())
			this.path.dispose();

		path = createPath();
		// SWT fills this with x, y, width and height of the path, in scaled units relative to the
		// origin.
		float[] bounds = new float[4];
		path.getBounds(bounds);
		double lineWidth = queueLine.getModel().getLineWidth();

		// Half the gap goes on each side: a line width of 2 gives a gap of 38, or 19 pixels around
		// the path.
		double gap = lineWidth + 36;
		PrecisionRectangle rect = new PrecisionRectangle();
		rect.setPreciseX(bounds[0] - gap / 2 + queueLine.getX() * scale);
		rect.setPreciseY(bounds[1] - gap / 2 + queueLine.getY() * scale);
		rect.setPreciseWidth(bounds[2] + gap);
		rect.setPreciseHeight(bounds[3] + gap);
		this.bounds.setBounds(rect);
		return rect;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.translate((float) (queueLine.getX() * scale), (float) (queueLine.getY() * scale));
		graphics.setLineAttributes(new LineAttributes(1));
		Utilities.applyLineStyle(graphics, EnumLineStyle.SOLID, 1);
		graphics.drawPath(path);
		this.path.dispose();
	}

	private Path createPath()
	{
		Path path = new Path(null);
		List<PathSegment> segments = queueLine.getModel().getSegments();
		if (segments.size() > 0)
		{
			PathSegment segment = segments.get(0);
			PrecisionPoint p0;
			// Only a line segment sets the start point. Each segment then appends itself at the
			// current scale, and an empty list yields an empty path.
			if (segment instanceof LineSegment)
			{
				p0 = ((LineSegment) segment).getStartPoint();
				path.moveTo((float) (p0.preciseX() * scale), (float) (p0.preciseY() * scale));
			}

			for (PathSegment s : segments)
				s.addToPath(path, scale);
		}
		return path;
	}
}
