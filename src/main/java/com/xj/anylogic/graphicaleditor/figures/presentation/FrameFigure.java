/*
 * Draws a frame element as a thin outline with a soft halo whose line widths stay constant on
 * screen at any zoom, and hit-tests only a band along the frame's edges.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.graphics.Color;

public class FrameFigure extends AbstractFigure implements ZoomListener {
    private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y", "Width", "Height", "Maximized"});
    private double zoom = 1.0D;
    private Frame frame;
    private static final Color frameColor = new Color(null, 0, 87, 164);


    public FrameFigure(Frame frame) {
        this.frame = frame;
    }


    public Set getRelevantProperties() {
        return relevantProperties;
    }




    /**
     * Bounds grow by half of the 8-unit border on each side: a frame at (10, 20) sized 100 by 50
     * gives (6, 16, 108, 58).
     */
    public void update() {
        int border = 8;
        this.bounds.setPreciseBounds(this.frame.getX() - border / 2, this.frame.getY() - border / 2, this.frame.getWidth() + border, this.frame.getHeight() + border);
    }


    protected void paintFigure(Graphics graphics) {
        graphics.setAntialias(1);
        graphics.translate((float)this.frame.getX(), (float)this.frame.getY());
        // Scaling by 1/zoom while sizing the rectangle by zoom keeps the model size of the
        // rectangle but draws line widths in screen pixels.
        graphics.scale(1.0D / this.zoom);
        graphics.setForegroundColor(frameColor);

        PrecisionRectangle rect = new PrecisionRectangle(0.0D, 0.0D, this.frame.getWidth() * this.zoom, this.frame.getHeight() * this.zoom);


        graphics.setAlpha(255);
        graphics.setLineWidth(1);
        graphics.drawRectangle(rect);


        // A second stroke, wider and mostly transparent, over the first one gives the halo.
        graphics.setAlpha(40);
        graphics.setLineWidth(3);
        graphics.drawRectangle(rect);
    }


    public void zoomChanged(double value) {
        this.zoom = value;
        update();
    }


    /**
     * Hits only within width of an edge: inside the frame grown by width but not inside the frame
     * shrunk by width. For a frame at (0, 0) sized 100 by 50 with width 3, (1, 25) hits and (50,
     * 25) does not.
     */
    public boolean containsPoint(double x, double y, int width) {
        return (x >= this.frame.getX() - width && x < this.frame.getX() + this.frame.getWidth() + width && y >= this.frame.getY() - width && y < this.frame.getY() + this.frame.getHeight() + width && (x < this.frame
                .getX() + width || x >= this.frame
                .getX() + this.frame.getWidth() - width || y < this.frame

                .getY() + width || y >= this.frame

                .getY() + this.frame.getHeight() - width));
    }


    public boolean isIgnored() {
        return false;
    }
}
