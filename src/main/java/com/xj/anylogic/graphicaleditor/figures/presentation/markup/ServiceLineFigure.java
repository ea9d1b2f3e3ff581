/*
 * Draws a pedestrian service line as a 2-unit-wide segment from the element's (x, y) to (x + dX, y
 * + dY). A chevron in the queue colour sits near the start, and bidirectional lines get a second
 * one near the end in the reverse queue colour. update refreshes the three colours, stores the
 * endpoints in points and derives the bounds from them. containsPoint reads those same points, so
 * hit tests reflect the last update. zoomChanged records the zoom and reruns update, which keeps
 * the bounds margin in step with zoom.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceLine;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class ServiceLineFigure
  extends AbstractShapeFigure
  implements ZoomListener {
  private ServiceLine line;
  private Color queueColor;
  private Color reverseQueueColor;
  private int queueAlpha;
  private int reverseQueueAlpha;
  /**
   * Set only by zoomChanged and stored without clamping, so a zoom below 1 makes the bounds margin
   * larger than 22.
   */
  private double zoom = 1.0D;
  
  /**
   * Endpoints {x0, y0, x1, y1} in model coordinates, written by update and read by containsPoint.
   */
  double[] points = new double[4];
  
  private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y", "dX", "dY", "Path bidirection", "Rotation" });
  
  public ServiceLineFigure(ServiceLine serviceLine) {
    super(serviceLine);
    this.line = serviceLine;
  }
  
  @Override
  public Set<String> getRelevantProperties() {
    return relevantProperties;
  }
  
  @Override
  protected void paintFigure(Graphics g) {
    if (this.lineColor != null) {
      // Positions below are multiplied by zoom, and this scale divides by it, so they land at
      // model coordinates. The fixed sizes, the 2-unit width and the arrow offsets, come out
      // divided by zoom.
      g.scale(1.0D / this.zoom);
      
      g.setAntialias(1);
      LineAttributes attr = new LineAttributes(2.0F);
      attr.join = 1;
      g.setLineAttributes(attr);
      if (this.lineColor != null) {
        g.setForegroundColor(this.lineColor);
        g.setAlpha(this.lineColorAlpha);
      } 
      
      Path path = new Path(Display.getCurrent());
      
      double start_x = this.line.getX() * this.zoom;
      double start_y = this.line.getY() * this.zoom;
      path.moveTo((float)start_x, (float)start_y);
      
      double end_x = this.line.getDX() * this.zoom;
      double end_y = this.line.getDY() * this.zoom;
      path.lineTo((float)(start_x + end_x), (float)(start_y + end_y));
      
      PrecisionPoint start = new PrecisionPoint(start_x, start_y);
      PrecisionPoint end = new PrecisionPoint(start_x + end_x, start_y + end_y);
      
      g.drawPath(path);
      path.dispose();
      
      // The forward chevron is built around start. A null queue colour, which createQueueColor
      // sets when it is given no colour, skips it.
      if (this.queueColor != null) {
        g.setLineWidth(1);
        Path arrowPath = new Path(null);
        drawArrowHead(arrowPath, start, end);
        
        g.setForegroundColor(this.queueColor);
        g.setAlpha(this.queueAlpha);
        g.drawPath(arrowPath);
        arrowPath.dispose();
      } 
      // Swapping the arguments builds the reverse chevron around end; it needs both the
      // bidirectional flag and a non-null reverse colour.
      if (this.line.isBidirectional() && 
        this.reverseQueueColor != null) {
        Path arrowPath = new Path(null);
        drawArrowHead(arrowPath, end, start);
        
        g.setForegroundColor(this.reverseQueueColor);
        g.setAlpha(this.reverseQueueAlpha);
        g.drawPath(arrowPath);
        arrowPath.dispose();
      } 
    } 
  }
  
  /**
   * Appends a three-point chevron to path, using the vector v that Utilities.getNormalVector
   * derives from start→end. The tip is at start − 5v, and the wings sit at start − 10v shifted ±3
   * along the perpendicular (−v.y, v.x), so the chevron points in +v. For v = (1, 0) and start (0,
   * 0): tip (−5, 0), wings (−10, 3) and (−10, −3).
   */
  private void drawArrowHead(Path path, PrecisionPoint start, PrecisionPoint end) {
    Vector v = new Vector(start, end);
    v = Utilities.getNormalVector(v);
    
    double marker_size = 5.0D;
    double arrow_height = 3.0D;
    double arrow_length = 5.0D;
    
    PrecisionPoint end1 = new PrecisionPoint(start);
    end1.translate(-v.x * marker_size, -v.y * marker_size);
    PrecisionPoint end2 = new PrecisionPoint(start);
    end2.translate(-v.x * (marker_size + arrow_length), -v
        .y * (marker_size + arrow_length));
    
    PrecisionPoint arr1 = new PrecisionPoint(end2);
    arr1.translate(-v.y * arrow_height, v.x * arrow_height);
    PrecisionPoint arr2 = new PrecisionPoint(end2);
    arr2.translate(v.y * arrow_height, -v.x * arrow_height);
    
    path.moveTo((float)arr1.preciseX(), (float)arr1.preciseY());
    path.lineTo((float)end1.preciseX(), (float)end1.preciseY());
    path.lineTo((float)arr2.preciseX(), (float)arr2.preciseY());
  }
  
  @Override
  public void update() {
    createQueueColor(Utilities.getQueueCololr(this.line));
    createReversereverseQueueColor(Utilities.getReverseQueueCololr(this.line));
    createLineColor(Utilities.getLineColor(this.line));
    
    // Margin added on every side, 22/zoom: zoom 2 gives 11, so a box of x 0, width 100 becomes x
    // −11, width 122.
    double eps = 22.0D / this.zoom;
    
    this.points[0] = this.line.getX();
    this.points[1] = this.line.getY();
    this.points[2] = this.line.getX() + this.line.getDX();
    this.points[3] = this.line.getY() + this.line.getDY();
    
    Utilities.findBoundsOfPoints(this.bounds, this.points);
    
    this.bounds.x = (int)(this.bounds.x - eps);
    this.bounds.y = (int)(this.bounds.y - eps);
    this.bounds.width = (int)(this.bounds.width + 2.0D * eps);
    this.bounds.height = (int)(this.bounds.height + 2.0D * eps);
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
    // Dividing the squared cross-product value by a² + b² gives the squared perpendicular
    // distance. Example: the line (0,0)→(10,0) and the point (5,3) give a = 10, b = 0, c = 0, so
    // dist = 30² / 100 = 9, a hit for eps 3. When both ends coincide, 0/0 gives NaN and the test
    // fails.
    dist = dist * dist / (a * a + b * b);
    // With eps 0, which the int overload passes, only points exactly on the line return true.
    if (dist <= eps * eps)
      return true; 
    return false;
  }
  
  /**
   * Replaces queueColor. It disposes the old SWT colour, then builds one from the packed colour,
   * greyed when the figure is ignored. Its alpha is the colour's alpha scaled by the figure alpha
   * over 255, so colour alpha 200 at figure alpha 128 gives 100. Null clears the field, so no
   * forward chevron is drawn.
   */
  protected void createQueueColor(Integer color) {
    if (this.queueColor != null && 
      !this.queueColor.isDisposed())
      this.queueColor.dispose(); 
    if (color != null) {
      int newColor = color.intValue();
      if (isIgnored())
        newColor = com.xj.anylogic.graphics3d.Utilities.rgb2grayscale(color.intValue()); 
      this.queueColor = Utilities.createSWTColor(newColor);
      this.queueAlpha = Utilities.getAlphaOfColor(newColor);
      this.queueAlpha = (int)(1.0D * this.queueAlpha * getAlpha() / 255.0D);
    } else {
      this.queueColor = null;
    } 
  }
  
  protected void createReversereverseQueueColor(Integer color) {
    if (this.reverseQueueColor != null && 
      !this.reverseQueueColor.isDisposed())
      this.reverseQueueColor.dispose(); 
    if (color != null) {
      int newColor = color.intValue();
      if (isIgnored())
        newColor = com.xj.anylogic.graphics3d.Utilities.rgb2grayscale(color.intValue()); 
      this.reverseQueueColor = Utilities.createSWTColor(newColor);
      this.reverseQueueAlpha = Utilities.getAlphaOfColor(newColor);
      this.reverseQueueAlpha = (int)(1.0D * this.reverseQueueAlpha * getAlpha() / 255.0D);
    } else {
      this.reverseQueueColor = null;
    } 
  }
  
  @Override
  public void zoomChanged(double zoom) {
    this.zoom = zoom;
    update();
  }
}
