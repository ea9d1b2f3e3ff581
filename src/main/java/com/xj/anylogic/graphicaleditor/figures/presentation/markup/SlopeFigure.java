/*
 * Draws a slope marker as a line from the slope's start to an end point, with an arrowhead beyond
 * the end and a dot at the start. update computes both points, either from a 15-unit offset turned
 * by Angle Z or from dX and dY. It passes them through Utilities.convertToAbsolute with the
 * slope's area and derives the bounds from them. paintFigure and containsPoint read the same
 * points array, so both depend on a prior update. zoomChanged clamps zoom to at least 1 and reruns
 * update.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractAreaMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.SlopeTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class SlopeFigure
  extends AbstractShapeFigure
  implements ZoomListener {
  private double zoom = 1.0D;
  
  private Slope slope;
  
  /**
   * {startX, startY, endX, endY} after the area conversion, written only by update.
   */
  double[] points = new double[4];
  
  private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y", "Angle X", "Angle Z", "dX", "dY", "Slope Type", "Rotation" });

  
  public SlopeFigure(Slope slope) {
    super(slope);
    this.slope = slope;
  }
  
  @Override
  public Set<String> getRelevantProperties() {
    return relevantProperties;
  }
  
  @Override
  protected void paintFigure(Graphics g) {
    g.setAntialias(1);
    // Points are multiplied by zoom under a 1/zoom scale, so positions stay put while the 1-unit
    // width, arrowhead and dot are divided by zoom.
    g.scale(1.0D / this.zoom);
    g.setLineAttributes(new LineAttributes(1.0F, 1, 1));

    
    // With no line colour the current foreground is kept and the shape is still drawn.
    if (this.lineColor != null) {
      g.setAlpha(this.lineColorAlpha);
      g.setForegroundColor(this.lineColor);
    } 
    float start_x = (float)(this.points[0] * this.zoom);
    float start_y = (float)(this.points[1] * this.zoom);
    float ex = (float)(this.points[2] * this.zoom);
    float ey = (float)(this.points[3] * this.zoom);
    
    Path path = new Path(Display.getCurrent());
    
    path.moveTo(start_x, start_y);
    path.lineTo(ex, ey);
    
    drawArrowHead(path, new PrecisionPoint(start_x, start_y), new PrecisionPoint(ex, ey));
    g.drawPath(path);
    path.dispose();
    
    double dotRadius = 6.0D;
    // A 6-unit dot centred on the start, filled and then outlined.
    PrecisionRectangle r = new PrecisionRectangle(start_x - dotRadius / 2.0D, start_y - dotRadius / 2.0D, dotRadius, dotRadius);
    g.fillOval(r);
    g.drawOval(r);
    
    double queueHeight = 0.5D;
    g.translate(start_x + 0.5F, start_y + 0.5F);
    g.drawRectangle(new PrecisionRectangle(-queueHeight, -queueHeight, 
          2.0D * queueHeight, 2.0D * queueHeight));
    g.translate(-start_x - 0.5F, -start_y - 0.5F);

    
    Utilities.dropLineStyle(g);
  }
  
  /**
   * Appends a chevron at pt2, using v from Utilities.getNormalVector of pt1→pt2. The wings are pt2
   * shifted ±3 along the perpendicular (−v.y, v.x) and the tip is pt2 + 5v, so the chevron points
   * past the end. For v = (0, 1) and pt2 (0, 0): wings (−3, 0) and (3, 0), tip (0, 5).
   */
  private void drawArrowHead(Path path, PrecisionPoint pt1, PrecisionPoint pt2) {
    Vector v = new Vector(pt1, pt2);
    v = Utilities.getNormalVector(v);
    
    double arrow_height = 3.0D;
    double arrow_length = 5.0D;
    
    PrecisionPoint startPt1 = new PrecisionPoint(pt2);
    startPt1.translate(-v.y * arrow_height, v.x * arrow_height);
    
    PrecisionPoint startPt2 = new PrecisionPoint(pt2);
    startPt2.translate(v.y * arrow_height, -v.x * arrow_height);
    
    PrecisionPoint ptMid = new PrecisionPoint(pt2);
    ptMid.translate(v.x * arrow_length, v.y * arrow_length);
    
    path.moveTo((float)startPt1.preciseX(), (float)startPt1.preciseY());
    path.lineTo((float)ptMid.preciseX(), (float)ptMid.preciseY());
    path.lineTo((float)startPt2.preciseX(), (float)startPt2.preciseY());
  }

  
  @Override
  public void update() {
    // Bounds margin is 5/zoom truncated, plus 2. Since zoom is at least 1, it runs from 7 at zoom
    // 1 down to 2; zoom 4 gives 1 + 2 = 3.
    int eps = (int)(5.0D / this.zoom) + 2;
    
    this.points[0] = this.slope.getX();
    this.points[1] = this.slope.getY();
    
    double dx = 0.0D, dy = 0.0D;
    if (this.slope.getType() == SlopeTypeEnum.angle) {
      // Angle type: (0, −15) turned by Angle Z + 90 degrees gives an end offset from the start,
      // and dX and dY are ignored.
      PrecisionPoint pt = new PrecisionPoint(0, -15);
      Utilities.rotatePointByDegrees(pt, this.slope.getAngleZ() + 90.0F);
      dx = pt.preciseX();
      dy = pt.preciseY();
    } else {
      dx = this.slope.getDX();
      dy = this.slope.getDY();
    } 
    this.points[2] = this.slope.getX() + dx;
    this.points[3] = this.slope.getY() + dy;
    
    Utilities.convertToAbsolute(this.points, this.slope.getArea());
    Utilities.findBoundsOfPoints(this.bounds, this.points);
    this.bounds.x -= eps;
    this.bounds.y -= eps;
    this.bounds.width += 2 * eps;
    this.bounds.height += 2 * eps;
    
    // Without an area, createLineColor is not called and the line colour stays as it was.
    AbstractAreaMarkup area = this.slope.getArea();
    if (area != null)
      createLineColor(area.getLineColor()); 
  }
  
  public boolean containsPoint(int x, int y) {
    return containsPoint(x, y, 0);
  }
  
  @Override
  public boolean containsPoint(double x, double y, int eps) {
    if (!this.bounds.getExpanded(eps, eps).contains(
        Utilities.doubleToInteger(x), Utilities.doubleToInteger(y)))
      return false; 
    // squared distance from the point to the line through both ends
    double a = this.points[2] - this.points[0];
    double b = this.points[3] - this.points[1];
    double c = this.points[0] * this.points[3] - this.points[2] * this.points[1];
    double dist = a * y - b * x + c;
    dist = dist * dist / (a * a + b * b);
    // Same squared-distance test as in ServiceLineFigure; a zero-length slope gives 0/0, NaN, and
    // no hit.
    if (dist <= eps * eps)
      return true; 
    return false;
  }
  
  @Override
  public void zoomChanged(double zoom) {
    this.zoom = Math.max(1.0D, zoom);
    update();
  }

  
  @Override
  public boolean isIgnored() {
    // Treated as ignored when either this figure or the slope's parent is ignored.
    if (super.isIgnored() || ModelUtilities.isIgnored(this.slope.getParent()))
      return true; 
    return false;
  }
}
