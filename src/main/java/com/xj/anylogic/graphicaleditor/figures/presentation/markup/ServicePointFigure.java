/*
 * Draws a pedestrian service point at the element's (x, y) as a small circle with four axis ticks
 * and a chevron on a stem turned by the element's rotation. update rebuilds the line colour and
 * sizes the bounds as a square around that point, which shrinks as zoom grows. zoomChanged clamps
 * zoom to at least 1 before calling update, so the 1/zoom scale used in painting never enlarges
 * the marker.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServicePoint;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class ServicePointFigure
  extends AbstractShapeFigure
  implements ZoomListener {
  private ServicePoint servicePoint;
  private static int markerRadius = 7;
  private static int stemLength = 12;
  private double zoom = 1.0D;
  private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y", "Rotation" });

  
  public ServicePointFigure(ServicePoint serviceLine) {
    super(serviceLine);
    this.servicePoint = serviceLine;
  }

  
  @Override
  public Set<String> getRelevantProperties() {
    return relevantProperties;
  }

  
  @Override
  protected void paintFigure(Graphics g) {
    if (this.lineColor != null) {
      // Translating before scaling puts the origin at the model position, while all later sizes
      // are divided by zoom.
      g.translate((float)this.servicePoint.getX(), (float)this.servicePoint.getY());
      g.scale(1.0D / this.zoom);
      
      g.setAntialias(1);
      g.setLineWidthFloat(1.0F);
      
      g.setBackgroundColor(ColorConstants.white);
      
      g.setForegroundColor(this.lineColor);
      g.setAlpha(this.lineColorAlpha);
      
      int dotRadius = 3;
      g.drawOval(-dotRadius, -dotRadius, 2 * dotRadius, 2 * dotRadius);
      
      double queueHeight = 0.5D;
      g.translate(0.5F, 0.5F);
      g.drawRectangle(new PrecisionRectangle(-queueHeight, -queueHeight, 
            2.0D * queueHeight, 2.0D * queueHeight));
      g.translate(-0.5F, -0.5F);
      
      // The chevron frame is turned by rotation − 90 and moved 12 units along its −y. The
      // polyline's tip therefore lies 12 units from the centre and its wings 5 units farther out.
      float rot = -90.0F + this.servicePoint.getRotation();
      int arrowStart = 4;
      int arrowEnd = markerRadius;
      g.drawLine(arrowStart, 0, arrowEnd, 0);
      g.drawLine(-arrowStart, 0, -arrowEnd, 0);
      g.drawLine(0, -arrowStart, 0, -arrowEnd);
      g.drawLine(0, arrowStart, 0, arrowEnd);
      
      g.rotate(rot);
      
      g.translate(0, -stemLength);
      
      int arrow_width = 3;
      int arrow_height = 5;
      int[] a = { -arrow_width, -arrow_height, 0, 0, arrow_width, -arrow_height };
      
      g.drawPolyline(a);
    } 
  }

  
  @Override
  public void update() {
    createLineColor(Utilities.getLineColor(this.servicePoint));
    
    // Bounds are a 40/zoom square centred on the point: zoom 2 and point (100, 60) give x 90, y
    // 40, width and height 20.
    double s = 1.0D / this.zoom;
    
    double width = 40.0D * s;
    double height = 40.0D * s;
    
    this.bounds.x = (int)Math.round(this.servicePoint.getX() - width / 2.0D);
    this.bounds.y = (int)Math.round(this.servicePoint.getY() - height / 2.0D);
    this.bounds.width = (int)Math.floor(width);
    this.bounds.height = (int)Math.floor(height);
  }
  
  public boolean containsPoint(int x, int y) {
    return containsPoint(x, y, 0);
  }
  
  @Override
  public boolean containsPoint(double x, double y, int margin) {
    // Moves the point into the marker's frame and undoes the paint rotation (rotation − 90 there,
    // its negation here), so the stem lies on −y. A hit is within markerRadius + margin of the
    // centre or within 5 + margin of (0, −12). For margin 0, local (0, −14) misses the circle (14
    // > 7) but is 2 from the stem end, so it is a hit.
    double[] p = { x, y };
    Utilities.translatePoints(p, -this.servicePoint.getX(), -this.servicePoint.getY());
    Utilities.rotatePoints(p, -this.servicePoint.getRotation() + 90.0F, 0.0D, 0.0D);
    
    double distMarker = Math.sqrt(Math.pow(p[0], 2.0D) + Math.pow(p[1], 2.0D));
    double distStem = Math.sqrt(Math.pow(p[0], 2.0D) + Math.pow(p[1] + stemLength, 2.0D));
    
    if (distMarker <= (markerRadius + margin) || distStem <= (5 + margin))
      return true; 
    return false;
  }

  
  @Override
  public void zoomChanged(double zoom) {
    this.zoom = Math.max(1.0D, zoom);
    update();
  }
}
