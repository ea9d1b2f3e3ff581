/*
 * Bends an arc through its dragged middle handle while both end points stay where they are. The
 * constructor stores the end points on the unit circle, the angle of the middle and the starting
 * geometry. Each update fits a circle through the two ends and the pointer in unit-ellipse space,
 * then sets the arc's center, size, sweep and start angle from that circle. Nothing changes while
 * the arc is degenerate.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ArcMiddlePointOperation extends AbstractHandleOperation {

  private Point pointerLocation = new Point();
  private EditableArc arc;
  /**
   * The end points are (sin t, -cos t), where t is the start angle plus 90 and that value plus the
   * sweep, on the unit circle of the original ellipse.
   */
  private double x1, y1, x2, y2, middleAngle;
  private double rotation;
  private Point center;
  private Dimension size;

  public ArcMiddlePointOperation(final EditableArc arc) {
    this.arc = arc;
    center = new PrecisionPoint(arc.getX(), arc.getY());
    size = new PrecisionDimension(arc.getWidth(), arc.getHeight());
    double startAngle = arc.getStartAngle() + 90;

    x1 = Math.sin(Math.toRadians(startAngle));
    y1 = -Math.cos(Math.toRadians(startAngle));
    x2 = Math.sin(Math.toRadians(startAngle + arc.getAngle()));
    y2 = -Math.cos(Math.toRadians(startAngle + arc.getAngle()));

    middleAngle = startAngle + (arc.getAngle() / 2);
    // Moves values of 180 and above into [-180, 180); for example, 270 gives 450 % 360 - 180 =
    // -90.
    middleAngle = (middleAngle + 180) % 360 - 180;
    rotation = arc.getRotation();
  }

  @Override
  public String getStatusMessage() {
    return UiStrings.arcStatusMessage;
  }

  @Override
  public String getCoordinatesMessage() {
    return "";
  }

  @Override
  public void setStartLocation(Point location) {
    super.setStartLocation(location);
  }

  @Override
  public void setLocation(Point location) {
    pointerLocation.setLocation(location);
    super.setLocation(location);
  }

  @Override
  public void update() {
    // Nothing is done when the arc is thinner than 1 or its ends nearly coincide, because then no
    // single circle passes through both ends and the pointer.
    boolean changeAngle = arc.getWidth() < 1 || arc.getHeight() < 1
        || Math.hypot(x1 - x2, y1 - y2) < 0.001;
    if (!changeAngle) {

      double locx = pointerLocation.preciseX() / getHandle().getScale() - center.preciseX();
      double locy = pointerLocation.preciseY() / getHandle().getScale() - center.preciseY();
      double w = size.preciseWidth() / 2;
      double h = size.preciseHeight() / 2;
      double radRotation = Math.toRadians(rotation);

      // The pointer is un-rotated and divided by the half axes, giving unit-circle coordinates.
      double point1X = (locx * Math.cos(radRotation) + locy * Math.sin(radRotation)) / w;
      double point1Y = (locy * Math.cos(radRotation) - locx * Math.sin(radRotation)) / h;

      double point2X = x1;
      double point2Y = y1;
      double point3X = x2;
      double point3Y = y2;
      double point4X = point1X;
      double point4Y = point1Y;
      // Slopes of the chord from the pointer to the start and of the chord from the end to the
      // pointer.
      double a = (point2Y - point1Y) / (point2X - point1X);
      double b = (point4Y - point3Y) / (point4X - point3X);

      // Intersection of the two chords' perpendicular bisectors, which is the center of the circle
      // through the start, the pointer and the end.
      double centerX = (a * b * (point2Y - point3Y) + b * (point2X + point1X) - a * (point1X + point3X))
          / (2 * (b - a));
      // Uses the bisector of the pointer-to-start chord, with slope -1/a through its midpoint.
      double centerY = (-1) * (centerX - (point2X + point1X) / 2) / a + (point2Y + point1Y) / 2;

      // Converts back to screen offsets: scale by the half axes, then rotate.
      double spx = centerX * Math.cos(radRotation) * w - centerY * Math.sin(radRotation) * h;
      double spy = centerY * Math.cos(radRotation) * h + centerX * Math.sin(radRotation) * w;

      arc.setX(spx + center.preciseX());
      arc.setY(spy + center.preciseY());

      // New radius over the old one; hypot(point2X, point2Y) is 1 for a point on the unit circle.
      double lengthWay = Math.hypot(point2X - centerX, point2Y - centerY) / Math.hypot(point2X, point2Y);
      arc.setWidth(this.size.preciseWidth() * lengthWay);
      arc.setHeight(this.size.preciseHeight() * lengthWay);

      // Screen-oriented angles from the new center to each fixed end.
      double a1 = Math.atan2(point2Y - centerY, point2X - centerX);
      double a2 = Math.atan2(point3Y - centerY, point3X - centerX);

      a1 = Math.toDegrees(a1);
      a2 = Math.toDegrees(a2);

      boolean smallRegion = Math.abs(middleAngle) <= 90;
      // whether the dragged point lies above the chord between the arc ends
      boolean clockwise = (point1Y > (point1X - point2X) * (point3Y - point2Y) / (point3X - point2X) + point2Y);
      // XOR with whether the original middle lay within 90 degrees of up decides the direction of
      // the sweep.
      boolean normClockwise = clockwise^smallRegion;

      double newAngle;
      // Chooses the short or the long way between the ends; for example, a1 10 and a2 100 give 90
      // on one branch and 270 on the other.
      if ((a1 < a2) ^ !normClockwise) {
        newAngle = Math.abs(a1 - a2);
      } else {
        newAngle = 360 - Math.abs(a1 - a2);
      }
      arc.setAngle(newAngle);

      // The start is the old middle angle minus half the new sweep, and the other branch adds 180;
      // the next line wraps this and subtracts 90 to return to the arc's convention.
      double newMiddleAngle = normClockwise ? middleAngle - newAngle / 2 : 180 + middleAngle - newAngle / 2;
      //return to [-180,180] interval
      arc.setStartAngle((newMiddleAngle + 180) % 360 - 180 - 90);

    }
  }

  @Override
  public String getOperationString() {
    return UiStrings.arcOperationString;
  }
}
