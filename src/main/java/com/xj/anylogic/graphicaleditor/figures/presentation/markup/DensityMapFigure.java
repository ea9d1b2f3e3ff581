/*
 * Shows a pedestrian density map as a vertical color gradient with a labelled density scale.
 * update sizes an off-screen Graphics2DRenderer to the map, paints one colored row per pixel into
 * it, renders the image and sets bounds with room for labels. paintFigure then draws that image at
 * the map's position, followed by a frame and seven tick lines labelled from the critical density
 * down to zero. The color of each row comes from colorForDensity, which picks a linear or
 * logarithmic hue mapping and converts the hue through hsvToColor. zoomChanged keeps zoom at 1 or
 * more and reruns update; dispose releases the renderer.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphics3d.Graphics2DRenderer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.DensityMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.gef.Disposable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class DensityMapFigure extends AbstractFigure implements ZoomListener, Disposable {
	
	private DensityMap densityMap;
	private double zoom = 1;
	
	/**
	 * Holds the gradient image between update, which fills it, and paintFigure, which draws it, so
	 * update must run before a paint can show anything.
	 */
	protected final Graphics2DRenderer renderer = new Graphics2DRenderer();
	
	/**
	 * Locale.ENGLISH fixes the decimal separator as a point, whatever the default locale is.
	 */
	private static final DecimalFormat densityFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", "y", "Width", "Height",
			"Density Map Color Scheme", "Critical Density", "Rotation"});
	
	public DensityMapFigure(DensityMap densityMap) {
		super(densityMap);
		this.densityMap = densityMap;
	}
	
	public Set<String> getRelevantProperties() { return relevantProperties; }
	
	protected void paintFigure(Graphics g) {
		
		// Measures the sample label "1.50" only to get a text height for centering labels on their
		// ticks; the temporary GC is released at once.
		GC gc = new GC(Display.getCurrent());
		String widestDensityFormatted = "1.50";
		Point textExtent = gc.textExtent(widestDensityFormatted);
		gc.dispose();
		
		g.setAntialias(SWT.ON);
		g.translate((float)densityMap.getX(), (float)densityMap.getY());
		
		renderer.paintRenderedImage(g);
		
		int gap = 4;
		int textIndent = 5;
		
		// After scaling by 1/zoom, coordinates are in screen pixels, which is why the map sizes
		// below are multiplied by zoom.
		g.scale(1/zoom);
		org.eclipse.swt.graphics.Path path = new org.eclipse.swt.graphics.Path(null);
		int stepCount = 6;		
		double zoomedHeight = zoom * densityMap.getHeight();
		double criticalDensity = densityMap.getCriticalDensity();
		// i runs from 0 through 6, giving seven ticks from top to bottom; with a critical density
		// of 3.0 the labels read 3.00, 2.50, 2.00 and so on down to 0.00.
		for (int i = 0; i <= stepCount; i++) {
			float x = (float) (zoom * densityMap.getWidth() + gap);
			float y = (float) (zoomedHeight * i / stepCount);
			// Shifts each label up by half the text height so it is centered on its tick.
			int textPositionY = (int) (y - textExtent.y / 2);
			String desity = densityFormat.format(criticalDensity / stepCount * (stepCount - i));
			path.moveTo(0, y);
			path.lineTo(x, y);
			g.drawText(desity, (int)x + textIndent, textPositionY); 
		}
		
		int x0 = 0;
		int y0 = 0;
		int width = (int) (densityMap.getWidth() * zoom);
		int height = (int) (densityMap.getHeight() * zoom);
		// Antialiasing is turned off for the frame and tick path, unlike the labels drawn earlier.
		g.setAntialias(SWT.OFF);
		g.drawRectangle(x0, y0, width, height);
		g.drawPath(path);
		path.dispose();
	}
	
	public void update() {
		
		// The casts truncate fractional map sizes, so the rendered image can be up to one pixel
		// smaller than the map.
		int width = (int) densityMap.getWidth();
		int height = (int) densityMap.getHeight();
		
		renderer.prepareRendering(width, height);
		
		Graphics2D graphics2D = renderer.getGraphics2D();
		paintColorBands(graphics2D);
		
		// Passes the figure's ignored state to the renderer when the image is produced.
		renderer.renderImage(this.isIgnored());
		
		double scale = 1;
		double unzoomedWidth = densityMap.getWidth() * scale;
		double unzoomedHeight = densityMap.getHeight() * scale;
		
		int labelMarginX = 5;
		int labelMarginY = 10;
		// Label space shrinks as zoom grows because labels keep a fixed screen size: 40 units at
		// zoom 1 and 12 at zoom 5.
		int spaceForLabels = (int) (35 / zoom + labelMarginX);
		int spaceForMargins = 10 + labelMarginY;
		// Bounds start 5 units left of and 10 units above the map origin, leaving margins for the
		// frame and the top label.
		bounds.x = (int) Math.round(densityMap.getX() * scale) - labelMarginX;
		bounds.y = (int) Math.round(densityMap.getY() * scale) - labelMarginY;
		bounds.width = (int) Math.floor(unzoomedWidth) + spaceForLabels; 
		bounds.height = (int) Math.floor(unzoomedHeight) + spaceForMargins;
	}
	
	public void zoomChanged(double zoom) {
		this.zoom = Math.max(zoom, 1.0);
		update();
	}
	
	public void dispose() {
		renderer.dispose();
	}
	
	private Color logarithmicColor(double density) {
		
		Color color = null;
		
		// Hue falls as a power of 240: density 0 gives 240, clamped to 160; density equal to the
		// critical value gives 240^(1/3) ≈ 6.2; 1.5 times the critical density gives 1.
		float hue = (float) Math.pow(240, 1 - density / (densityMap.getCriticalDensity() * 1.5));
		
		float alpha = 1;
		if (hue < 0) {
			hue = 0;
		} else if (hue > 160) {
			hue = 160;
		}
		
		color = hsvToColor(hue / 255f, 1.0f, 1.0f, alpha);
		
		return color;
	}
	
	private Color linearColor(double density) {
		
		Color color = null;
	
		final float maxHue = 160f;
		
		// Hue falls linearly from 160 at density 0 to 0 at the critical density, so half the
		// critical density gives 80; higher densities are clamped to 0.
		float hue = (float) ((1 - density / densityMap.getCriticalDensity() )* maxHue);
		float alpha = 1;
		if (hue < 0) {
			hue = 0;
		} else if (hue > maxHue) {
			hue = maxHue;
		}
		
		color = hsvToColor(hue / 255f, 1f, 1f, 255f*alpha);
		
		return color;
	}
	
	// the resulting color is always opaque
	private Color hsvToColor(float h, float s, float v, float a) {
		
		int r = 0;
		int g = 0;
		int b = 0;
		
		if (s == 0) { // grey
			b = g = r = (int)(v * 255.0f + 0.5f);
		} else {
			
			// The fractional hue times 6 selects one of six color sectors, and f is the position
			// within the sector; hue 160/255 gives h ≈ 3.76, so sector 3, r = 0, g ≈ 60, b = 255.
			h = (h - (float)Math.floor(h)) * 6.0f;
			float f = h - (float)Math.floor(h);
			float p = v * (1.0f - s);
			
			float q = v * (1.0f - s * f);
			float t = v * (1.0f - (s * (1.0f - f)));
			
			switch ((int)h) {
			case 0:
				r = (int)(255.0f * v + 0.5f);
				g = (int)(255.0f * t + 0.5f);
			    b = (int)(255.0f * p + 0.5f);
			    break;
			    
			case 1:
				r = (int)(255.0f * q + 0.5f);
				g = (int)(255.0f * v + 0.5f);
			    b = (int)(255.0f * p + 0.5f);
			    break;
			    
			case 2:
				 r = (int)(255.0f * p + 0.5f);
				 g = (int)(255.0f * v + 0.5f);
				 b = (int)(255.0f * t + 0.5f);
			     break;
			
			case 3:
				r = (int)(255.0f * p + 0.5f);
				g = (int)(255.0f * q + 0.5f);
				b = (int)(255.0f * v + 0.5f);
				break;
				
			case 4:
				r = (int)(255.0f * t + 0.5f);
				g = (int)(255.0f * p + 0.5f);
				b = (int)(255.0f * v + 0.5f);
				break;
				
			case 5:
				r = (int)(255.0f * v + 0.5f);
				g = (int)(255.0f * p + 0.5f);
				b = (int)(255.0f * q + 0.5f);	
				break;
			}
		}
		return new Color(r, g, b, 255);
	}
	
	/**
	 * Any scheme other than the two handled cases falls back to the logarithmic mapping.
	 */
	private Color colorForDensity(double density) {
		switch (densityMap.getColorScheme()) {
			case LOGARITHMIC: return logarithmicColor(density);
			case LINEAR: return linearColor(density);
		}
		return logarithmicColor(density);
	}
	
	private void paintColorBands(Graphics2D g) {
		
		double left = 0;
		double top = 0;
		double right = left + densityMap.getWidth();
		double bottom = top + densityMap.getHeight();
		
		double density = densityMap.getCriticalDensity();
		// Density drops by one step per pixel row, from the critical value at the top toward zero
		// at the bottom; a map 100 high with critical density 2 uses a step of 0.02.
		double densityStep = densityMap.getCriticalDensity() / densityMap.getHeight();
		
		for (double y = top; y < bottom; y++) {
			Color c = colorForDensity(density);
			
			// any non-transparent color is painted fully opaque
			int alpha = c.getAlpha();
			if (alpha != 0) {
				alpha = 255;
			}
			
			g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
			g.drawLine((int)left, (int)y, (int)right, (int)y );
			density -= densityStep;
		}
	}
}
