/*
 * Draws a stock as a rounded rectangle centred on the element's x/y. The fill is either the
 * element's own colour or a vertical light-to-dark gradient, which turns grey when the element is
 * ignored. update() has to run before painting, because it sizes figureRect, sets bounds and
 * replaces the owned fill colour. paintFigure and paintShadow each translate the graphics so that
 * figureRect, which stays at the origin, lands on the top-left corner, and both then hand off to
 * paintAppearance. dispose() releases the colour the figure owns.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.RGB;

public class StockFigure extends AbstractFigure implements Disposable, IShadowedFigure {

    private static final RGB lightRGB = new RGB(230, 245, 255);
    private static final RGB darkRGB = new RGB(169, 189, 204);
    private static final Color lightColor = ColorTools.createColor(lightRGB);
    private static final Color darkColor = ColorTools.createColor(darkRGB);
    /**
     * The grey pair comes from the same two RGBs through Utilities.getGray and is used only when
     * isIgnored() is true; all four colours are static and shared by every instance.
     */
    private static final Color lightGrayColor = ColorTools.createColor(Utilities.getGray(lightRGB));
    private static final Color darkGrayColor = ColorTools.createColor(Utilities.getGray(darkRGB));

    private StockVariable stockVariable;

    /**
     * Only its size is ever set, so its location stays at 0,0, and painting depends on the
     * translate in paintFigure or paintShadow to place it.
     */
    private Rectangle figureRect = new Rectangle();

    /**
     * Null means the gradient pattern is used; otherwise this is a colour created by
     * createFillColor and owned by this figure.
     */
    protected Color color;

    /**
     * Bounds reach this far past the element on each side, e.g. a 60x40 element at (100,50) gets
     * bounds x=65, y=25, 70x50.
     */
    private static final int boundsMargin = 5;

    private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]{
            "x", "y", "Height", "Width",
            "Array", "Color"
    });

    public StockFigure(StockVariable stockVariable) {
        super(stockVariable);
        this.stockVariable = stockVariable;
    }

    public void paintFigure(Graphics g) {
        double height = stockVariable.getHeight() / 2;
        double width = stockVariable.getWidth() / 2;
        // Shifting by half the size puts the rectangle's centre on the element position, e.g.
        // x=100 and width 60 translate to x=70.
        g.translate((float) (stockVariable.getX() - width), (float) (stockVariable.getY() - height));
        boolean ignored = isIgnored();
        Color light = ignored ? lightGrayColor : lightColor;
        Color dark = ignored ? darkGrayColor : darkColor;
        // The gradient runs from y=0 to ceil(height) in the translated space, so it spans the
        // rectangle top to bottom, with both stops at the figure's alpha.
        final Pattern pattern = new Pattern(null, 0, 0, 0, (int) Math.ceil(stockVariable.getHeight()), light, getAlpha(), dark, getAlpha());
        paintAppearance(g, pattern);
        // A new pattern is made for each paint and disposed straight after use.
        pattern.dispose();
    }

    public void paintShadow(Graphics g, Shadow shadow) {
        double height = stockVariable.getHeight() / 2;
        double width = stockVariable.getWidth() / 2;
        // Same as paintFigure, but centred on the shadow's position while still using the
        // element's size.
        g.translate((float) (shadow.getX() - width), (float) (shadow.getY() - height));
        boolean ignored = isIgnored();
        Color light = ignored ? lightGrayColor : lightColor;
        Color dark = ignored ? darkGrayColor : darkColor;
        final Pattern pattern = new Pattern(null, 0, 0, 0, (int) Math.ceil(stockVariable.getHeight()), light, getAlpha(), dark, getAlpha());
        paintAppearance(g, pattern);
        pattern.dispose();
    }

    public Rectangle getShadowBounds(Shadow shadow) {
        // Working on a precise copy leaves the figure's own bounds untouched; the copy is shifted
        // by the shadow's offset from the element.
        final Rectangle preciseCopy = bounds.getPreciseCopy();
        preciseCopy.translate(new PrecisionPoint(shadow.getX() - stockVariable.getX(), shadow.getY() - stockVariable.getY()));
        return preciseCopy;
    }

    public void paintAppearance(org.eclipse.draw2d.Graphics g, Pattern pattern) {
        g.setLineWidth(1);
        g.setLineStyle(SWT.LINE_SOLID);
        // Without an element colour the outline is SD_LINE_COLOR and the gradient fills; with one,
        // the outline is black and the pattern argument is not used.
        if (color == null) {
            g.setForegroundColor(FigureConstants.SD_LINE_COLOR);
            g.setBackgroundPattern(pattern);
        } else {
            g.setForegroundColor(ColorConstants.black);
            g.setBackgroundColor(color);
        }

        g.setAntialias(SWT.ON);
        // Filling before drawing keeps the outline on top; both use 3 px corner arcs.
        g.fillRoundRectangle(figureRect, 3, 3);
        g.drawRoundRectangle(figureRect, 3, 3);
    }

    public Set getRelevantProperties() {
        return relevantPropertyNames;
    }

    public void update() {
        // The int casts truncate, so a width of 60.7 gives a 60 px rectangle.
        figureRect.setSize((int) stockVariable.getWidth(), (int) stockVariable.getHeight());
        double height = stockVariable.getHeight() / 2 + boundsMargin;
        double width = stockVariable.getWidth() / 2 + boundsMargin;
        bounds.setPreciseBounds(stockVariable.getX() - width, stockVariable.getY() - height, width * 2, height * 2);
        createFillColor(stockVariable.getColor());
    }

    protected void createFillColor(Integer argb) {
        // The previous colour is disposed before a new one is made, so repeated updates do not
        // keep older colours alive.
        if (color != null && !color.isDisposed()) color.dispose();
        if (argb != null) color = Utilities.createSWTColor(argb);
        else color = null;
    }

    public void dispose() {
        if (color != null && !color.isDisposed()) color.dispose();
    }
}
