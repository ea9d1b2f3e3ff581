/*
 * Draws a link between two elements as a circular arc, or as a straight line once the arc radius
 * reaches 1000 or is not a number. Either form gets a filled arrowhead and, optionally, delay bars
 * and a polarity label. update() must run before paintFigure() and containsPoint(). It computes
 * the endpoints, circle centre, radius and arc angles into the fields those methods read, fills
 * the bounds, recreates the colour and sets the dashed flag. The radius field selects the branch
 * in all three methods, so they agree on whether the link is curved. dispose() releases the colour
 * that update() creates.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;

public class LinkFigure extends AbstractFigure implements Disposable
{

	/**
	 * Arrowhead triangle as x,y pairs, with its tip at the origin and its base 8 px back along
	 * negative x, so callers move and rotate the origin onto the line's end.
	 */
	private static final int[] arrowPoints = new int[] { -8,  3, 0, 0, -8, -3 };
	private static final int unitValue = 1;
	private int lineWidth = unitValue;
	private static final Color defaultColor = ColorTools.createColor( new RGB(75, 114, 141) );
	
	/**
	 * Slots 0-3 hold start and end. For a curved link, slots 4-5 hold the circle centre. For a
	 * straight link they hold the point 7 px before the end, where the drawn line stops so the 8
	 * px arrowhead overlaps it by 1 px.
	 */
	private double[] points= new double[12];
	/**
	 * Start, end and up to four circle extremes, used only for bounds; slots that are not needed
	 * repeat the endpoints so they do not widen the result.
	 */
	private double[] curvePoints = new double[12];
	private float chordAngle;
	/**
	 * arcSweep is arcAngle minus the room left for the arrowhead; Path.addArc draws with this
	 * pair, and containsPoint() reuses it for the hit test.
	 */
	private float arcStartAngle;
	private float arcSweep;
	private float arrowRotation;
	private float tangentAngle;
	private float arcAngle;
	/**
	 * Signed height of the arc off the chord; its sign picks the side the arc bulges to and which
	 * end the arc angles are measured from.
	 */
	private double height;
	/**
	 * Circle radius; 1000 or more, infinite (height 0) or NaN (zero-length chord) all select
	 * straight-line drawing.
	 */
	private float radius;
	
	private Link link;
	private boolean initial;
	
	protected Color color;
		
	public LinkFigure( Link link )
	{
		this.link = link;
	}
	
	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.setAntialias( SWT.ON );
		graphics.setLineWidth( unitValue );
		graphics.setLineStyle( (initial) ? Graphics.LINE_DASH : Graphics.LINE_CUSTOM );
		if ( color == null )
		{
			graphics.setForegroundColor(defaultColor);
			graphics.setBackgroundColor(defaultColor);
		}
		else
		{
			graphics.setForegroundColor(color);
			graphics.setBackgroundColor(color);
		}
				
		if ( radius < 1000 )
		{
			if ( link.isDelay() )
			{
				graphics.pushState();
				graphics.translate((float) (points[4]), (float) (points[5]));
				// Rotating by 90 minus the mid angle of the trimmed arc and then moving up by the
				// radius puts the origin on the arc's midpoint, so the bars cross the arc there.
				graphics.rotate( 90 - (tangentAngle + arcAngle/2) );
				graphics.translate( 0, -radius );
				graphics.setLineStyle( SWT.LINE_SOLID );
				graphics.setLineWidth( 2 );
				graphics.drawLine( -2, 8, -2, -8 );
				graphics.drawLine( 2, 8, 2, -8 );
				graphics.popState();
			}

			if ( link.getPolarity() != null )
			{
				// The label sits at fraction |polarityPosition| along the arc, counted from the
				// other end when height is negative because the arc then runs the other way. The
				// sign of the position, flipped by a negative height, picks the side, 8 px off the
				// arc.
				float factor = (height < 0) ? Math.abs(link.getPolarityPosition()) : 1 - Math.abs(link.getPolarityPosition());
				boolean signPositive = link.getPolarityPosition() >= 0;
				
				graphics.pushState();
				graphics.translate((float) (points[4]), (float) (points[5]));
				float angle = 90 - (tangentAngle + arcAngle * factor);
				graphics.rotate( angle );
				graphics.translate( 0, -radius + ( (signPositive ^ (height < 0)) ? -8 : 8) );
				// Undoing the rotation keeps the text upright at the anchor.
				graphics.rotate( -angle );
				graphics.translate( -4, -8 );
				graphics.drawString( link.getPolarity().toString(), 0, 0 );
				graphics.popState();
			}
						
			// These transforms are not wrapped in pushState, so the arrowhead below is placed
			// relative to the circle centre.
			graphics.translate((float) (points[4]), (float) (points[5]));
			Path path = new Path(null);
			path.addArc(-radius, -radius, radius * 2, radius * 2, arcStartAngle, arcSweep);
			graphics.setLineWidth( link.getLineWidth() );
			graphics.drawPath(path);
			path.dispose();
			
			// The arrowhead goes on the circle at arrowRotation, offset a quarter turn by the sign
			// of height, and is then turned to follow the arc.
			double radians = Math.toRadians( arrowRotation - 90*Math.signum(height) );
			graphics.translate(
					(float) (radius * Math.cos(radians)), 
					(float) (radius * Math.sin(radians)));
					
			graphics.rotate( arrowRotation );
			if ( link.getLineWidth() > 1 )
			{
				// Arrow size grows with stroke width: width 1 gives 1, 4 gives 1.5 and 7 gives 2.
				float scale = link.getLineWidth() * (1/6f) + 5/6f;
				graphics.scale( scale, scale );
			}
			graphics.fillPolygon( arrowPoints );
		}
		else
		{
			graphics.setLineWidth( link.getLineWidth() );
			// The line stops at points[4..5], 7 px short of the end, so it ends under the
			// arrowhead base.
			graphics.drawLine( (int) Math.round(points[0]), 
						       (int) Math.round(points[1]), 
						       (int) Math.round(points[4]), 
						       (int) Math.round(points[5]) );

			if ( link.isDelay() )
			{
				graphics.pushState();
				graphics.translate(
						(float) ((points[0] + points[2])/2), 
						(float) ((points[1] + points[3])/2));
				graphics.rotate( 
						(float) Math.toDegrees(
							Math.atan2(points[3]-points[1], points[2]-points[0] )) );
				graphics.setLineStyle( SWT.LINE_SOLID );
				graphics.setLineWidth( 2 );
				graphics.drawLine( -2, 8, -2, -8 );
				graphics.drawLine( 2, 8, 2, -8 );
				graphics.popState();
			}

			if ( link.getPolarity() != null )
			{
				float factor = Math.abs(link.getPolarityPosition());
				boolean signPositive = link.getPolarityPosition() >= 0;
				
				graphics.pushState();
				// Linear interpolation from start to end by |polarityPosition|; for example, 0.25
				// puts the label a quarter of the way along.
				graphics.translate(
						(float) (points[0] + factor*(points[2] - points[0])), 
						(float) (points[1] + factor*(points[3] - points[1])));
				float angle = (float) Math.toDegrees(Math.atan2(points[3]-points[1], points[2]-points[0] ));
				graphics.rotate( angle );
				graphics.translate( 0, (signPositive ^ (height < 0)) ? -8 : 8 );
				graphics.rotate( -angle );
				graphics.translate( -3, -8 );
				graphics.drawString( link.getPolarity().toString(), 0, 0 );
				graphics.popState();
			}
			
			graphics.translate( Math.round(points[2]), Math.round(points[3]) );
			graphics.rotate( chordAngle );
			if ( link.getLineWidth() > 1 )
			{
				float scale = link.getLineWidth() * (1/6f) + 5/6f;
				graphics.scale( scale, scale );
			}
			graphics.fillPolygon( arrowPoints );
		}
		
		graphics.setLineStyle(SWT.LINE_SOLID);
	}
		
	@Override
	public void update() 
	{
		// The start is the link's position and the end is that position plus its direction;
		// ConnectionHelper.findConnectablePoint adjusts each one when a source or target exists.
		Point startPoint = new Point( link.getX(), link.getY() );
		if ( link.getSource() != null )
			ConnectionHelper.findConnectablePoint( link.getSource(), startPoint );
		Point endPoint = new Point( link.getX() + link.getDirection().x, link.getY() + link.getDirection().y );
		if ( link.getTarget() != null )
			ConnectionHelper.findConnectablePoint( link.getTarget(), endPoint );		
		
		points[0] = startPoint.x;
		points[1] = startPoint.y;
		points[2] = endPoint.x;
		points[3] = endPoint.y;
		height = link.getHeight();
		// The chord angle is taken first; rotating by its negative lets the steps below treat
		// points[1] as the chord's y and points[0], points[2] as its ends.
		chordAngle = (float) Math.toDegrees( 
				Math.atan2(points[3]-points[1], points[2]-points[0] ));		
		Utilities.rotatePoints( points, -chordAngle, 0, 0 );
		
		// With half-chord L and height h, the circle through both ends has R = (L*L + h*h)/(2|h|),
		// which equals L/sin(2*atan(|h|/L)). For example, L 30 and h 10 give an angle of 36.87°, a
		// sine of 0.6 and R 50, with the centre at chord y - 10 + 50. angle2 is half the arc's
		// central angle.
		points[4] = (points[0] + points[2])/2;
		double lineLength = Math.abs( points[4] - points[0] );
		double angle = 2 * Math.atan2( Math.abs(height), lineLength );
		radius = (float) (lineLength / Math.abs(Math.sin(angle)));		
		points[5] = points[1] - height + radius * Math.signum(height);
		float angle2 = (float) Math.toDegrees(angle);
		
		if ( radius < 1000 )
		{
			// Angular room for the arrowhead at the arc's end, about 6.9° at radius 50.
			float arrowAngle = (float) Math.toDegrees( Math.asin(6.0/radius) );
			
			// computing link offsets
			double[] tempPoints = new double[6];
			// A copy is rotated back to get the centre in editor coordinates for the distance
			// queries, while points stays in the chord frame.
			System.arraycopy( /* src */ points, 0, /* dest */ tempPoints, 0, /* length */ 6 );
			Utilities.rotatePoints( tempPoints, chordAngle, 0, 0 );
						
			double startOffset = 0;
			if ( link.getSource() != null )
				startOffset = ConnectionHelper.getCurvedDistanceToBounds( 
						link.getSource(), 
						tempPoints[4], tempPoints[5], -height ) + 2.0;
			
			double endOffset = 0;
			if ( link.getTarget() != null )
				endOffset = ConnectionHelper.getCurvedDistanceToBounds( 
						link.getTarget(), 
						tempPoints[4], tempPoints[5], height ) + 2.0;
			
			// Each offset becomes a central angle through 2*asin(c/2R); an offset of 20 at radius
			// 50 gives about 23.1°. The 2.0 added above keeps the arc 2 px off each outline.
			float startAngle = (float) Math.toDegrees(
					2 * Math.asin(0.5 * startOffset / radius) );
			float endAngle = (float) Math.toDegrees( 
					2 * Math.asin(0.5 * endOffset / radius) );
			
			// For positive height the angles count from the target end, so the target trim and the
			// arrow room are added to the start angle.
			tangentAngle = 180 - chordAngle - angle2 + (( height > 0 ) ? endAngle : startAngle) - 90*(float) Math.signum(height);
			
			arcStartAngle = 180 - chordAngle - angle2 + (( height > 0 ) ? endAngle + arrowAngle : startAngle) - 90*(float) Math.signum(height);
			// Full central angle minus both end trims: 73.7° - 23.1° - 23.1° leaves 27.5° before
			// the arrow room is taken off.
			arcAngle = 2*angle2 - startAngle - endAngle;
			arcSweep = arcAngle - arrowAngle;
			
			arrowRotation = chordAngle + (angle2 - endAngle) * (float) Math.signum(height);
			
			// Back in editor coordinates, points[4..5] is now the real circle centre that
			// paintFigure() and containsPoint() use.
			Utilities.rotatePoints( points, chordAngle, 0, 0 );
	        curvePoints[0] = points[0]; 
	        curvePoints[1] = points[1];
	        curvePoints[2] = points[2];
	        curvePoints[3] = points[3];
			curvePoints[4] = points[0]; 
			curvePoints[5] = points[1];
			curvePoints[6] = points[2];
			curvePoints[7] = points[3];
			curvePoints[8] = points[0]; 
			curvePoints[9] = points[1];
			curvePoints[10] = points[2];
			curvePoints[11] = points[3];
			// The arc passes a left or right extreme when start and end lie on opposite vertical
			// sides of the centre. When they lie on the same side, it passes both extremes only if
			// |height| exceeds the radius, meaning the arc is more than half a circle. The x tests
			// pick the top and bottom extremes the same way.
			boolean signNegative = height < 0;
			boolean longRadius = Math.abs(height) > radius;
			boolean isStartUp = points[1] < points[5];
			boolean isStartRight = points[0] > points[4];
			boolean isEndDown = points[3] > points[5];
			boolean isEndLeft = points[2] < points[4];
			
			if ( (isStartUp ^ isEndDown) == false )
			{
				curvePoints[4] = points[4] + ( (!signNegative ^ isStartUp) ? -radius : radius );
				curvePoints[5] = points[5];
			}
			else if ( longRadius )
			{
				curvePoints[4] = points[4] + radius;
				curvePoints[5] = points[5];
				curvePoints[6] = points[4] - radius;
				curvePoints[7] = points[5];
			}
			if ( (isStartRight ^ isEndLeft) == false )
			{
				curvePoints[8] = points[4];
				curvePoints[9] = points[5] + ( (!signNegative ^ isStartRight) ? -radius : radius );
			}
			else if ( longRadius )
			{
				curvePoints[8] = points[4];
				curvePoints[9] = points[5] + radius;
				curvePoints[10] = points[4];
				curvePoints[11] = points[5] - radius;			
			}
			Utilities.findBoundsOfPoints( bounds, curvePoints );
			// Margin for the arrowhead, bars and label that paintFigure() draws off the arc.
			bounds.expand(16, 16);
		}
		else
		{
			// Still in the chord frame, so trimming x by each element's distance to its bounds
			// shortens the line along its own direction; the extra 1 px keeps the tip off the
			// target's outline.
			points[0] += (link.getSource() == null) ? 0 : 
					ConnectionHelper.getDistanceToBounds( link.getSource(), chordAngle );
			points[2] -= (link.getTarget() == null) ? 0 :
					ConnectionHelper.getDistanceToBounds( link.getTarget(), chordAngle ) + 1;
			points[4] = points[2] - 7;
			points[5] = points[3];

			// When source and target overlap, nothing is left to draw, so the bounds collapse to
			// zero.
			if ( (points[2] - points[0] ) <= 0 )
				bounds.height = bounds.width = 0;
			else
			{
				Utilities.rotatePoints( points, chordAngle, 0, 0 );			
				Utilities.findBoundsOfPoints( bounds, 4, points );
				bounds.expand(16, 16);
			}
		}
		
		// The colour is recreated on every update; createFillColor disposes the previous one.
		createFillColor( link.getColor() );
				
		initial = ModelUtilities.isLinkInitial( link );
	}

	@Override
	public Set getRelevantProperties() 
	{
		return relevantProperties;
	}
	
	@Override
	public boolean containsPoint(double x, double y, int radius)
	{		
		// In this method, radius is the hit tolerance and this.radius is the arc radius. The point
		// must lie within radius + 0.5 of the circle, compared as squared distances.
		if ( this.radius < 1000 )
		{			
			double dx = points[4] - x;
			double dy = points[5] - y;
			
			double distance = dx*dx + dy*dy;
			double insideRadius = this.radius - radius - .5;
			if ( distance < insideRadius*insideRadius )
				return false;

			double outsideRadius = this.radius + radius + .5;
			if ( distance > outsideRadius*outsideRadius )
				return false;
							
			// Negating dx flips screen y, giving counterclockwise degrees in (-180, 180] as
			// Path.addArc uses them. The ±360 checks cover arcs whose start angle lies outside
			// that range.
			float angle = (float) Math.toDegrees( Math.atan2(dy, -dx) );
			
			// if angle lies in arc, then we're true
			boolean result = (angle > arcStartAngle && angle < arcStartAngle + arcSweep) ||
					         (angle > arcStartAngle - 360 && angle < arcStartAngle + arcSweep - 360) ||
					         (angle > arcStartAngle + 360 && angle < arcStartAngle + arcSweep + 360);
			
			PrecisionRectangle rectangle = new PrecisionRectangle();
			
			// points inside the source or target bounds do not hit the link
			if ( link.getTarget() != null )
			{
				ConnectionHelper.getBoundsOf( rectangle, (AbstractGraphicalElement) link.getTarget() );
				if ( rectangle.contains( new PrecisionPoint(x, y) ) )
					result = false;
			}
			if ( link.getSource() != null )
			{
				ConnectionHelper.getBoundsOf( rectangle, (AbstractGraphicalElement) link.getSource() );
				if ( rectangle.contains( new PrecisionPoint(x, y) ) )
					result = false;
			}
			
			return result;
		}
		else
		{
			// First a quick reject against the bounds shrunk by 4 of their 16 px margin. Then d
			// squared over the length squared is the squared perpendicular distance to the line.
			// For example, a line from (0,0) to (10,0) gives d = 10y, so the test becomes y*y <
			// tolerance squared.
			if ( !bounds.getExpanded(-4, -4).contains( new PrecisionPoint(x, y) ) )
				return false;
			
			double dx = points[2] - points[0];
			double dy = points[3] - points[1];
			
			double d = dx*y - dy*x + (points[0]*points[3] -
									  points[2]*points[1]);
			
			if ( d*d / (dx*dx + dy*dy) < radius*radius ) 
				return true;		
			else
				return false;
		}
	}

	/**
	 * Disposes the old SWT colour before replacing it; a null model colour leaves color null, so
	 * paintFigure() uses defaultColor.
	 */
	protected void createFillColor(Integer color) 
	{
		if ( this.color != null && !this.color.isDisposed() ) 
			this.color.dispose();

		if ( color != null )
			this.color = Utilities.createSWTColor(color);
		else
			this.color = null;
	}

	@Override
	public void dispose() 
	{
		if ( color != null && !color.isDisposed() )
			color.dispose();
	}
	
	private static final Set relevantProperties = 
	Utilities.createHashSet( new String[] { "x", "y", "Connection Target", 
											"Height", "Color", "Polarity", "Polarity Position", "Delay Sign", "Line Width" } );
}
