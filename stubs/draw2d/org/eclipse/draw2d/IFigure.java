// Replacement for draw2d's IFigure, written for this project from its callers.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A node of the figure tree: bounds, a parent and children painted in order.
 */
public interface IFigure {
	void add(IFigure child);

	/** Inserts the child at index (-1 appends), taking it from its previous parent. */
	void add(IFigure child, int index);

	void remove(IFigure child);

	/** The live list of children in paint order (later ones on top). */
	List<IFigure> getChildren();

	IFigure getParent();

	void setParent(IFigure parent);

	Rectangle getBounds();

	void setBounds(Rectangle r);

	boolean intersects(Rectangle r);

	boolean isVisible();

	void setVisible(boolean visible);

	void paint(Graphics graphics);

	/** Brings the figure tree up to date before painting (the viewport refreshes its scrolling). */
	void validate();

	void repaint();

	void repaint(Rectangle r);

	/**
	 * Asks for the region to be painted again. The region is in the coordinates of this figure's
	 * children, which for most figures are its own; it travels up through the parents to the canvas.
	 */
	void repaint(int x, int y, int w, int h);
}
