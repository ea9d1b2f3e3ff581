/*
 * Draws a plain dependency as a circular arc ending in a small filled arrowhead. When the arc
 * radius reaches PLAIN_DEPENDENCY_MAXIMUM_RADIUS, it draws a straight line instead, which always
 * happens for zero height, because that gives an infinite radius. update() finds the closest
 * points of the two elements and rotates them so the chord is horizontal. From the connection
 * height it derives the arc centre, radius, start and sweep angles and the arrowhead position,
 * then rotates everything back and computes bounds. paintFigure and containsPoint only read these
 * cached values, so update() must come first; the optional custom colour is owned and disposed
 * here.
 */
package com.xj.anylogic.graphicaleditor.figures.model.dependencies;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.PlainDependenceConnection;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class PlainDependencyFigure extends AbstractFigure implements Disposable  {

    /**
     * A triangle 8 px long and 6 px wide with its tip at the origin, pointing along +x; painting
     * translates and rotates it into place.
     */
    private static final int[] arrowPoints = new int[]{-8, 3, 0, 0, -8, -3};
    private static final int defaultLineStyle = SWT.LINE_SOLID;

    private int lineStyle = defaultLineStyle;
    private static final Color lineColor = ColorTools.createColor(new RGB(75, 114, 141));

    private double[] curvePoints = new double[12];  // 0..1 : start point; 2..3 : end point
                                                    // 4..5 : arc center; 6..7 : arrow position on the arc
    private double[] segmentPoints = new double[12];
    /**
     * Degrees of the chord from start to end, used both to rotate into the chord frame and to turn
     * the straight-line arrowhead.
     */
    private float chordAngle;   // angle of the line between the 2 closest points of the shapes
    /**
     * Start angle and extent, in degrees, that paintFigure passes to drawArc after rotating by
     * -arcStartAngle.
     */
    private float arcStartAngle;
    private float arcSweepAngle;
    /**
     * Rotation applied to the arrowhead at curvePoints[6..7] when the arc is drawn.
     */
    private float arcEndRotation;
    /**
     * Signed distance from the chord's midpoint to the arc, taken from the connection; its sign
     * picks the side of the chord the arc bulges to.
     */
    private double connectionHeight;
    private double arcRadius;

    private PlainDependenceConnection connection;
    protected Color color;
    protected int colorAlpha;

    private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]{
            "Connection Source", "Connection Target",
            "Height", "Color"
    });

    public PlainDependencyFigure(PlainDependenceConnection connection) {
        this.connection = connection;
    }

    protected void paintFigure(Graphics g) {
        g.setAntialias(SWT.ON);
        g.setLineWidth(1);
        g.setLineStyle(lineStyle);
        if (color == null) {
            g.setForegroundColor(lineColor);
            g.setBackgroundColor(lineColor);
        } else {
            g.setForegroundColor(color);
            g.setBackgroundColor(color);
            g.setAlpha(colorAlpha);
        }
        if (arcRadius < FigureConstants.PLAIN_DEPENDENCY_MAXIMUM_RADIUS) {     // if arcRadius is 1000 px or more, the connection is drawn as a straight line
            // pushState/popState keep the arc's translate and rotate from affecting the arrowhead
            // transform that follows.
            g.pushState();
            g.translate((int) Math.round(curvePoints[4]), (int) Math.round(curvePoints[5]));
            g.rotate(-arcStartAngle);
            g.drawArc(-(int) Math.round(arcRadius), -(int) Math.round(arcRadius), (int) Math.round(2 * arcRadius),
                    (int) Math.round(2 * arcRadius), 0, (int) Math.floor(arcSweepAngle));
            g.popState();
            // The arrowhead is placed near the arc's end point and turned by arcEndRotation.
            g.translate((int) Math.round(curvePoints[6]), (int) Math.round(curvePoints[7]));
            g.rotate(arcEndRotation);
        }
        else {
            // Uses the endpoints update() shortened by 10 and 11 px; the arrow tip sits on the end
            // point, turned along the chord.
            g.drawLine((int) Math.round(curvePoints[0]), (int) Math.round(curvePoints[1]),
                    (int) Math.round(curvePoints[2]), (int) Math.round(curvePoints[3]));
            g.translate((int) Math.round(curvePoints[2]), (int) Math.round(curvePoints[3]));
            g.rotate(chordAngle);
        }
        g.fillPolygon(arrowPoints);
    }

    public void update() {
        AbstractGraphicalElement source = (AbstractGraphicalElement) connection.getSource();
        AbstractGraphicalElement target = (AbstractGraphicalElement) connection.getTarget();
        if (source != null && target != null) {
            Utilities.findClosestPoints(source, target, curvePoints);
            connectionHeight = connection.getHeight();
            chordAngle = (float) Math.toDegrees(Math.atan2(curvePoints[3] - curvePoints[1], curvePoints[2] - curvePoints[0]));
            // In the rotated frame the chord is horizontal, so the centre's x is simply the chord
            // midpoint.
            Utilities.rotatePoints(curvePoints, -chordAngle, 0, 0);
            curvePoints[4] = (curvePoints[0] + curvePoints[2]) / 2.0;               // arc center
            double xOffset = Math.abs(curvePoints[4] - curvePoints[0]);             // half-length of the chord
            // theta is twice the angle whose tangent is height over half-chord; this yields a
            // radius of (c²+h²)/(2h) for half-chord c and height h.
            double theta = 2 * Math.atan2(Math.abs(connectionHeight), xOffset);
            // E.g. an 80 px chord (c=40) with height 20 gives theta ≈ 53.13°, sin 0.8 and radius
            // 50.
            arcRadius = xOffset / Math.abs(Math.sin(theta));
            // The bulge point is at y1 - height, and the centre lies one radius past it; for the
            // example that is y1 + 30, exactly 50 px from each endpoint.
            curvePoints[5] = curvePoints[1] - connectionHeight + arcRadius * Math.signum(connectionHeight);
            float turnAngle = (float) Math.toDegrees(theta);
            if (arcRadius < FigureConstants.PLAIN_DEPENDENCY_MAXIMUM_RADIUS) {
                // alpha is the central angle of a 10 px chord (room for the arrowhead), and
                // startGap is about 6 px of arc kept clear at the start; for radius 50 these are ≈
                // 11.48° and ≈ 6.89°.
                double alpha = 2 * Math.asin(5 / arcRadius);
                float arrowAngle = (float) Math.toDegrees(alpha);
                float startGap = (float) Math.toDegrees(Math.asin(6 / arcRadius));
                arcStartAngle = 180 - chordAngle - turnAngle + arrowAngle + startGap - 90 * (float) Math.signum(connectionHeight);
                // For the example the sweep is 106.26 - 22.96 - 6.89 ≈ 76.4°.
                arcSweepAngle = 2 * turnAngle - 2 * arrowAngle - startGap;
                arcEndRotation = chordAngle + (turnAngle - arrowAngle) * (float) Math.signum(connectionHeight);
                // The arrowhead point lies 10 px back from the end point, moved toward the start
                // in x and toward the bulge in y.
                curvePoints[6] = curvePoints[2] - Math.signum(curvePoints[2] - curvePoints[0]) * 10 *
                        Math.cos(theta - alpha);
                curvePoints[7] = curvePoints[1] - Math.signum(connectionHeight) * Math.sin(theta - alpha) * 10;

                // preparing segment coordinates
                Utilities.rotatePoints(curvePoints, chordAngle, 0, 0);
                // Start and end are copied into all three point slots, so any slot not replaced
                // below repeats an endpoint and does not widen the bounds.
                segmentPoints[0] = curvePoints[0];
                segmentPoints[1] = curvePoints[1];
                segmentPoints[2] = curvePoints[2];
                segmentPoints[3] = curvePoints[3];
                segmentPoints[4] = curvePoints[0];
                segmentPoints[5] = curvePoints[1];
                segmentPoints[6] = curvePoints[2];
                segmentPoints[7] = curvePoints[3];
                segmentPoints[8] = curvePoints[0];
                segmentPoints[9] = curvePoints[1];
                segmentPoints[10] = curvePoints[2];
                segmentPoints[11] = curvePoints[3];

                boolean isElevationUp = connectionHeight < 0;
                boolean isTurnSharp = Math.abs(connectionHeight) > arcRadius;
                boolean is4LessThan0 = curvePoints[1] < curvePoints[5];
                boolean is6LessThan0 = curvePoints[0] > curvePoints[4];
                boolean is4GreaterThan6 = curvePoints[3] > curvePoints[5];
                boolean is6GreaterThan6 = curvePoints[2] < curvePoints[4];

                // When the endpoints lie on opposite sides of the horizontal line through the
                // centre, one leftmost or rightmost circle point is added; the height sign and the
                // start position choose which. When they lie on the same side, both are added only
                // if |height| exceeds the radius, meaning the arc is more than a semicircle.
                if (!(is4LessThan0 ^ is4GreaterThan6)) {
                    segmentPoints[4] = curvePoints[4] + ((!isElevationUp ^ is4LessThan0) ? -arcRadius : arcRadius);
                    segmentPoints[5] = curvePoints[5];
                }
                else if (isTurnSharp) {
                    segmentPoints[4] = curvePoints[4] + arcRadius;
                    segmentPoints[5] = curvePoints[5];
                    segmentPoints[6] = curvePoints[4] - arcRadius;
                    segmentPoints[7] = curvePoints[5];
                }

                // The same test against the vertical line through the centre, adding top or bottom
                // circle points.
                if (!(is6LessThan0 ^ is6GreaterThan6)) {
                    segmentPoints[8] = curvePoints[4];
                    segmentPoints[9] = curvePoints[5] + ((!isElevationUp ^ is6LessThan0) ? -arcRadius : arcRadius);
                }
                else if (isTurnSharp) {
                    segmentPoints[8] = curvePoints[4];
                    segmentPoints[9] = curvePoints[5] + arcRadius;
                    segmentPoints[10] = curvePoints[4];
                    segmentPoints[11] = curvePoints[5] - arcRadius;
                }

                Utilities.findBoundsOfPoints(bounds, segmentPoints);
                // The 8 px margin leaves room for the arrowhead, which is 8 px long.
                bounds.expand(8, 8);
            }
            else {
                // shorten the line at both ends
                double endGap = 10;
                curvePoints[0] += endGap;
                curvePoints[2] -= endGap + 1;
                double w = curvePoints[2] - curvePoints[0];
                // A line too short after trimming gets empty bounds; the cached points keep their
                // trimmed values.
                if (w <= 0) bounds.width = bounds.height = 0;
                else {
                    Utilities.rotatePoints(curvePoints, chordAngle, 0, 0);
                    // Only the two endpoints (the first 4 values) define the straight line's
                    // bounds.
                    Utilities.findBoundsOfPoints(bounds, 4, curvePoints);
                    bounds.expand(8, 8);
                }
            }
            // The colour is refreshed only when both ends exist.
            createFillColor(connection.getColor());
        } else {
            // Without both ends the bounds collapse, while the other cached geometry stays as it
            // was.
            bounds.width = bounds.height = 0;
        }
    }

    public Set getRelevantProperties() {
        return relevantPropertyNames;
    }

    public boolean containsPoint(double px, double py, int tolerance) {
        if (arcRadius < FigureConstants.PLAIN_DEPENDENCY_MAXIMUM_RADIUS) {     // if arcRadius is 1000 px or more, the connection is a straight line
            double dx = curvePoints[4] - px;
            double dy = curvePoints[5] - py;
            double distSqr = dx * dx + dy * dy;
            // The point must fall in a ring around the arc, e.g. radius 50 with tolerance 3
            // accepts distances from 46.5 to 53.5.
            double innerRadius = arcRadius - tolerance - 0.5;
            if (distSqr < innerRadius * innerRadius) return false;
            double outerRadius = arcRadius + tolerance + 0.5;
            if (distSqr > outerRadius * outerRadius) return false;
            // Screen y grows downwards, so y is negated to match the arc angles. atan2 gives
            // -180..180, so the sweep is also tested shifted down and up by 360.
            float angle = (float) Math.toDegrees(Math.atan2(curvePoints[5] - py, px - curvePoints[4]));
            if (angle > arcStartAngle && angle < arcStartAngle + arcSweepAngle ||
                    angle > arcStartAngle - 360 && angle < arcStartAngle + arcSweepAngle - 360 ||
                    angle > arcStartAngle + 360 && angle < arcStartAngle + arcSweepAngle + 360)
                return true;
        }
        else {
            // Bounds were expanded by 8 in update(), so shrinking them by 4 keeps a 4 px margin
            // around the line.
            if (!bounds.getExpanded(-4, -4).contains((int) px, (int) py)) return false;
            double dx = curvePoints[2] - curvePoints[0];
            double dy = curvePoints[3] - curvePoints[1];
            // nom²/(dx²+dy²) is the squared perpendicular distance to the infinite line through
            // the shortened endpoints.
            double nom = dx * py - dy * px + (curvePoints[0] * curvePoints[3] - curvePoints[2] * curvePoints[1]);
            double distSqr = (nom * nom) / (dx * dx + dy * dy);
            if (distSqr < tolerance * tolerance) return true;
        }
        return false;
    }

    protected void createFillColor(Integer argb) {
        // The old colour is disposed before it is replaced, so updates do not keep stale colours.
        if (color != null && !color.isDisposed()) color.dispose();
        if (argb != null) {
            color = Utilities.createSWTColor(argb);
            colorAlpha = Utilities.getAlphaOfColor(argb);
        } else color = null;
    }

    public void dispose() {
        if (color != null && !color.isDisposed()) color.dispose();
    }
}
