package com.xj.anylogic.graphicaleditor.layers;

import com.xj.anylogic.graphicaleditor.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Pane of the zoomed layers (grid, figures, icons). Its scale is handed to every scalable layer.
 * What it shows of them is kept in an image of the part in view: a repaint request from a layer
 * (or for the pane itself) marks that part out of date, and only such parts and the parts newly
 * scrolled into view are drawn again. Feedbacks and handles moving above the pane are then painted
 * over a copy of the image instead of over all the figures.
 */
public class CachedLayeredPane extends FreeformLayeredPane implements ScalableFigure, Disposable {

	private double scale = 1;
	private Image cache;
	/** The part of the pane the image holds, in pane coordinates. */
	private Rectangle cacheArea;
	/** Parts of cacheArea whose pixels are out of date. */
	private final List<Rectangle> damage = new ArrayList<Rectangle>();

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public void setScale(double newScale) {
		if (newScale == scale) {
			return;
		}
		scale = newScale;
		for (IFigure child : getChildren()) {
			if (child instanceof ScalableFigure) {
				((ScalableFigure) child).setScale(newScale);
			}
		}
		if (cacheArea != null) {
			damage.add(cacheArea.getCopy());
		}
		repaint();
	}

	@Override
	public void repaint(int x, int y, int w, int h) {
		if (cacheArea != null) {
			Rectangle r = new Rectangle(x, y, w, h).intersect(cacheArea);
			if (!r.isEmpty()) {
				damage.add(r);
			}
			// Many small parts are drawn as the one part around them.
			if (damage.size() > 16) {
				Rectangle all = damage.get(0).getCopy();
				for (Rectangle d : damage) {
					all.union(d);
				}
				damage.clear();
				damage.add(all);
			}
		}
		super.repaint(x, y, w, h);
	}

	@Override
	protected void paintClientArea(Graphics graphics) {
		Rectangle view = getViewArea();
		if (view == null || view.isEmpty()) {
			super.paintClientArea(graphics);
			return;
		}
		// The canvas background the lightweight system filled the damaged area with.
		updateCache(view, graphics.getBackgroundColor());
		graphics.drawImage(cache, view.x, view.y);
	}

	/** The part of the pane in view, from the viewport above it; null outside a viewport. */
	private Rectangle getViewArea() {
		for (IFigure f = getParent(); f != null; f = f.getParent()) {
			if (f instanceof Viewport) {
				Viewport viewport = (Viewport) f;
				return new Rectangle(viewport.getViewLocation(), viewport.getClientArea().getSize());
			}
		}
		return null;
	}

	/**
	 * Brings the image to the view: a new size takes a new image drawn in full; a scroll moves the
	 * kept pixels and marks the strips scrolled in. Then the out-of-date parts are drawn.
	 */
	private void updateCache(Rectangle view, Color background) {
		Rectangle kept = cacheArea == null ? null : cacheArea.getCopy().intersect(view);
		if (cache == null || !cacheArea.getSize().equals(view.getSize()) || kept.isEmpty()) {
			disposeCache();
			cache = new Image(Display.getCurrent(), view.width, view.height);
			damage.clear();
			damage.add(view.getCopy());
		} else if (cacheArea.x != view.x || cacheArea.y != view.y) {
			GC gc = new GC(cache);
			gc.copyArea(0, 0, view.width, view.height, cacheArea.x - view.x, cacheArea.y - view.y);
			gc.dispose();
			if (view.x < kept.x) {
				damage.add(new Rectangle(view.x, view.y, kept.x - view.x, view.height));
			}
			if (view.right() > kept.right()) {
				damage.add(new Rectangle(kept.right(), view.y, view.right() - kept.right(), view.height));
			}
			if (view.y < kept.y) {
				damage.add(new Rectangle(view.x, view.y, view.width, kept.y - view.y));
			}
			if (view.bottom() > kept.bottom()) {
				damage.add(new Rectangle(view.x, kept.bottom(), view.width, view.bottom() - kept.bottom()));
			}
		}
		cacheArea = view.getCopy();
		if (damage.isEmpty()) {
			return;
		}
		// Repaints asked for while painting stay for the next paint.
		List<Rectangle> areas = new ArrayList<Rectangle>(damage);
		damage.clear();
		GC gc = new GC(cache);
		SWTGraphics g = new SWTGraphics(gc);
		g.translate(-view.x, -view.y);
		for (Rectangle r : areas) {
			Rectangle area = r.getCopy().intersect(view);
			if (area.isEmpty()) {
				continue;
			}
			g.pushState();
			g.clipRect(area);
			g.setBackgroundColor(background);
			g.fillRectangle(area);
			// paintChildren goes back to the last pushed state after each layer, so it must hold the clip
			g.pushState();
			paintChildren(g);
			g.popState();
			g.popState();
		}
		g.dispose();
		gc.dispose();
	}

	private void disposeCache() {
		if (cache != null && !cache.isDisposed()) {
			cache.dispose();
		}
		cache = null;
	}

	@Override
	public void dispose() {
		disposeCache();
		cacheArea = null;
		damage.clear();
	}
}
