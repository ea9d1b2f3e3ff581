/*
 * Draws a flow-to-stock dependency as a single filled arrow polygon lying along the line between
 * the closest points of the source and target elements. update() computes that line (reversed when
 * the connection is not direct), its angle, the shortened arrow length and the bounds. paintFigure
 * then translates to the line's end and rotates by the angle, so arrowPoints are expressed in a
 * frame with the x axis along the line. containsPoint tests against the same cached line, so
 * update() must run first. The fill colour and its darker outline colour are owned here and
 * released by dispose().
 */
package com.xj.anylogic.graphicaleditor.figures.model.dependencies;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.FlowStockDependenceConnection;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class FlowStockDependencyFigure extends AbstractFigure implements Disposable {

    /**
     * Slots 0..3 hold the line's start and end, and slots 4..11 hold four corners of the area the
     * arrow covers, all in canvas coordinates once update() finishes.
     */
    private double[] coordinates = new double[12];
    /**
     * A copy of FS_DEPENDENCY_POINTS with two x values stretched back to the length of the line.
     */
    private int[] arrowPoints = new int[FigureConstants.FS_DEPENDENCY_POINTS.length];
    private float angle;

    private FlowStockDependenceConnection connection;

    protected Color color;
    protected Color color2;
    protected int colorAlpha;
    protected int color2Alpha;

    private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]{
            "Connection Source", "Connection Target", "Color",
            "Connection Direction"
    });

    public FlowStockDependencyFigure(FlowStockDependenceConnection connection) {
        this.connection = connection;
    }

    protected void paintFigure(Graphics g) {
        g.setAntialias(SWT.ON);
        g.setLineWidth(1);
        g.setLineStyle(SWT.LINE_SOLID);
        // After update() rotates back, coordinates[2..3] is the shortened end point; rotating by
        // angle lines the polygon up with the connection.
        g.translate((int) Math.round(coordinates[2]), (int) Math.round(coordinates[3]));
        g.rotate(angle);
        if (color == null) {
            g.setForegroundColor(FigureConstants.FS_DEPENDENCY_LINE_COLOR);
            g.setBackgroundColor(FigureConstants.FS_DEPENDENCY_FILL_COLOR);
        } else {
            // With a custom colour, the fill is that colour at its own alpha and the outline is
            // color2, a half-intensity version of it.
            g.setForegroundColor(color2);
            g.setBackgroundColor(color);
            g.setAlpha(colorAlpha);
        }
        g.fillPolygon(arrowPoints);
        g.drawPolygon(arrowPoints);
    }

    public void update() {
        AbstractGraphicalElement source = (AbstractGraphicalElement) connection.getSource();
        AbstractGraphicalElement target = (AbstractGraphicalElement) connection.getTarget();
        if (source != null && target != null) {
            // Swapping the arguments reverses the line, so the arrow points from target to source.
            if (connection.isDirect()) Utilities.findClosestPoints(source, target, coordinates);
            else Utilities.findClosestPoints(target, source, coordinates);
            // Rotating by -angle makes the line horizontal, so the shortening below only changes x
            // values.
            angle = (float) Math.toDegrees(Math.atan2(coordinates[3] - coordinates[1], coordinates[2] - coordinates[0]));
            Utilities.rotatePoints(coordinates, -angle, 0, 0);

            // shorten the arrow at both ends
            double endGap = 10;
            // The start moves in 12 px and the end 26 px, so a 100 px line leaves w = 62.
            coordinates[0] += endGap + 2;
            coordinates[2] -= endGap + 16;
            double w = coordinates[2] - coordinates[0];

            // When the elements are too close the figure is only hidden; bounds and arrowPoints
            // keep their previous values.
            if (w <= 0) {
                setVisible(false);
            } else {
                System.arraycopy(FigureConstants.FS_DEPENDENCY_POINTS, 0, arrowPoints, 0, FigureConstants.FS_DEPENDENCY_POINTS.length);
                // Slots 0 and 2 are x coordinates of the first two polygon points; setting them to
                // -w makes the polygon reach back from the tip to the shortened start.
                arrowPoints[0] = arrowPoints[2] = -(int) w;
                // corners of the area covered by the arrow
                coordinates[4] = coordinates[0] - 2;
                coordinates[5] = coordinates[1] - 5;
                coordinates[6] = coordinates[2] + 16;
                coordinates[7] = coordinates[3] - 5;

                coordinates[8] = coordinates[0] - 2;
                coordinates[9] = coordinates[1] + 5;
                coordinates[10] = coordinates[2] + 16;
                coordinates[11] = coordinates[3] + 5;

                // The rotation back to canvas orientation covers all six points; the bounds are
                // then grown by 1 so the last pixel row and column are included.
                Utilities.rotatePoints(coordinates, angle, 0, 0);
                Utilities.findBoundsOfPoints(bounds, coordinates);
                bounds.width++;
                bounds.height++;
                setVisible(true);
            }
        }
        // The colour is refreshed even when source or target is missing.
        createFillColor(connection.getColor());
    }

    public Set getRelevantProperties() {
        return relevantPropertyNames;
    }

    public boolean containsPoint(double px, double py, int irrelevantTolerance) {
        // The bounds box, expanded by the tolerance, rejects distant points cheaply.
        if (!bounds.getExpanded(irrelevantTolerance, irrelevantTolerance).contains((int) px, (int) py)) return false;
        double dx = coordinates[2] - coordinates[0];
        double dy = coordinates[3] - coordinates[1];
        // nom is the cross product of the line direction and the point, so nom²/(dx²+dy²) is the
        // squared perpendicular distance to the infinite line through the endpoints.
        double nom = dx * py - dy * px + (coordinates[0] * coordinates[3] - coordinates[2] * coordinates[1]);
        double distSqr = (nom * nom) / (dx * dx + dy * dy);
        // A tolerance of 3 accepts points within 5 px of the line.
        int tolerance = 2 + irrelevantTolerance;
        if (distSqr < tolerance * tolerance) return true;
        return false;
    }

    protected void createFillColor(Integer argb) {
        if (color != null && !color.isDisposed()) color.dispose();
        if (argb != null) {
            color = Utilities.createSWTColor(argb);
            colorAlpha = Utilities.getAlphaOfColor(argb);
        } else color = null;

        if (color2 != null && !color2.isDisposed()) color2.dispose();
        if (argb != null) {
            int argbInt = argb.intValue();
            // Each channel is masked and halved in one shift, and alpha is ignored; e.g.
            // 0xFF8040C0 gives red 64, green 32, blue 96.
            int blue = (argbInt & 0x000000FF) >> 1;
            int green = (argbInt & 0x0000FF00) >> 9;
            int red = (argbInt & 0x00FF0000) >> 17;

            color2 = new Color(Display.getCurrent(), red, green, blue);
        } else color2 = null;
    }

    public void dispose() {
        // Both owned colours are released.
        if (color != null && !color.isDisposed()) color.dispose();
        if (color2 != null && !color2.isDisposed()) color2.dispose();
    }
}
