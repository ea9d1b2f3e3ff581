package com.xj.anylogic.graphicaleditor.figures;

import com.xj.anylogic.graphicaleditor.Updateable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Base figure class for drawable elements of the graphical editor. It provides some convenient methods for
 * inheritance alpha, determining if the point lies within the bounds.
 */
public abstract class AbstractFigure extends Figure implements Updateable {

	/**
	 * Alpha used while the figure is not ignored; 255 is fully opaque.
	 */
	protected int inheritanceAlpha = 255;

	protected AbstractModelElement element;

	/**
	 * Precise bounds of the figure, kept in a separate field.
	 */
	protected PrecisionRectangle bounds = new PrecisionRectangle(0, 0, 0, 0);

	/**
	 * Returns a set of properties that this figure is interested to be notified of their changes.
	 * 
	 * @return set of property names.
	 */
	public abstract Set<String> getRelevantProperties();

	@Override
	public abstract void update();

	/**
	 * Constructs a new figure without any model element associated with it.
	 */
	public AbstractFigure() {
	}

	/**
	 * Constructs a figure with a reference to a source model element
	 * 
	 * @param element
	 *            model element to get informed about its changes
	 */
	public AbstractFigure(AbstractModelElement element) {
		this.element = element;
	}

	/**
	 * Checks if this graphical figure is ignored in the model. If its ancestor is ignored, this figure is ignored
	 * as well.
	 * 
	 * @return {@code true} if this element is ignored, {@code false} otherwise
	 */
	public boolean isIgnored() {
		// Ignored state is inherited: any AbstractFigure ancestor being ignored makes this figure
		// ignored, and the check walks up the parent chain on every call.
		boolean ignored = false;
		IFigure parent = getParent();
		if (parent instanceof AbstractFigure) {
			ignored = ((AbstractFigure) parent).isIgnored();
		}
		if (this.element != null) {
			ignored = ignored || ModelUtilities.isIgnored(this.element);
		}
		return ignored;
	}

	/**
	 * Checks if a point lies within this figure with 0 border.
	 * 
	 * @param x
	 *            x coordinate of the point
	 * @param y
	 *            y coordinate of the point
	 * @return {@code true} if the point is inside the figure's bounds, {@code false} otherwise
	 */
	public boolean containsPoint(double x, double y) {
		return containsPoint(x, y, 0);
	}

	/**
	 * Checks if a point lies within this figure with given border.
	 * 
	 * @param x
	 *            x coordinate of the point
	 * @param y
	 *            y coordinate of the point
	 * @param draw2dBorder
	 *            border to be added to the figure's bounds
	 * @return {@code true} if the point is inside the figure's bounds, {@code false} otherwise
	 */
	public boolean containsPoint(double x, double y, int draw2dBorder) {
		// convert double coordinates into integers
		return getBounds().getExpanded(draw2dBorder, draw2dBorder).contains((int) Math.round(x), (int) Math.round(y));
	}

	public Rectangle getSelectionBounds() {
		return getBounds();
	}

	@Override
	public void paint(Graphics graphics) {
		// restoreState resets the alpha and any translation or rotation paintFigure left behind,
		// so children are not drawn in this figure's transformed space.
		graphics.setAlpha(getAlpha());
		paintFigure(graphics);
		// This will restore the alpha as well
		graphics.restoreState();
		if (getChildren().size() > 0) {
			paintChildren(graphics);
		}
	}

	/*
	 * The children of the figure are painted in the separate method for the ease of extension
	 */
	protected void paintChildren(Graphics graphics) {
		for (int i = 0; i < getChildren().size(); i++) {
			IFigure child = getChildren().get(i);
			if (child.isVisible()) {
				child.paint(graphics);
				// Restoring after each child keeps one child's transformations from shifting the
				// next.
				graphics.restoreState();
			}
		}
	}

	/**
	 * The method can be called by a client of this class to force a redraw operation of the figure. The reason for the
	 * redraw would be change of the reference {@code element} property.
	 */
	public void fireUpdated() {
		fireFigureMoved();
	}

	/**
	 * super.bounds is the draw2d integer rectangle; it is rebuilt from the precise bounds on every
	 * call and then grown by 2 in width and height, while the precise bounds stay unchanged.
	 */
	@Override
	public Rectangle getBounds() {
		// Draw2D's bounds class has integer fields, thus we need just conversion from floating-point class
		super.bounds = Utilities.getCeilBounds(this.bounds);
		// enlarge the figure's size by 2 pixels on each axis
		super.bounds.width += 2;
		super.bounds.height += 2;
		return super.bounds;
	}

	/**
	 * Returns the precise bounds of the figure. Unlike {@link #getBounds()} which returns a rectangle with integer
	 * coordinates, this returns a rectangle with double-precision coordinates.
	 * 
	 * @return a <code>PrecisionRectangle</code> representing the bounds
	 */
	public PrecisionRectangle getPreciseBounds() {
		return this.bounds;
	}

	public int getAlpha() {
		// The fixed 120 for ignored figures overrides any inherited alpha.
		return isIgnored() ? 120 : inheritanceAlpha;
	}

	/**
	 * Triggers update so subclasses can react to the new alpha.
	 */
	public void setInheritanceAlpha(int newAlpha) {
		inheritanceAlpha = newAlpha;
		// Update the figure with the new alpha
		update();
	}
}
