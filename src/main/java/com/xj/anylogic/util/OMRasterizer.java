/*
 * Declares what a rasterizer of model elements yields: the image size, SWT images whole, fitted or
 * cropped, and an AWT image.
 */
package com.xj.anylogic.util;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Paints a set of model elements into images.
 */
public interface OMRasterizer {

	Point getImageBounds();

	Image createSWTImage();

	Image createSWTImageFitted(double maxWidth, double maxHeight);

	Image createSWTImageCropped(double minX, double minY, double maxX, double maxY);

	BufferedImage createAWTImage();
}
