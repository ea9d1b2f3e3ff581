/*
 * Draws a model connector as a polyline whose inner corners are rounded with small arcs. Each end
 * gets a square marker for a port and a dot otherwise, plus a rotated polygon for an external
 * formula variable, and the line turns red while either end is unconnected. update() rebuilds the
 * cached SWT Path, the end points and angles, and the bounds from the connector's point list,
 * snapping attached ends through locatePoint and ConnectionHelper. paintFigure() draws that cached
 * path, so update() must have run before it paints. For ends that are embedded references, the
 * figure listens to the referenced class and recomputes and repaints on relevant changes;
 * dispose() removes those listeners and frees the path.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AbstractFormulaVariable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;

public class ConnectorFigure extends AbstractFigure implements Disposable, PropertyChangeListener
{
//  These properties are used to determine whether this figure should be updated 
  private static final Set relevantProperties =
    Utilities.createHashSet(
	 	new String[] {
	 		"x",
	 		"y",
	 		"pointlist changed",
	 		"Connection Source",
	 		"Connection Target"
	 	});
  
  /**
   * The model element being drawn; its x and y are the origin that the path's coordinates are
   * relative to.
   */
  private Connector connector;
	/**
	 * Cached outline rebuilt by every update() call in connector-relative coordinates; the
	 * previous instance is disposed first, and dispose() frees the last one.
	 */
	private Path path;
	/**
	 * End positions in figure coordinates, before the shift to connector-relative space.
	 * paintFigure draws the end markers here and containsPoint ignores clicks near them;
	 * locatePoint replaces them with copies when an end is snapped.
	 */
	private Point sourcePoint = new Point();
	private Point targetPoint = new Point();
	/**
	 * Directions in radians, taken from atan2, of the first and last drawn path segments; they
	 * orient the external-variable polygon at each end.
	 */
	private double sourceAngle;
	private double targetAngle;
	/**
	 * Static scratch rectangle reused by containsPoint for the box around each end point.
	 */
	private static PrecisionRectangle hitRectangle = new PrecisionRectangle();
  /**
   * The reference at each end that is currently being listened to, and the class the listener was
   * registered on; the reference stays null while the embedded object's class is unresolved.
   */
  private EmbeddedConnectableReference sourceReference;
  private ActiveObjectClass sourceClass;
  private EmbeddedConnectableReference targetReference;
  private ActiveObjectClass targetClass;
  /**
   * True when SWT runs on the carbon window system, which gets a different sequence of path calls
   * for each corner arc.
   */
  private static final boolean carbonPlatform = "carbon".equals(Platform.getWS());

  /**
   * At construction, only ends that are embedded references get a class listener; later changes to
   * the ends are picked up by update().
   */
  public ConnectorFigure(Connector element)
  {
    super(element);
    connector = element;
    if (element.getSource() instanceof EmbeddedConnectableReference)
    {
    	attachSource();
    }
    if (element.getTarget() instanceof EmbeddedConnectableReference)
    {
    	attachTarget();
    }
  }

  public Set getRelevantProperties()
  {
    return relevantProperties;
  }

  /**
   * Registers on the class of the embedded object behind the source reference, but only once that
   * class reference is resolved. Otherwise sourceReference stays null, so the next update() tries
   * again because the connector's source still differs from it.
   */
  private void attachSource()
  {
  	EmbeddedObject embeddedObject = ((EmbeddedConnectableReference)connector.getSource()).getEmbeddedObject();
  	if (embeddedObject.getAocReference().isResolved())
  	{
  		sourceClass = embeddedObject.getAocReference().getClassElement();
  		sourceClass.addPropertyChangeListener(this);
  		sourceReference = (EmbeddedConnectableReference)connector.getSource();
  	}
  }

  /**
   * Mirrors attachSource for the target end.
   */
  private void attachTarget()
  {
  	EmbeddedObject embeddedObject = ((EmbeddedConnectableReference)connector.getTarget()).getEmbeddedObject();
  	if (embeddedObject.getAocReference().isResolved())
  	{
  		targetClass = embeddedObject.getAocReference().getClassElement();
  		targetClass.addPropertyChangeListener(this);
  		targetReference = (EmbeddedConnectableReference)connector.getTarget();
  	}
  }

  /**
   * Unregisters from the source class and clears the remembered reference, so a later update()
   * sees the source as changed.
   */
  private void detachSource()
  {
  	if (sourceClass != null)
  		sourceClass.removePropertyChangeListener(this);
    sourceReference = null;
  }

  private void detachTarget()
  {
  	if (targetClass != null)
  		targetClass.removePropertyChangeListener(this);
    targetReference = null;
  }
  
  /**
   * Indicator events are ignored outright. For events from graphical elements, geometry is
   * refreshed only for the PublicElement and Embedded Icon properties, or for an element that is
   * both public and an embedded icon. Adding or removing a child also refreshes it.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
  	if ("Indicators changed".equals(event.getPropertyName()) ||
        "Indicator added".equals(event.getPropertyName()) || 
  			"Indicator removed".equals(event.getPropertyName()))
  		return;
  	if (event.getSource() instanceof AbstractGraphicalElement)
  	{
  		AbstractGraphicalElement element = (AbstractGraphicalElement)event.getSource();
  		if (event.getPropertyName() == "PublicElement" ||
  			event.getPropertyName() == "Embedded Icon" ||
  			(element.isPublicFlag() && element.isEmbeddedIcon()))
  		{
    		// Repainting the union of the old and new bounds clears the area the connector covered
    		// before as well as its new area.
    		Rectangle oldBounds = getBounds().getCopy();
    		update();
    		oldBounds.union(getBounds());
    		repaint(oldBounds);
  		}
  	}
  	else if (event.getPropertyName() == "Child added")
  	{
  		Rectangle oldBounds = getBounds().getCopy();
  		update();
  		oldBounds.union(getBounds());
  		repaint(oldBounds);
  	}
  	else if (event.getPropertyName() == "Child removed")
  	{
  		Rectangle oldBounds = getBounds().getCopy();
  		update();
  		oldBounds.union(getBounds());
  		repaint(oldBounds);
  	}
  }
  
  /**
   * End markers are drawn first in figure coordinates; then the graphics is shifted to the
   * connector origin for the path, whose points are relative to it.
   */
  protected void paintFigure(Graphics g)
  {
  	g.setAntialias(SWT.ON);
  	g.setLineWidth(1);
  	g.setLineStyle(Graphics.LINE_SOLID);
  	
  	g.setBackgroundColor(ColorConstants.black);
  	g.setForegroundColor(ColorConstants.gray);
  
  	if (connector.getSource() != null)
  	{
      // A 4x4 square centred on the end point marks a port, whether it is connected directly or
      // through an embedded reference; any other end gets a 4x4 dot.
      if (connector.getSource() instanceof Port || 
          (connector.getSource() instanceof EmbeddedConnectableReference && ((EmbeddedConnectableReference)connector.getSource()).getItem() instanceof Port))
      {
        g.fillRectangle(sourcePoint.x - 2, sourcePoint.y - 2, 4, 4);
        g.drawRectangle(sourcePoint.x - 2, sourcePoint.y - 2, 4, 4);
      }
      else
      {
        g.fillOval(sourcePoint.x - 2, sourcePoint.y - 2, 4, 4);
        g.drawOval(sourcePoint.x - 2, sourcePoint.y - 2, 4, 4);
    		// The extra polygon is drawn only for an external formula variable, whether that is
    		// the end itself or the resolved item of an embedded reference.
    		boolean external = false;
    		if (connector.getSource() instanceof AbstractFormulaVariable)
    		{
    			external = ((AbstractFormulaVariable)connector.getSource()).isExternal();
    		}
    		else if (connector.getSource() instanceof EmbeddedConnectableReference)
    		{
    			EmbeddedConnectableReference ref = (EmbeddedConnectableReference)connector.getSource();
    			if (ref.isResolved())
    			{
        		if (ref.getItem() instanceof AbstractFormulaVariable)
    					external = ((AbstractFormulaVariable)ref.getItem()).isExternal();
    			}
    		}
    		if (external)
    		{
    			g.pushState();
    			g.translate(sourcePoint.x, sourcePoint.y);
    			// The source polygon is turned by pi plus the first segment's angle, so it faces
    			// opposite to the target's, which uses the last segment's angle as is. For a first
    			// segment running right (angle 0), it is rotated 180 degrees.
    			g.rotate((float)Math.toDegrees(Math.PI + sourceAngle));
  				g.fillPolygon(FigureConstants.FLOWAUX_EXTERNAL_POINTS);
    			g.popState();
    		}
    	}
  	}
  	if (connector.getTarget() != null)
  	{
      if (connector.getTarget() instanceof Port || 
          (connector.getTarget() instanceof EmbeddedConnectableReference && ((EmbeddedConnectableReference)connector.getTarget()).getItem() instanceof Port))
      {
        g.fillRectangle(targetPoint.x - 2, targetPoint.y - 2, 4, 4);
        g.drawRectangle(targetPoint.x - 2, targetPoint.y - 2, 4, 4);
      }
      else
      {
        g.fillOval(targetPoint.x - 2, targetPoint.y - 2, 4, 4);
        g.drawOval(targetPoint.x - 2, targetPoint.y - 2, 4, 4);
    		boolean external = false;
    		if (connector.getTarget() instanceof AbstractFormulaVariable)
    		{
    			external = ((AbstractFormulaVariable)connector.getTarget()).isExternal();
    		}
    		else if (connector.getTarget() instanceof EmbeddedConnectableReference)
    		{
    			EmbeddedConnectableReference ref = (EmbeddedConnectableReference)connector.getTarget();
    			if (ref.isResolved())
    			{
        		if (ref.getItem() instanceof AbstractFormulaVariable)
    					external = ((AbstractFormulaVariable)ref.getItem()).isExternal();
    			}
    		}
    		if (external)
    		{
    			g.pushState();
    			g.translate(targetPoint.x, targetPoint.y);
    			g.rotate((float)Math.toDegrees(targetAngle));
  				g.fillPolygon(FigureConstants.FLOWAUX_EXTERNAL_POINTS);
    			g.popState();
    		}
      }
  	}
  	Color color = ColorConstants.black;
  	// Red marks a connector with a missing source or target.
  	if (connector.getSource() == null || connector.getTarget() == null)
  		color = ColorConstants.red;
  	g.setForegroundColor(color);
  	// The path holds connector-relative coordinates, so the origin shift must come before
  	// drawPath.
  	g.translate((float)connector.getX(), (float)connector.getY());
    g.drawPath(path);
  }
  
	/**
	 * Loads point i of the list into point and returns it, leaving interior points as stored. An
	 * end attached to a connectable (and, for an embedded reference, resolved) is moved by
	 * findConnectablePoint, recorded in sourcePoint or targetPoint, and then shifted by minus the
	 * connector origin; an unattached end is copied into its field unshifted. With origin (100,50)
	 * and a source snapped to (130,70), sourcePoint becomes (130,70) and point becomes (30,20).
	 */
	private Point locatePoint(Point point, int i, PointList points)
	{
		points.getPoint(point, i);
		if (i == 0)
		{
			if (connector.getSource() == null || (connector.getSource() instanceof EmbeddedConnectableReference && !((EmbeddedConnectableReference)connector.getSource()).isResolved()))
			{
				sourcePoint.setLocation(point);
			}
			else
			{
				ConnectionHelper.findConnectablePoint(connector.getSource(), point);
				// A copy is stored because point is shifted on the next line and reused by the
				// caller.
				sourcePoint = point.getCopy();
				point.translate(new PrecisionPoint(-connector.getX(), -connector.getY()));
			}
		}
		else if (i == (points.size() - 1))
		{
			if (connector.getTarget() == null || (connector.getTarget() instanceof EmbeddedConnectableReference && !((EmbeddedConnectableReference)connector.getTarget()).isResolved()))
			{
				targetPoint.setLocation(point);
			}
			else
			{
				ConnectionHelper.findConnectablePoint(connector.getTarget(), point);
				targetPoint = point.getCopy();
				point.translate(new PrecisionPoint(-connector.getX(), -connector.getY()));
			}
		}
		return point;
	}
  
  /**
   * First re-syncs the end listeners, then rebuilds the path and bounds in a single pass over the
   * point list.
   */
  public void update()
  {
  	// Only ends that are embedded references, or that became null, are tracked; a changed
  	// reference detaches the old listener before attaching to the new one.
  	if (connector.getSource() instanceof EmbeddedConnectableReference || connector.getSource() == null)
  	{
	  	if (connector.getSource() != sourceReference)
	  	{
		  	if (sourceReference != null)
		  		detachSource();
	  		if (connector.getSource() != null)
	  			attachSource();
	  	}
  	}
  	if (connector.getTarget() instanceof EmbeddedConnectableReference || connector.getTarget() == null)
  	{
  		if (connector.getTarget() != targetReference)
  		{
  			if (targetReference != null)
  				detachTarget();
  			if (connector.getTarget() != null)
  				attachTarget();
  		}
  	}
  	
 	PointList points = connector.getPointList();
	
 	// Until the loop ends, bounds.width and bounds.height hold the largest x and y seen; the
 	// extreme start values let the first point set all four fields.
 	bounds.x = Integer.MAX_VALUE;
    bounds.y = Integer.MAX_VALUE;
    bounds.width = Integer.MIN_VALUE;
    bounds.height = Integer.MIN_VALUE;
    
    // The previous native path is freed before it is replaced.
    if ((path != null) && (!path.isDisposed()))
      path.dispose();
	path = new Path(null);
    
	Point point = new Point();
	Point next = new Point();
	Point previous = new Point();
	
	for (int i = 0; i < points.size(); i++)
	{
		locatePoint(point, i, points);
		if (point.x < bounds.x) bounds.x = point.x;
		if (point.x > bounds.width) bounds.width = point.x;
		if (point.y < bounds.y) bounds.y = point.y;
		if (point.y > bounds.height) bounds.height = point.y;
		if (i == 0) // source point
		{
			// The subpath starts at the source, and later segments and arcs continue from it.
			path.moveTo(point.x, point.y);
			path.lineTo(point.x, point.y);
			continue;
		}
		// previous is located afresh on each pass, so a snapped end is used at its snapped place.
		locatePoint(previous, i - 1, points);
		double R = 5.0; // Default Rounding Radius
		double d = Math.hypot(point.y - previous.y, point.x - previous.x);
		// Segments shorter than one unit add no corner. The radius is capped at half the incoming
		// segment so the arc fits: a 6-unit segment gives R = 3.
		if (d < 1.0)
			continue;
		if (d < 2*R)
			R = d / 2.0;
		double thetaPrev = Math.atan2((double)point.y - previous.y, (double)point.x - previous.x);
		if (i == 1) // source
			sourceAngle = thetaPrev;
		// targetAngle is overwritten for every drawn segment, so it ends with the last segment's
		// angle.
		targetAngle = thetaPrev; // target
		// (xP, yP) is where the corner arc starts, R back from this point along the incoming
		// segment.
		double xP = point.x - R * Math.cos(thetaPrev);
		double yP = point.y - R * Math.sin(thetaPrev);
		if (i < points.size() - 1) // not target
		{
			locatePoint(next, i + 1, points);
			// A neighbour that coincides with this point gives no turn direction, so the corner
			// stays sharp.
			if (previous.equals(point) || next.equals(point))
			{
				path.lineTo(point.x, point.y);
				continue;
			}
			d = Math.hypot(point.y - next.y, point.x - next.x); 
			if (d < 1.0)
				continue;
			// A short outgoing segment also shrinks the radius, and the arc start is recomputed
			// with the smaller R.
			if (d < 2*R)
			{
				R = d / 2.0;
				xP = point.x - R * Math.cos(thetaPrev);
				yP = point.y - R * Math.sin(thetaPrev);
			}
			// Find center of circle
			double thetaNext = Math.atan2((double)next.y - point.y, (double)next.x - point.x);

			// A signed radius derived from the turn angle; its sign gives the turn side. A 90°
			// turn gives r = R and a -90° turn gives r = -R. A nearly straight joint makes r huge,
			// which falls back to a straight line.
			double r = (R * Math.tan((Math.PI - thetaNext + thetaPrev) / 2.0));
			// Beyond 500 the joint is so straight that a plain line is drawn instead of an arc.
			if (Math.abs(r) < 500)
			{
				// The centre lies r from the arc start, perpendicular to the incoming segment,
				// with the sign of r choosing the side.
				double xc = xP + r * Math.sin(-thetaPrev);
		        double yc = yP + r * Math.cos(-thetaPrev);
	            float startAngle = 180.0f - (float)Math.toDegrees(thetaPrev) - 90.0f * (float)Math.signum(r);
	            // Sweep in degrees. A 90-degree turn gives (360 - 90) % 360 = 270, which becomes
	            // -90 since r > 0; a -90-degree turn gives 450 % 360 = 90 with r < 0, which stays
	            // 90.
	            float arc = (360.0f - (float)Math.toDegrees(thetaNext - thetaPrev)) % 360.0f;
	            if (r > 0.0)
	            	arc -= 360.0f;
	            double rawr = Math.abs(r);
	            float diameter = (float)(rawr + rawr);
	            
	            // On carbon the straight run to the arc start is drawn explicitly. The current
	            // point is set to the arc's far end, R along the outgoing segment, both before and
	            // after the arc is added, so the next segment starts there.
	            if (carbonPlatform)
	            {
	                path.lineTo((float)xP, (float)yP);
		            double x = point.x + R * Math.cos(thetaNext);
		            double y = point.y + R * Math.sin(thetaNext);
		            path.moveTo((float)x, (float)y);
	                path.addArc((float)(xc - rawr), (float)(yc - rawr), diameter, diameter, startAngle, arc);
	                path.moveTo((float)x, (float)y);
	            } else
	            {
	                path.addArc((float)(xc - rawr), (float)(yc - rawr), diameter, diameter, startAngle, arc);
	            }
			}
			else
				path.lineTo(point.x, point.y);
		}
		else // target
		{
			// The last point ends the path with a straight line, and the target gets no arc.
			path.lineTo(point.x, point.y);
		}
	}
	
	// Turns the min and max into an absolute box with a 15-unit margin. Points spanning x 10..50
	// with connector x 100 give width 50 + 30 - 10 = 70 and x 10 + 100 - 15 = 95.
	int margin = 15;
	bounds.width += 2 * margin - bounds.x;
	bounds.height += 2 * margin - bounds.y;
	bounds.x += connector.getX() - margin;
	bounds.y += connector.getY() - margin;
  }

  // Points near the connector's end points are not treated as hits on the connector itself.
  public boolean containsPoint(double x, double y, int tolerance)
  {
    // x and y arrive in absolute coordinates and are compared with the end points before being
    // shifted. The box is 2*tolerance + 16 wide, so with tolerance 3 a click is rejected when an
    // end lies within 11 units on both axes.
    if (sourcePoint != null)
    {
      hitRectangle.setPreciseLocation(x - tolerance - 8.0, y - tolerance - 8.0);
      hitRectangle.setPreciseSize(2 * tolerance + 16, 2 * tolerance + 16);
      if (hitRectangle.contains(sourcePoint))
        return false;
    }
    if (targetPoint != null)
    {
      hitRectangle.setPreciseLocation(x - tolerance - 8.0, y - tolerance - 8.0);
      hitRectangle.setPreciseSize(2 * tolerance + 16, 2 * tolerance + 16);
      if (hitRectangle.contains(targetPoint))
        return false;
    }
  	// Segments are tested in connector-relative coordinates, which match the snapped points
  	// locatePoint returns.
  	x -= connector.getX();
  	y -= connector.getY();
  	double length;
  	int dx, dy;
  	PointList points = connector.getPointList();
  	Point p1 = new Point();
  	Point p2 = new Point();
		for (int i = 1; i < points.size(); i++)
		{
			// These locatePoint calls also refresh sourcePoint and targetPoint.
			locatePoint(p1, i - 1, points);
		  	locatePoint(p2, i, points);
		  	// Skipping coincident points also keeps length from being zero in the division below.
		  	if (p1.equals(p2))
		  		continue;
		  	dx = p2.x - p1.x;
		  	dy = p2.y - p1.y;
		  	length = Math.sqrt(dx*dx + dy*dy);
		  	double ux = dx / length;
		  	double uy = dy / length;
		  	double mx = x - p1.x;
		  	double my = y - p1.y;
		  	// proj is the distance along the segment from p1 and perp the signed distance across
		  	// it, both truncated to int. For segment (0,0)-(10,0), tolerance 2 and point (5,1):
		  	// proj 5 and perp 1, which is a hit.
		  	int proj = (int)(mx*ux + my*uy);
		  	int perp = (int)(my*ux - mx*uy);
		  	if (perp > -tolerance && perp <= tolerance && proj > -tolerance && proj <= (int)length + tolerance)
		  		return true;
		}
    return false;
  }

  /**
   * Frees the native path and removes any class listeners still registered.
   */
  public void dispose()
  {
  	if ((path != null) && (!path.isDisposed()))
    	path.dispose();
  	if (sourceClass != null)
  		sourceClass.removePropertyChangeListener(this);
  	if (targetClass != null)
  		targetClass.removePropertyChangeListener(this);
  }

}
