/*
 * Rasterizes a set of model elements into an SWT or AWT image. A factory method gathers a figure
 * for each element into an ordered map, along with its label, slope, children and, from a viewer,
 * the links and flows between collected elements. It also unions their bounds into one rectangle.
 * The image methods paint that map in insertion order onto a new SWT image, either fitted to a
 * maximum size or cropped to a window. The AWT variant copies the fitted SWT image pixel by pixel.
 * The figures must be collected before any image is made, and dispose releases them afterwards.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISloped;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.util.OMRasterizer;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.WritableRaster;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.services.IDisposable;

public class Rasterizer implements OMRasterizer, IDisposable {
	/**
	 * Insertion order is paint order: each image loop walks these values in order, so a figure
	 * added later is drawn over earlier ones.
	 */
	private LinkedHashMap<AbstractModelElement, AbstractFigure> figures;
	/**
	 * Union of the collected figures' bounds in figure coordinates; it stays null when nothing was
	 * collected, and the image methods then return null.
	 */
	private Rectangle bounds;
	FigureCanvasViewer viewer;

	/**
	 * Builds new figures through FigureFactory, independent of any open editor.
	 */
	public static Rasterizer getInstance(Collection elements) {
		Rasterizer rasterizer = new Rasterizer();
		rasterizer.buildFigures(elements);
		return rasterizer;
	}
	
	/**
	 * Reuses the figures the viewer already holds instead of creating new ones.
	 */
	public static Rasterizer getInstance(Collection elements, FigureCanvasViewer viewer) {
		Rasterizer rasterizer = new Rasterizer();
		rasterizer.buildFiguresFromViewer(elements, viewer);
		return rasterizer;
	}

	/**
	 * Adds the element's figure, then its label and slope figures, then recurses into container
	 * children, so owners are painted beneath their labels and children.
	 */
	private void collectFigures(AbstractModelElement element, IFigureFactory figureFactory) {
		// An element reached twice, for example directly and again as a child, is only processed
		// once.
		if (figures.containsKey(element)) {
			return;
		}
		AbstractFigure figure = figureFactory.createFigure(element);
		if (figure == null) {
			return;
		}
		// An invisible figure is left out of the map, but its label, slope and children are still
		// visited.
		if (figure.isVisible()) {
			figures.put(element, figure);
		}
		if (element instanceof AbstractGraphicalElement) {
			AbstractGraphicalElement g = (AbstractGraphicalElement) element;
			if (g.isShowLabel() && g.getLabel() != null) {
				figures.put(g.getLabel(), figureFactory.createFigure(g.getLabel()));
			}
		}
		if (element instanceof ISloped) {
			ISloped sloped = (ISloped) element;
			Slope slope = sloped.getSlope();
			if (sloped.isSloped() && slope != null) {
				figures.put(slope, figureFactory.createFigure(slope));
			}
		}
		if (ModelUtilities.isContainer(element)) {
			 for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) ((IContainer)element).getChildren()) { 
				 collectFigures(child, figureFactory);
			 }
		}
	}

	private void buildFigures(Collection<AbstractModelElement> elements) {
		figures = new LinkedHashMap<AbstractModelElement, AbstractFigure>(elements.size());
		for (AbstractModelElement element : elements) {
			// update() runs before the figure is returned so its bounds reflect the model before
			// they are unioned below.
			collectFigures(element, new IFigureFactory() {
				public AbstractFigure createFigure(AbstractModelElement element) {
					AbstractFigure res = FigureFactory.createFigure(element);
					if (res != null) {
						res.update();
					}
					return res;
				}
			});
		}
		for (AbstractFigure figure : figures.values()) {
			if (bounds == null) {
				// Copied because union() changes the rectangle in place and must not alter the
				// first figure's bounds.
				bounds = figure.getBounds().getCopy();
			} else {
				bounds.union(figure.getBounds());
			}
		}
	}

	private void buildFiguresFromViewer(Collection<AbstractModelElement> elements, FigureCanvasViewer viewer) {
		figures = new LinkedHashMap<AbstractModelElement, AbstractFigure>(elements.size());
		// Elements without a figure in the viewer map get null from this factory and are skipped
		// by collectFigures.
		final Map figureMap = viewer.getFigureManager().getFigureMap();
		IFigureFactory figureFactory = new IFigureFactory() {
			public AbstractFigure createFigure(AbstractModelElement element) {
				return (AbstractFigure) figureMap.get(element);
			}
		};
		for (AbstractModelElement element : elements) {
			collectFigures(element, figureFactory);
		}
		// A link or flow is added only when both its source and target were collected, and after
		// them, so connectors are drawn on top of the shapes they join.
		if (viewer.getContainerElement() instanceof ActiveObjectClass) {
			ActiveObjectClass aoc = (ActiveObjectClass) viewer.getContainerElement();
			for (Link el : (List<Link>) (List) aoc.getLinks()) {
				if (!figures.containsKey(el.getSource()) || !figures.containsKey(el.getTarget())) {
					continue;
				}
				collectFigures(el, figureFactory);
			}
			for (Flow el : (List<Flow>) (List) aoc.getFlows()) {
				if (!figures.containsKey(el.getSource()) || !figures.containsKey(el.getTarget())) {
					continue;
				}
				collectFigures(el, figureFactory);
			}
		}
		for (AbstractFigure figure : figures.values()) {
			// Labels and slopes are added without a visibility check, so invisible entries are
			// filtered here before they can widen the bounds.
			if (!figure.isVisible()) {
				continue;
			}
			if (bounds == null) {
				bounds = figure.getBounds().getCopy();
			} else {
				bounds.union(figure.getBounds());
			}
		}
	}
	
	/**
	 * Only the size is returned; the bounds origin is dropped.
	 */
	public Point getImageBounds() {
		return new Point(bounds.width, bounds.height);
	}

	public Image createSWTImage() {
		if (bounds == null) {
			return null;
		}
		return createSWTImageFitted(bounds.width, bounds.height);
	}

	/**
	 * No scaling: the image is ceil(mymaxx) by ceil(mymaxy) pixels and the drawing is shifted so
	 * that (myminx, myminy) lands at the image origin.
	 */
	public Image createSWTImageCropped(double myminx, double myminy, double mymaxx, double mymaxy) {
		Image image = null;
		if (bounds == null || mymaxx <= 0 || bounds.width <= 0 || mymaxy <= 0 || bounds.height <= 0) {
			return null;
		}
		// create new image and graphics
		image = new Image(Display.getDefault(), (int)Math.ceil(mymaxx), (int)Math.ceil(mymaxy));
		GC gc = new GC(image);
		// set line capabilities
		LineAttributes lineAtrributes = gc.getLineAttributes();
		lineAtrributes.style = SWT.LINE_SOLID;
		lineAtrributes.cap = SWT.CAP_FLAT;
		lineAtrributes.join = SWT.JOIN_MITER;
		lineAtrributes.miterLimit = 4f;
		gc.setLineAttributes(lineAtrributes);
		SWTGraphics graphics = new SWTGraphics(gc);
		graphics.translate((float)(-myminx), (float)(-myminy));
		// The translated state is saved once, and restoreState after each figure resets the clip
		// that figure narrowed, so one figure's clip never limits the next.
		graphics.pushState();
		// A shared rectangle that getClip fills in, so no rectangle is allocated per figure.
		Rectangle clip = Rectangle.SINGLETON;
		for (AbstractFigure f : figures.values()) {
			// Figures lying wholly outside the current clip are not painted.
			if (!f.isVisible() || !f.intersects(graphics.getClip(clip))) {
				continue;
			}
			graphics.clipRect(f.getBounds());
			f.paint(graphics);
			graphics.restoreState();
		}
		graphics.popState();
		graphics.dispose();
		gc.dispose();
		return image;
	}
	
	public Image createSWTImageFitted(double maxWidth, double maxHeight) {
		
		Image image = null;
		if (bounds == null || maxWidth <= 0 || bounds.width <= 0 || maxHeight <= 0 || bounds.height <= 0) {
			return null;
		}
		// Takes the larger shrink ratio so both sides fit: bounds 400x200 with a 100x100 maximum
		// gives max(4, 2) = 4, an image of 100x50.
		double scale = Math.max((double)bounds.width / maxWidth, (double)bounds.height / maxHeight);
		// if we need to make the image smaller - scale it, otherwise use as is
		final boolean scaleDown = scale > 1.001; // if it's less than 0.1% in size we ignore it 
		double imWidth = maxWidth;
		if (scaleDown) {
			imWidth = (int)Math.ceil((double)bounds.width / scale);
		} else {
			imWidth = bounds.width;
		}
		int imHeight = scaleDown ? (int)Math.ceil((double)bounds.height / scale) : bounds.height;
		// create new image and graphics
		image = new Image(Display.getDefault(), (int)Math.ceil(imWidth), (int)Math.ceil(imHeight));
		GC gc = new GC(image);
		// set line capabilities
		LineAttributes lineAtrributes = gc.getLineAttributes();
		lineAtrributes.style = SWT.LINE_SOLID;
		lineAtrributes.cap = SWT.CAP_FLAT;
		lineAtrributes.join = SWT.JOIN_MITER;
		lineAtrributes.miterLimit = 4f;
		gc.setLineAttributes(lineAtrributes);
		SWTGraphics graphics = new SWTGraphics(gc);
		if (scaleDown) {
			// Scaling comes before the translation, so the shift by -bounds.x and -bounds.y is in
			// unscaled figure units and the bounds corner maps to pixel (0, 0).
			graphics.scale(1 / scale);
		}
		graphics.translate(-bounds.x, -bounds.y);
		graphics.pushState();
		Rectangle clip = Rectangle.SINGLETON;
		for (AbstractFigure f : figures.values()) {
			if (!f.isVisible() || !f.intersects(graphics.getClip(clip))) {
				continue;
			}
			graphics.clipRect(f.getBounds());
			f.paint(graphics);
			graphics.restoreState();
		}
		graphics.popState();
		graphics.dispose();
		gc.dispose();
		return image;
	}
	
	/**
	 * Uses the fitted image at full bounds size, so no scaling applies.
	 */
	public BufferedImage createAWTImage() {
		Image swtIm = createSWTImage();
		if (swtIm == null) {
			return null;
		}
		ImageData imData = swtIm.getImageData();
		PaletteData paData = imData.palette;
		// Builds a direct color model from the SWT palette masks, with alpha in the top byte.
		DirectColorModel cMod = new DirectColorModel(imData.depth, paData.redMask, paData.greenMask, paData.blueMask, 0xFF000000);
		WritableRaster raster = cMod.createCompatibleWritableRaster(imData.width, imData.height);
		int[] cp = new int[4];
		RGB col;
		for (int y = 0; y < imData.height; y++) {
			for (int x = 0; x<imData.width; x++) {
				// Each pixel is decoded through the palette into RGB, and its alpha comes from the
				// SWT image data.
				col = paData.getRGB(imData.getPixel(x, y));
				cp[0] = col.red;
				cp[1] = col.green;
				cp[2] = col.blue;
				cp[3] = imData.getAlpha(x, y);
				raster.setPixel(x, y, cp);
			}
		}
		BufferedImage im = new BufferedImage(cMod, raster, false, null);
		im.flush();
		// The SWT image is only an intermediate copy, so it is freed once its pixels are in the
		// AWT raster.
		swtIm.dispose();
		return im;
	}

	/**
	 * Only map values that implement Disposable are released.
	 */
	public void dispose() {
		Object figure;
		for (Iterator iter = figures.values().iterator(); iter.hasNext(); ) {
			figure = iter.next();
			if (figure instanceof Disposable) {
				((Disposable)figure).dispose();
			}
		}
	}
}
