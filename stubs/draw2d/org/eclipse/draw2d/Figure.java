// Replacement for draw2d's Figure, written for this project from its callers.
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The base figure. Children share the parent's coordinates; the parent paints itself, then its
 * children in order, each clipped to its bounds. Repaint requests go up the parents to the
 * lightweight system of the root, which redraws that part of the canvas.
 */
public class Figure implements IFigure {
	/** Insets of a figure without margins. */
	protected static final Insets NO_INSETS = new Insets();
	/** The flag bit of the visibility. */
	protected static final int FLAG_VISIBLE = 4;

	protected Rectangle bounds = new Rectangle(0, 0, 64, 36);
	private IFigure parent;
	private final List<IFigure> children = new ArrayList<>();
	private int flags = FLAG_VISIBLE;
	/** Set on the root figure of a lightweight system. */
	LightweightSystem lightweightSystem;

	@Override
	public void add(IFigure child) {
		add(child, -1);
	}

	@Override
	public void add(IFigure child, int index) {
		if (child.getParent() != null)
			child.getParent().remove(child);
		children.add(index < 0 ? children.size() : index, child);
		child.setParent(this);
		child.repaint();
	}

	@Override
	public void remove(IFigure child) {
		if (child.getParent() != this)
			return;
		child.repaint();
		children.remove(child);
		child.setParent(null);
	}

	@Override
	public List<IFigure> getChildren() {
		return children;
	}

	@Override
	public IFigure getParent() {
		return parent;
	}

	@Override
	public void setParent(IFigure parent) {
		this.parent = parent;
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	/** Moves or resizes the figure, repainting the old and the new area. */
	@Override
	public void setBounds(Rectangle r) {
		if (getBounds().equals(r))
			return;
		repaint();
		bounds.setBounds(r);
		repaint();
	}

	public Point getLocation() {
		return getBounds().getTopLeft();
	}

	public Dimension getSize() {
		return getBounds().getSize();
	}

	public Insets getInsets() {
		return NO_INSETS;
	}

	/** Writes the area inside the insets into r and returns it. */
	public Rectangle getClientArea(Rectangle r) {
		return r.setBounds(getBounds().getCropped(getInsets()));
	}

	public Rectangle getClientArea() {
		return getClientArea(new Rectangle());
	}

	@Override
	public boolean intersects(Rectangle r) {
		return getBounds().intersects(r);
	}

	public boolean containsPoint(int x, int y) {
		return getBounds().contains(x, y);
	}

	public boolean containsPoint(Point p) {
		return containsPoint(p.x, p.y);
	}

	/** Sets or clears flag bits, without repainting. */
	protected void setFlag(int flag, boolean value) {
		flags = value ? flags | flag : flags & ~flag;
	}

	@Override
	public boolean isVisible() {
		return (flags & FLAG_VISIBLE) != 0;
	}

	@Override
	public void setVisible(boolean visible) {
		if (isVisible() == visible)
			return;
		if (!visible)
			repaint();
		setFlag(FLAG_VISIBLE, visible);
		if (visible)
			repaint();
	}

	/** Paints the figure, then its client area, leaving the graphics as it found them. */
	@Override
	public void paint(Graphics graphics) {
		graphics.pushState();
		try {
			paintFigure(graphics);
			graphics.restoreState();
			paintClientArea(graphics);
		} finally {
			graphics.popState();
		}
	}

	/** Paints the figure itself; a plain figure is transparent. */
	protected void paintFigure(Graphics graphics) {
	}

	/** Paints the children clipped to the client area. */
	protected void paintClientArea(Graphics graphics) {
		if (children.isEmpty())
			return;
		graphics.clipRect(getClientArea(new Rectangle()));
		graphics.pushState();
		paintChildren(graphics);
		graphics.popState();
	}

	/** Paints the visible children that reach into the clip, each clipped to its bounds. */
	protected void paintChildren(Graphics graphics) {
		Rectangle clip = graphics.getClip(new Rectangle());
		for (int i = 0; i < children.size(); i++) {
			IFigure child = children.get(i);
			if (child.isVisible() && child.intersects(clip)) {
				graphics.clipRect(child.getBounds());
				child.paint(graphics);
				graphics.restoreState();
			}
		}
	}

	/** Tells the canvas the figure moved, so its area is painted again. */
	protected void fireFigureMoved() {
		repaint();
	}

	@Override
	public void validate() {
		for (IFigure child : children)
			child.validate();
	}

	@Override
	public void repaint() {
		repaint(getBounds());
	}

	@Override
	public void repaint(Rectangle r) {
		repaint(r.x, r.y, r.width, r.height);
	}

	@Override
	public void repaint(int x, int y, int w, int h) {
		if (!isVisible())
			return;
		if (parent != null)
			parent.repaint(x, y, w, h);
		else if (lightweightSystem != null)
			lightweightSystem.redraw(x, y, w, h);
	}
}
