/*
 * Draws a model control in the editor by painting an off-screen Swing component into an image,
 * then drawing that image at the control's absolute position. Subclasses supply the component
 * through createComponent and extend saveState, equalsSavedState and paintComponent with their own
 * properties. update takes a new snapshot of the control into fields and re-renders only when some
 * saved value differs from the control. paintComponent reads those fields rather than the control,
 * so saveState must run before it. paint only reuses the cached image, and the bounds set in
 * update drive clipping and hit testing.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.graphics3d.Graphics2DRenderer;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Set;

import javax.swing.JComponent;

import org.eclipse.draw2d.Graphics;

public abstract class AbstractControlFigure<T extends Control> extends AbstractShapeFigure implements Disposable {

    /**
     * Holds the image from the last rendering; paintFigure draws from it and dispose releases it.
     */
    protected final Graphics2DRenderer renderer = new Graphics2DRenderer();
    protected JComponent component;

    private T control;

    /**
     * Property names whose change should refresh this figure; subclasses copy this set into their
     * own and add names.
     */
    protected static final Set<String> relevantProperties = Utilities.createHashSet(new String[]{"x", "y", "Width", "Height", "Fill Color", "Orientation"});

    protected int width;
    protected int height;
    /**
     * When true, a null fill color leaves the component transparent instead of using
     * defaultFillColor.
     */
    protected boolean noDefaultFill = false;
    protected Integer fillColor;
    protected Color defaultFillColor;
    private boolean savedExcludeFromBuild;

    public AbstractControlFigure(T c) {
        super(c);
        control = c;
        // Called from this constructor before subclass field initializers run, so createComponent
        // overrides must not rely on subclass fields.
        component = createComponent();
        defaultFillColor = component.getBackground();
    }

    @Override
    public void update() {
        // Rendering is skipped while every saved value still matches the control, but the position
        // is recomputed on each call.
        if (!equalsSavedState()) {
            saveState();
            renderer.prepareRendering(width, height);
            paintComponent(renderer.getGraphics2D());
            renderer.renderImage(ModelUtilities.isIgnored(control));
        }

        // x and y are relative to the control's group; the converted values are rounded to whole
        // pixels, e.g. 10.4 gives 10 and 10.5 gives 11.
        double[] p = new double[]{control.getX(), control.getY()};
        Utilities.convertToAbsolute(p, control.getGroup());

        bounds.setPreciseBounds(Math.round(p[0]), Math.round(p[1]), width, height);
    }

    protected void saveState() {
        // Rounded up so the image covers the whole control, e.g. a width of 40.2 gives 41 pixels.
        width = Utilities.doubleToInteger(Math.ceil(control.getWidth()));
        height = Utilities.doubleToInteger(Math.ceil(control.getHeight()));
        fillColor = control.getFillColor();
        savedExcludeFromBuild = ModelUtilities.isIgnored(control);
    }

    protected boolean equalsSavedState() {
        return width == control.getWidth() &&
                height == control.getHeight() &&
                Utilities.equals(fillColor, control.getFillColor()) &&
                savedExcludeFromBuild == control.isExcludeFromBuild();
    }

    protected abstract JComponent createComponent();

    public JComponent getComponent() {
        return component;
    }

    protected T getControl() {
        return control;
    }

    protected void paintComponent(Graphics2D g2d) {
        // The component is never shown on screen, so it is sized and laid out by hand before
        // painting.
        getComponent().setSize(width, height);
        getComponent().doLayout();

        // With noDefaultFill a null fill makes the component non-opaque so the canvas shows
        // through; otherwise a null fill restores the background captured at construction.
        if (noDefaultFill) {
            getComponent().setOpaque(fillColor != null);
            if (fillColor != null) {
                getComponent().setBackground(new Color(fillColor));
            }
        } else {
            getComponent().setBackground(fillColor == null ? defaultFillColor : new Color(fillColor));
        }

        getComponent().paint(g2d);
    }

    @Override
    public void paint(Graphics graphics) {
        graphics.setAlpha(getAlpha());
        graphics.setClip(bounds);

        paintFigure(graphics);
    }

    @Override
    public void paintFigure(Graphics graphics) {
        // The image was rendered at the origin, so the origin is moved to the bounds' corner
        // first.
        graphics.translate((float) bounds.preciseX(), (float) bounds.preciseY());
        graphics.setAntialias(1);
        renderer.paintRenderedImage(graphics);
    }

    public boolean containsPoint(int x, int y) {
        return containsPoint((double) x, (double) y, 0);
    }

    @Override
    public boolean containsPoint(double x, double y, int tol) {
        // Edges are half-open and tol widens every side, e.g. x 10, width 50, tol 2 accepts x from
        // 8 up to but not including 62.
        return x >= bounds.preciseX() - tol && x < bounds.preciseX() + bounds.preciseWidth() + tol
                && y >= bounds.preciseY() - tol && y < bounds.preciseY() + bounds.preciseHeight() + tol;
    }

    @Override
    public Set<String> getRelevantProperties() {
        return relevantProperties;
    }

    @Override
    public void dispose() {
        super.dispose();
        renderer.dispose();
    }
}
