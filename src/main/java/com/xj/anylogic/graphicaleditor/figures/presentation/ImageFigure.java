/*
 * Renders an image shape, or a crossed-rectangle placeholder whenever no bitmap gets drawn.
 * update() computes the rotated absolute bounds. When the first image name or the ignored state
 * changes, update() reloads the pixel data, either from an entry in the library's jar or from a
 * file resolved against the model. paintFigure() builds an SWT image from that data on demand,
 * grayscaled when the shape is ignored. It downsamples the image by powers of two when creating
 * the image fails or recent draws were slow. containsPoint() maps a point into the shape's
 * unrotated local frame and checks it against the width and height.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.application.AnyLogicUIPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.objectmodel.elements.library.Library;
import com.xj.anylogic.util.ErrorHandlingUtils;
import com.xj.anylogic.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class ImageFigure extends AbstractShapeFigure implements ZoomListener {

	protected String graphicalImageName;
	private ImageData imageData;
	private Image cachedImage;
	/**
	 * Each step halves both dimensions of the cached bitmap, up to maxScaleShift, and -1 means no
	 * bitmap is attempted. lastScaleShift is the shift that cachedImage was built with.
	 */
	private int scaleShift = 0;
	private int lastScaleShift = scaleShift;
	private boolean stale = false;

	/**
	 * Times are in milliseconds. One draw over slowFrame, or a window total over frameBudget per
	 * slot, raises scaleShift by one.
	 */
	private static final int frameBudget = 100;
	private static final int slowFrame = 200;
	private static final int maxScaleShift = 4;

	/**
	 * Durations of recent draws, newest at index 0. They are reset to zero after each rebuild of
	 * the cached image.
	 */
	private final long[] frameTimes = new long[5];

	private double zoom = 1;

	protected com.xj.anylogic.objectmodel.elements.graphical.shapes.Image image;

	private boolean lastIgnored = false;

	public ImageFigure(com.xj.anylogic.objectmodel.elements.graphical.shapes.Image image) {
		super(image);
		this.image = image;
	}

	public void paintFigure(Graphics g) {
 		g.translate((float) image.getX(), (float) image.getY());
		g.rotate(image.getRotation());

		g.setAntialias(SWT.ON);

        g.setLineWidth(1);

		boolean painted = false;

		// A changed shift means the cache was built at another resolution, so it is disposed here
		// and rebuilt in the branch below.
		if (scaleShift != lastScaleShift && (cachedImage != null && !cachedImage.isDisposed())) {
			cachedImage.dispose();
		}

		if (imageData != null && scaleShift != -1) {
			if (cachedImage == null || cachedImage.isDisposed()) {

				do {
					try {
						painted = false;

						ImageData imageData = this.imageData;
						if (scaleShift > 0) {
							// Example: a 1000x600 image with scaleShift 2 becomes 250x150. The
							// max(..., 1) keeps very small images at least one pixel wide and
							// high.
							imageData = this.imageData.scaledTo(Math.max(this.imageData.width >> scaleShift, 1), Math.max(this.imageData.height >> scaleShift, 1));
						}

						cachedImage = new org.eclipse.swt.graphics.Image(Display.getCurrent(), imageData);

						if (isIgnored() == true) {
							ImageData grayscaleImageData = cachedImage.getImageData();
							for (int px = 0; px < grayscaleImageData.width; ++px)
								for (int py = 0; py < grayscaleImageData.height; ++py)
									grayscaleImageData.setPixel(px, py, com.xj.anylogic.graphics3d.Utilities.rgb2grayscale(grayscaleImageData.getPixel(px, py)));
							org.eclipse.swt.graphics.Image grayscaleImage = new org.eclipse.swt.graphics.Image(Display.getCurrent(), grayscaleImageData);
							cachedImage.dispose();
							cachedImage = grayscaleImage;
						}

						// Passes the downsampled size as the source rectangle, so the smaller
						// bitmap is stretched back over the shape's full width and height.
						drawScaledImage(g, imageData.width, imageData.height);
						painted = true;

						lastScaleShift = scaleShift;

						for (int i = 0; i < frameTimes.length; ++i) {
							frameTimes[i] = 0;
						}
					} catch (Throwable t) {
						// If building or drawing throws, the shift grows and the loop retries at
						// half the size. After shift 4 fails, the shift becomes -1, the loop ends,
						// and the placeholder is drawn.
						ErrorHandlingUtils.log(AnyLogicUIPlugin.getDefault(), t);
						// dispose image
						if (cachedImage != null && !cachedImage.isDisposed())
							cachedImage.dispose();
						// increase scale
						if (scaleShift < maxScaleShift) scaleShift++; else scaleShift = -1;
					}
				} while (!painted && scaleShift != -1);
			} else {
				// draw scaled image with previous scale
				painted = false;
				try {
					long avg = 0;
					// Moves the window one slot, dropping the oldest time, and sums slots 1 to 4
					// (the previous four draws) into avg.
					for (int i = frameTimes.length - 1; i > 0; --i) {
						frameTimes[i] = frameTimes[i - 1];
						avg += frameTimes[i];
					}

					long time = System.currentTimeMillis();
					int scaledWidth = Math.max(imageData.width >> lastScaleShift, 1);
					int scaledHeight = Math.max(imageData.height >> lastScaleShift, 1);
					drawScaledImage(g, scaledWidth, scaledHeight);
					painted = true;
					frameTimes[0] = (System.currentTimeMillis() - time);
					// Example: after four earlier draws of 100 ms each (avg 400), a 120 ms draw
					// gives 520 > 500. That raises the shift, and the next paint rebuilds a
					// smaller bitmap.
					if (scaleShift < maxScaleShift)
						if ((frameTimes[0]) > slowFrame || (frameTimes[0]) + avg > frameBudget * frameTimes.length) scaleShift++;
				} catch (Throwable throwable) {
					ErrorHandlingUtils.log(AnyLogicUIPlugin.getDefault(), throwable);
					if (cachedImage != null || !cachedImage.isDisposed())
						cachedImage.dispose();
				}
			}
		}

		if (painted) return;

		// draw placeholder
		g.setForegroundColor(ColorConstants.black);
		// on Carbon, draw with a slight rotation
		if ("carbon".equals(Platform.getWS()))
			g.rotate(0.1f);
		// The placeholder is the image's rectangle with both diagonals, drawn in the shape's
		// translated and rotated frame.
		org.eclipse.swt.graphics.Path path = new org.eclipse.swt.graphics.Path(Display.getCurrent());
		path.addRectangle(0f, 0f, (float) image.getWidth(), (float) image.getHeight());
		path.moveTo(0, 0);
		path.lineTo((float) image.getWidth(), (float) image.getHeight());
		path.moveTo((float) image.getWidth(), 0);
		path.lineTo(0, (float) image.getHeight());

		g.drawPath(path);

		path.dispose();
	}

	private void drawScaledImage(Graphics graphics, int scaledWidth, int scaledHeight) {
		int intWidth = Utilities.doubleToInteger(image.getWidth());
		int intHeight = Utilities.doubleToInteger(image.getHeight());
		// Integer width and height give the destination size. When either differs from the real
		// value by at least 0.001, the graphics are scaled by real/integer so the image still
		// covers the exact size.
		if (Math.abs(intWidth - image.getWidth()) >= 0.001 || Math.abs(intHeight - image.getHeight()) >= 0.001)
			graphics.scale((float) image.getWidth() / (float) intWidth, (float) image.getHeight() / (float) intHeight);
		graphics.drawImage(cachedImage, 0, 0, scaledWidth, scaledHeight, 0, 0, intWidth, intHeight);
	}

	public void update() {
		double minX = image.getX();
		double maxX = image.getX() + image.getWidth();
		double minY = image.getY();
		double maxY = image.getY() + image.getHeight();
		// The corners of the unrotated rectangle are rotated about the shape's origin and then
		// mapped out of enclosing groups, so the bounds cover the rotated image.
		double[] points = new double[]{minX, minY,   maxX, minY,   maxX, maxY,    minX, maxY};
		Utilities.rotatePoints(points, image.getRotation(), image.getX(), image.getY());
		Utilities.convertToAbsolute(points, image.getGroup());
		Utilities.findBoundsOfPoints(bounds, points);

		Collection images = image.getImages();

		if (images != null && !images.isEmpty()) {
			// Only the first name in the images collection is ever displayed.
			String currentGraphicalImageName = (String) images.iterator().next();

			// Data is reloaded only when the name or the ignored flag changes. Both shifts go back
			// to 0, so loading restarts at full resolution.
			if (graphicalImageName == null || !graphicalImageName.equals(currentGraphicalImageName) || this.isIgnored() != lastIgnored) {
				lastIgnored = this.isIgnored();
				graphicalImageName = currentGraphicalImageName;
				lastScaleShift = 0;
				scaleShift = 0;

				if (image.getLibrary() != null) {
					Library library = image.getLibrary();
					String libraryPath = library.getLibraryFile();
					if (cachedImage != null) cachedImage.dispose();
					InputStream is = null;
					JarFile jar = null;
					try {
						jar = new JarFile(libraryPath);
						// The entry path is the package with dots turned into slashes, plus the
						// image name. For example, package a.b and name pic.png give a/b/pic.png.
						String path = library.getJavaPackageName().replace('.', '/') + "/" + graphicalImageName;
						is = jar.getInputStream(jar.getEntry(path));
						imageData = new ImageData(is);
					} catch (Throwable e) {
						// Load errors are only printed, and imageData keeps whatever it held
						// before.
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (jar != null) {
							try {
								jar.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					String absoluteFileName = FileUtils.makeAbsoluteFileName(graphicalImageName, image.getModel());
					// If the file does not exist, imageData and the cached image are left as they
					// were.
					if (new File(absoluteFileName).exists()) {
						if (cachedImage != null) cachedImage.dispose();
						try {
							imageData = new ImageData(absoluteFileName);
						} catch (SWTException swte) {
							swte.printStackTrace();
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
		} else {
			// clear picture
			if (cachedImage != null) cachedImage.dispose();
			// Clearing the name makes any later non-empty image list count as a change and trigger
			// a load.
			graphicalImageName = null;
			cachedImage = null;
			imageData = null;
		}
	}

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"Rotation",
		"Width",
		"Height",
		"Image Index Code",
		"Original Size",
		"Images"
	});

	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] coordinates = new double[]{x, y};
		Utilities.convertToRelative(coordinates, image.getGroup());
		// Reverses update's transform: out of groups, rotation undone about the origin, then the
		// origin moved to 0,0. The hit test then reduces to a rectangle check widened by
		// tolerance.
		Utilities.rotatePoints(coordinates, -image.getRotation(), image.getX(), image.getY());
		Utilities.translatePoints(coordinates, -image.getX(), -image.getY());
		if (coordinates[0] >= -tolerance && coordinates[0] < image.getWidth() + tolerance &&
			coordinates[1] >= -tolerance && coordinates[1] < image.getHeight() + tolerance) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (cachedImage != null && !cachedImage.isDisposed())
			cachedImage.dispose();
	}

	public void zoomChanged(double zoom) {
		this.zoom = zoom;
		update();
	}

	public ImageData getImageData() {
		return imageData;
	}
}
