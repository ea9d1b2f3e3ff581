/*
 * Draws a stop line marker at the current zoom: a circle at its position with a line across it.
 * getBounds stores the centre, the two ends of the cross line and the normal direction in fields,
 * and paintFigure draws from those fields. Bounds must therefore be computed before painting. When
 * the parent is a rail track, the marker is placed at the stop line's offset along the track and
 * turned across it.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailStopline;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.ui.TrackLengths;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.graphics.Path;

public class RailStoplineFeedback extends AbstractFeedback
{
	EditableRailStopline railStopline;
	private RailTrack track;

	private PrecisionPoint center = new PrecisionPoint();
	private PrecisionPoint outerPoint = new PrecisionPoint();
	private PrecisionPoint innerPoint = new PrecisionPoint();
	private Vector normalVector = new Vector(0, 0);

	public RailStoplineFeedback(EditableRailStopline railStopline)
	{
		this.railStopline = railStopline;
	}

	@Override
	public Rectangle getBounds()
	{
		RailStopline m = railStopline.getModel();
		double scaleToUse = Math.max(1, scale);
		double addW = 12, addH = 5;
		center.setPreciseLocation(m.getX(), m.getY());
		// Without a track, the cross line is vertical and reaches 12 units each way.
		normalVector.x = 0;
		normalVector.y = 1;

		if (m.getParent() instanceof RailTrack) // calculate position on track
		{
			track = (RailTrack) m.getParent();
			center.setPreciseLocation(track.getX(), track.getY());
			double pathWidth = Utilities.getPathWith(track);
			double pathLen = TrackLengths.getLength(track);
			// An offset past the track end is clamped to the track length.
			double offset = Math.min(m.getOffset(), pathLen);
			PathUtilities.getPointByOffset(track, center, offset);

			PrecisionPoint p1 = new PrecisionPoint(center);
			PrecisionPoint p2 = new PrecisionPoint(center);
			double dLen = 0.1;
			// Two nearby points, 0.1 ahead and 0.1 behind, give the track direction. At a track
			// end, the out-of-range point stays at the centre.
			if (offset + dLen <= pathLen)
				PathUtilities.getPointByOffset(track, p1, offset + dLen);
			if (offset - dLen >= 0)
				PathUtilities.getPointByOffset(track, p2, offset - dLen);
			normalVector = Utilities.getNormalVector(new Vector(p1, p2).getOrthogonalComplement());

			// After the later multiply by scale, the 8 becomes 8 screen pixels from zoom 1 upward,
			// and shrinks when zoomed out.
			addW = 8 / scaleToUse + pathWidth;
			addH = 5 + pathWidth / 2;
		}

		// With no track at scale 2, the ends lie 24 above and below the centre. Expanding by 10
		// then gives a box 20 wide and 68 tall.
		center.scale(scale);
		outerPoint.setPreciseLocation(center);
		innerPoint.setPreciseLocation(center);
		addW *= scale;
		outerPoint.translate(addW * normalVector.x, addW * normalVector.y);
		innerPoint.translate(-addW * normalVector.x, -addW * normalVector.y);
		bounds.setLocation(center);
		bounds.setHeight(0);
		bounds.setWidth(0);
		bounds.union(outerPoint);
		bounds.union(innerPoint);
		addH *= scale;
		bounds.expand(addH, addH);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		double scaleToUse = Math.max(1, scale);
		float r = 4;
		if (track != null)
			r = Math.min((float) Utilities.getPathWith(track) / 2, 5) + 2;
		r *= scale;
		Path path = new Path(null);
		path.addArc((float) center.preciseX() - r, (float) center.preciseY() - r, 2 * r, 2 * r, 0, 360);
		path.moveTo((float) outerPoint.preciseX(), (float) outerPoint.preciseY());
		path.lineTo((float) innerPoint.preciseX(), (float) innerPoint.preciseY());
		graphics.drawPath(path);
		path.dispose();
	}
}
