/*
 * Draws a point node marker at the model's x/y. A fake node is a small square whose size shrinks
 * as zoom grows. Other nodes are a filled circle of the model radius plus 1, with a dashed ring
 * added when the radius is below 4. update copies the position, sets square bounds around it and
 * derives the fill color from the node's color. zoomChanged stores the zoom used for the square's
 * size and calls update. Hit testing is left to the superclass.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;

public class PointNodeFigure extends AbstractShapeFigure implements ZoomListener {
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x",
            "y",
            "Line Color",
            "Fake node",
            "Radius"});

    private PointNode pointNode;
    private PrecisionPoint position = new PrecisionPoint();

    /**
     * Zoom factor from the last zoomChanged call. It starts at 1, so the fake-node square is 4
     * wide before any zoom event.
     */
    private double zoom = 1d;
    private boolean zoomActive = false;

    public PointNodeFigure(PointNode pointNodeModel) {
        super(pointNodeModel);
        this.pointNode = pointNodeModel;
    }

    /**
     * Nothing is drawn when the fill color, derived from the node's color in update, is null.
     */
    protected void paintFigure(Graphics g) {
        g.translate((float) position.preciseX(), (float) position.preciseY());

        g.setAntialias(SWT.ON);
        g.setLineJoin(SWT.JOIN_ROUND);
        // Zoom 1 gives 4, zoom 2 gives 3 and zoom 0.5 gives 6. The sizes are truncated to int when
        // drawn.
        float size = (float) (2d / zoom + 2);

        float halfSize = size / 2;
        if (fillColor != null) {
            g.setForegroundColor(fillColor);
            g.setAlpha(fillColorAlpha);
            g.setBackgroundColor(fillColor);

            if (pointNode.isFakeNode()) {
                g.setLineWidth(2);
                g.fillRectangle(-(int)halfSize, -(int)halfSize, (int)size, (int)size);
                g.drawRectangle(-(int)halfSize, -(int)halfSize, (int)size, (int)size);
            } else {
                float r = (float) pointNode.getRadius() + 1;
                float d = 2 * r;

                g.setLineWidth(2);
                Path path = new Path(null);
                path.addArc(-r, -r, d, d, 0, 360);
                g.fillPath(path);
                g.drawPath(path);
                path.dispose();

                if (pointNode.getRadius() < 4) {
                    // Dashed ring around small nodes; dash unit: (2pi R / (dashes + spaces) / 4)
                    Path p2 = new Path(null);
                    float r2 = 8;
                    float d2 = 2 * r2;
                    int dashes = 4;
                    int spaces = 2;
                    // With r2 at 8, the circumference is about 50.3 and dashUnit about 2.09, so a
                    // dash of about 8.4 and a space of about 4.2 repeat exactly four times around
                    // the ring.
                    float dashUnit = (float) (Math.PI * d2 / (float)(dashes + spaces) / 4);
                    LineAttributes la = new LineAttributes(2);
                    la.style = SWT.LINE_CUSTOM;
                    la.dash = new float[] {dashes * dashUnit, spaces * dashUnit};
                    g.setLineAttributes(la);
                    p2.addArc(-r2, -r2, d2, d2, 0, 360);
                    g.drawPath(p2);
                    p2.dispose();
                }

            }
        }
    }

    public boolean containsPoint(double x, double y, int margin) {
        return super.containsPoint(x, y, margin);
    }

    /**
     * Returns the bounds object itself, not a copy, so callers see later changes made by update.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    public void update() {
        // Bounds are a square centred on the node that reaches max(12, radius + 4) in each
        // direction. Radius 10 gives 14, a 28 by 28 square; smaller nodes still get 12, room for
        // the ring of radius 8.
        double max = Math.max(12, pointNode.getRadius() + 4);
        position.setPreciseLocation(pointNode.getX(), pointNode.getY());
        bounds.setPreciseLocation(position);
        bounds.setPreciseSize(0d, 0d);
        bounds.expand(max, max);
        createFillColor(pointNode.getColor());
    }

    @Override
    public void zoomChanged(double _zoom) {
        zoom = _zoom;
        update();
    }

    public Set getRelevantProperties() {
        return relevantProperties;
	}
}
