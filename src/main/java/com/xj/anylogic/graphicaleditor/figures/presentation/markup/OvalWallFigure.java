/*
 * Draws a wall shaped as an ellipse, or as a circle, from an OvalWall model, centred on the
 * model's x/y and rotated, and can fill it solid or hatched. update recomputes the figure bounds
 * from the rotated box and refreshes the inherited line color. paintFigure builds a temporary SWT
 * path on each paint and releases it afterwards. containsPoint maps a point into the oval's
 * unrotated frame and tests it against an outer and an inner ellipse, so an unfilled wall is hit
 * only on the ring around its stroke. All three use getEffectiveRadiusY.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.WallFillingTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class OvalWallFigure extends AbstractShapeFigure {

    /**
     * Names returned by getRelevantProperties; "Circle" and both radii are listed because
     * getEffectiveRadiusY, and with it the bounds and the hit test, depends on all three.
     */
    private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x",
            "y",
            "Rotation",
            "Line Width",
            "Fill Color",
            "Line Color",
            "Line Style",
            "Wall Filling Type",
            "Circle",
            "Radius X",
            "Radius Y"});

    private OvalWall wall;

    public OvalWallFigure(OvalWall wallModel) {
        super(wallModel);
        this.wall = wallModel;
    }

    /**
     * Draws in the oval's own frame: after the translation and rotation the arc is centred on the
     * origin, so its box spans from minus to plus each radius. Material takes precedence over
     * color for both the stroke and the solid fill. Nothing is drawn, not even the fill, when the
     * wall has neither a line color nor a material.
     */
    protected void paintFigure(Graphics g) {
        g.translate((float) wall.getX(), (float) wall.getY());
        float realRotation = Utilities.getFixed45Angle(wall.getRotation());
        g.rotate(realRotation);

        g.setAntialias(SWT.ON);
        g.setLineWidthFloat((float) wall.getLineWidth());
        Path path = new Path(Display.getCurrent());
        path.addArc(-(float) wall.getRadiusX(), -(float) getEffectiveRadiusY(),
                2 * (float) wall.getRadiusX(), 2 * (float) getEffectiveRadiusY(), 0, 360);
        path.close();

        if (wall.getLineColor() != null || wall.getLineMaterial() != null) {
            if (wall.getLineMaterial() != null) {
                g.setForegroundPattern(Utilities.getPatternForMaterial(wall.getLineMaterial(), getAlpha()));
                g.drawPath(path);
            } else if (lineColor != null) {
                g.setForegroundColor(lineColor);
                g.setAlpha(lineColorAlpha);
                g.drawPath(path);
            }
            WallFillingTypeEnum fillingType = ModelUtilities.getFillingType(wall);
            // Hatched filling leaves the pattern to DrawUtilities.fillHatchedPath. Any other type,
            // such as no fill, leaves the inside empty.
            switch (fillingType) {
                case SOLID_FILL:
                    if (wall.getLineMaterial() != null) {
                        g.setBackgroundPattern(Utilities.getPatternForMaterial(wall.getLineMaterial(), getAlpha()));
                    } else if (lineColor != null) {
                        g.setBackgroundColor(lineColor);
                        g.setAlpha(lineColorAlpha);
                    }
                    g.fillPath(path);
                    break;
                case HATCHED_AREA:
                    DrawUtilities.fillHatchedPath(g, path);
                    break;
                default:
                    break;
            }
        }
        // A new path is created on every paint and holds a native SWT resource, so it is released
        // here after both drawing steps.
        path.dispose();
    }

    /**
     * A wall flagged as a circle ignores its Y radius: with radiusX 10 and radiusY 20, both axes
     * use 10.
     */
    private double getEffectiveRadiusY() {
        return wall.isCircle() ? wall.getRadiusX() : wall.getRadiusY();
    }

    @Override
    public Set getRelevantProperties() {
        return relevantProperties;
    }

    public void update() {
        // The stroke is centred on the outline, so the bounds grow by half the line width. A width
        // of 4 adds 2 on each side, and with neither a line color nor a line material nothing is added.
        double wallWidth = wall.getLineColor() == null && wall.getLineMaterial() == null ? 0 : wall.getLineWidth() / 2;
        // The corners of the unrotated box are rotated about the centre, and the bounds are taken
        // from them. For example, x 100, y 50, radii 20 and 10 and line width 4 give corners from
        // (78,38) to (122,62) before rotation.
        double x1 = wall.getX() - wall.getRadiusX() - wallWidth;
        double x2 = wall.getX() + wall.getRadiusX() + wallWidth;
        double y1 = wall.getY() - getEffectiveRadiusY() - wallWidth;
        double y2 = wall.getY() + getEffectiveRadiusY() + wallWidth;

        double[] coords = new double[] {x1, y1, x2, y1, x2, y2, x1, y2};
        Utilities.rotatePoints(coords, wall.getRotation(), wall.getX(), wall.getY());
        Utilities.findBoundsOfPoints(bounds, coords);
        createLineColor(wall.getLineColor());
    }

    public boolean containsPoint(int x, int y) {
        // The integer overload tests with no extra margin.
        return containsPoint(x, y, 0);
    }

    /**
     * Outer radii are widened and inner radii narrowed by half the line width plus offset. For
     * example, radius 10 on both axes, width 2 and offset 0 give an outer radius of 11 and an
     * inner radius of 9. Local point (10,0) lies between the two and is hit. Point (5,0) lies
     * inside the inner ellipse and is hit only when the wall is filled.
     */
    public boolean containsPoint(double x, double y, int offset) {
        double[] coords = new double[] {x, y};
        Utilities.translatePoints(coords, -wall.getX(), -wall.getY());
        Utilities.rotatePoints(coords, -wall.getRotation(), 0d, 0d);

        double hs = wall.getLineWidth() / 2 + offset;
        // Inner radii are clamped at zero. A zero radius makes the division below give Infinity
        // for any nonzero coordinate, so such a point counts as outside the inner ellipse.
        double rX1 = Math.max(0, wall.getRadiusX() - hs);
        double rY1 = Math.max(0, getEffectiveRadiusY() - hs);
        double rX2 = wall.getRadiusX() + hs;
        double rY2 = getEffectiveRadiusY() + hs;
        // Coordinates are squared in place because only the squares enter the ellipse tests.
        coords[0] *= coords[0];
        coords[1] *= coords[1];

        if (coords[0] / (rX2 * rX2) + coords[1] / (rY2 * rY2) > 1) {
            return false;
        }

        // Without filling, the inner part of the oval is not hit
        if (ModelUtilities.getFillingType(wall) == WallFillingTypeEnum.NO_FILL) {
            if (!(coords[0] / (rX1 * rX1) + coords[1] / (rY1 * rY1) > 1)) {
                return false;
            }
        }

        return true;
    }
}
