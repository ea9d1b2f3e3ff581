/*
 * Adds a red and a blue 100 x 60 rectangle to the agent class, 200 apart in x, and asks the
 * factory singleton for a rasterizer over both. It then checks the reported image size against the
 * elements' joint bounds. Pixel colours are checked in the SWT image, the AWT image and an SWT
 * image fitted into half the width.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.util.OMRasterizer;
import com.xj.anylogic.util.OMRasterizerFactory;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.junit.Test;

/**
 * Job 14: the rasterizer factory that the plug-in's activator installs paints the given elements
 * into SWT and AWT images, cropped to their bounds and shrunk to fit on request.
 */
public class RasterizerTest extends EditorTestCase {

	/**
	 * The colour is an ARGB int, so 0xFF in the top byte makes the fill opaque.
	 */
	private static Rectangle filled(double x, int argb) {
		Rectangle r = new Rectangle(x, 30, 100, 60);
		r.setFillColor(argb);
		return r;
	}

	/**
	 * Reads the pixel through the image's palette and packs it as 0xRRGGBB, so the comparisons
	 * work whatever the pixel format.
	 */
	private static int rgb(ImageData data, int x, int y) {
		org.eclipse.swt.graphics.RGB c = data.palette.getRGB(data.getPixel(x, y));
		return c.red << 16 | c.green << 8 | c.blue;
	}

	@Test
	public void rendersElementsToImages() {
		Rectangle red = filled(40, 0xFFFF0000), blue = filled(240, 0xFF0000FF);
		agentClass.addModelElement(red);
		agentClass.addModelElement(blue);
		OMRasterizer rasterizer = OMRasterizerFactory.getInstance()
				.newRasterizer(Arrays.<AbstractModelElement>asList(red, blue));

		// The rectangles cover x 40..340 and y 30..90, which gives about 300 x 60, with a 5-pixel
		// tolerance.
		Point size = rasterizer.getImageBounds();
		assertEquals(300, size.x, 5);
		assertEquals(60, size.y, 5);
		Image image = rasterizer.createSWTImage();
		ImageData data = image.getImageData();
		assertEquals(size.x, data.width);
		// The image is cropped to the bounds, so image x 50 is model x 90, inside red. Image x 250
		// is model x 290, inside blue. Image x 150 is model x 190, in the gap, which shows white.
		assertEquals(0xFF0000, rgb(data, 50, 30));
		assertEquals(0x0000FF, rgb(data, 250, 30));
		assertEquals(0xFFFFFF, rgb(data, 150, 30));
		image.dispose();

		BufferedImage awt = rasterizer.createAWTImage();
		// The mask drops the alpha byte that getRGB returns.
		assertEquals(0xFF0000, awt.getRGB(50, 30) & 0xFFFFFF);
		assertEquals(0x0000FF, awt.getRGB(250, 30) & 0xFFFFFF);

		// A 150 x 60 box forces a scale of 0.5 on both axes to keep the aspect, so the result is
		// about 150 x 30 and every coordinate halves: (25, 15) is red and (125, 15) is blue.
		Image fitted = rasterizer.createSWTImageFitted(size.x / 2, size.y);
		data = fitted.getImageData();
		assertEquals(size.x / 2, data.width, 1);
		assertEquals(size.y / 2, data.height, 1);
		assertEquals(0xFF0000, rgb(data, 25, 15));
		assertEquals(0x0000FF, rgb(data, 125, 15));
		fitted.dispose();
	}
}
