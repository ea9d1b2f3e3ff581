/*
 * Reshapes an arc while one of its end handles is dragged. The constructor snapshots the arc's
 * angles, center, size and rotation, and setLocation records the pointer. Each update recomputes
 * the arc from that snapshot rather than from the arc's current values, so repeated updates during
 * one drag do not compound. With Ctrl held, or when the arc is degenerate, the dragged end changes
 * only the start angle or the sweep. Otherwise the other end stays fixed, and the arc is moved and
 * scaled so that the dragged end follows the pointer.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.handles.ArcEndPointHandle;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;

public class ArcEndPointOperation extends AbstractHandleOperation {

  private Point location2 = new Point();
  private EditableArc arc;
  /**
   * Both angles are the arc's start angle plus 90, so a point at angle t lies at (sin t, -cos t)
   * on the unit circle and 0 points up; endAngle is the start plus the sweep.
   */
  private double startAngle, endAngle;
  private float rotation;
  private Point center;
  private Dimension size;

  public ArcEndPointOperation(final EditableArc arc) {
    this.arc = arc;
    startAngle = arc.getStartAngle()+90;//in degrees
    endAngle = startAngle + arc.getAngle();
    center = new PrecisionPoint(arc.getX(), arc.getY());
    size = new PrecisionDimension(arc.getWidth(), arc.getHeight());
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
    location2.setLocation(location);
    super.setLocation(location);
  }

  @Override
  public void update() {

    // The pointer is converted from screen to model units by the handle scale, then made relative
    // to the arc center.
    double locx = location2.preciseX()/getHandle().getScale() - center.preciseX();
    double locy = location2.preciseY()/getHandle().getScale() - center.preciseY();
    double w = size.preciseWidth()/2;
    double h = size.preciseHeight()/2;
    double radRotation = Math.toRadians(rotation);

    double rotx = locx * Math.cos(radRotation) + locy * Math.sin(radRotation);
    // roty is the pointer's rotated y negated, so atan2(rotx, roty) below gives 0 straight up,
    // which matches the angle convention of the snapshot.
    double roty = -locy * Math.cos(-radRotation) + locx * Math.sin(radRotation);

    // The arc is degenerate when the sweep is within 1 degree of a multiple of 360 (using Java's
    // signed remainder), or when the arc is narrower or lower than 1; in that case there is no
    // usable chord to reshape.
    boolean changeAngle = Math.abs((startAngle - endAngle) % 360) < 1 || arc.getWidth() < 1
        || arc.getHeight() < 1;

    if (isModifier(CTRL) || changeAngle ) {

      // Dividing by the half axes maps the pointer onto the unit circle, so the result is the
      // ellipse's angle parameter rather than the on-screen direction.
      double angle = Math.toDegrees(Math.atan2(rotx / w, roty / h));

      // Shift snaps to the nearest multiple of 90 degrees and Alt turns snapping off; otherwise
      // the snap manager also receives the pointer's radius in screen pixels.
      if (isModifier(SHIFT))
        angle = 90 * Math.round(angle / 90);
      else if (!isModifier(ALT))
        angle = getSnapManager().getSnappedAngle((float) angle,
            (int) (Math.hypot(rotx, roty) * getHandle().getScale()));

      if ((((ArcEndPointHandle) getHandle()).getType() & ArcEndPointHandle.START_ANGLE) > 0) {
        arc.setStartAngle(angle - 90);
        // This keeps the end where it is: the sweep becomes end minus the new start, plus 360,
        // wrapped into [-360, 360]; for example, endAngle 180 and angle 90 give 450, which wraps
        // to 90.
        double closeAngle = endAngle + 360 - angle;
        while (closeAngle > 360)
          closeAngle -= 360;
        while (closeAngle < -360)
          closeAngle += 360;
        arc.setAngle(closeAngle);
      } else {
        // Dragging the end keeps the start: the new sweep is angle minus start, plus 360, wrapped
        // the same way.
        double closeAngle = angle + 360 - startAngle;
        while (closeAngle > 360)
          closeAngle -= 360;
        while (closeAngle < -360)
          closeAngle += 360;
        arc.setAngle(closeAngle);
      }

    } else {

      // Pointer in unit-circle coordinates with y pointing down, unlike roty above.
      double x = (locx * Math.cos(radRotation) + locy * Math.sin(radRotation)) / w;
      double y = (locy * Math.cos(radRotation) - locx * Math.sin(radRotation)) / h;

      boolean start = (((ArcEndPointHandle) getHandle()).getType() & ArcEndPointHandle.START_ANGLE) > 0;
      double distance = Math.hypot(w, h);
      boolean smallRegion = Math.abs(arc.getAngle()) < 180;
      // The sweep's sign XOR whether the sweep is under 180 degrees decides which side of the
      // chord the new center lies on.
      boolean clockwise = arc.getAngle() < 0^smallRegion;

      double startPointX = Math.sin(Math.toRadians(startAngle));
      double startPointY = -Math.cos(Math.toRadians(startAngle));
      double endPointX = Math.sin(Math.toRadians(endAngle));
      double endPointY = -Math.cos(Math.toRadians(endAngle));

      try {
        // Chord from the fixed end to the dragged end, for whichever end this handle moves.
        Vector curveVector = new Vector(start ? startPointX - endPointX : endPointX - startPointX,
            start ? startPointY - endPointY : endPointY - startPointY);

        Vector startVector = new Vector(start ? -endPointX : -startPointX, start ? -endPointY
            : -startPointY);
        // Vector from the fixed end to the pointer; this is the new chord.
        Vector endVector = new Vector(x + startVector.x, y + startVector.y);
        // Scale factor equal to the new chord length over the old one; for example, 1 over 2
        // halves the width and height.
        double lengthWay = endVector.getLength() / curveVector.getLength();
        // Distance from the unit circle's center to the old chord's midpoint; scaled by lengthWay,
        // it places the new center off the new chord's midpoint along that chord's perpendicular.
        double lengthCirc = startVector.getSubtracted(curveVector.getDivided(2.)).getLength();
        Vector curveDirection = endVector.getOrthogonalComplement().getDivided(endVector.getLength());
        Vector centerPoint = curveDirection
            .getMultiplied((clockwise^start ? 1 : -1) * lengthWay * lengthCirc).getAdded(
                endVector.getDivided(2.));
        // New center relative to the old one in unit coordinates (startVector is the negated fixed
        // end); the next two lines scale by the half axes and rotate into screen offsets.
        double shiftX = centerPoint.x - startVector.x;
        double shiftY = centerPoint.y - startVector.y;
        double spx = shiftX * Math.cos(radRotation) * w - shiftY * Math.sin(radRotation) * h;
        double spy = shiftY * Math.cos(radRotation) * h + shiftX * Math.sin(radRotation) * w;

        arc.setX(center.preciseX() + spx);
        arc.setY(center.preciseY() + spy);

        arc.setWidth(this.size.preciseWidth() * lengthWay);
        arc.setHeight(this.size.preciseHeight() * lengthWay);

        // Angle the chord turned through; the start angle is rotated by this amount while the
        // sweep stays unchanged.
        double rotationAngle = Math.toDegrees(Math.atan2(curveVector.y, curveVector.x)
            - Math.atan2(endVector.y, endVector.x));
        // The next line wraps the angle and converts it back; for example, newAngle 200 gives (740
        // % 360) - 180 = -160, and -90 more stores -250.
        double newAngle = startAngle - rotationAngle;

        //return to interval [-180 <= a < 180], then recalculate in own coordinates
        arc.setStartAngle((((newAngle+540)%360)-180)-90);

      } catch (NumberFormatException n) {
        //skip
      }

    }
  }

  @Override
  public String getOperationString() {
    return UiStrings.arcOperationString;
  }

}
