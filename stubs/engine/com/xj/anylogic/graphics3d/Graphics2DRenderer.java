package com.xj.anylogic.graphics3d;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Replacement for the 3D renderer's Java2D target, written for this project from its callers: gives a
 * Graphics2D over a transparent offscreen image, turns what was drawn into an SWT image (in grey if
 * asked) and draws that image through a draw2d Graphics at the origin.
 */
public class Graphics2DRenderer implements RendererTarget {
	private BufferedImage buffer;
	private Graphics2D graphics;
	private boolean empty = true;
	private Image image;

	/** Starts a new transparent image of the given size; a size of zero gives no image. */
	public void prepareRendering(int width, int height) {
		if (graphics != null) {
			graphics.dispose();
		}
		empty = width <= 0 || height <= 0;
		buffer = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		graphics = buffer.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	@Override
	public Graphics2D getGraphics2D() {
		if (graphics == null) {
			prepareRendering(0, 0);
		}
		return graphics;
	}

	/** Replaces the rendered image with what was drawn since prepareRendering and returns it. */
	public Image renderImage(boolean grayscale) {
		disposeImage();
		if (buffer != null && !empty) {
			int w = buffer.getWidth(), h = buffer.getHeight();
			image = toImage(buffer.getRGB(0, 0, w, h, null, 0, w), w, h, grayscale);
		}
		return image;
	}

	/** Draws the last rendered image with its top left corner at the Graphics' origin. */
	public void paintRenderedImage(Graphics g) {
		if (image != null && !image.isDisposed()) {
			g.drawImage(image, 0, 0);
		}
	}

	public void dispose() {
		disposeImage();
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}
		buffer = null;
	}

	private void disposeImage() {
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
		image = null;
	}

	/**
	 * Recovers colour and transparency from the same picture drawn over black and over white: a pixel's
	 * opacity is one minus the difference of the two, its colour the black one divided by the opacity.
	 * The caller owns the returned image.
	 */
	public static Image renderInvariantImage(Graphics2DRenderer black, Graphics2DRenderer white) {
		if (black.buffer == null || white.buffer == null || black.empty) {
			return null;
		}
		int w = Math.min(black.buffer.getWidth(), white.buffer.getWidth()), h = Math.min(black.buffer.getHeight(), white.buffer.getHeight());
		int[] b = black.buffer.getRGB(0, 0, w, h, null, 0, w), wh = white.buffer.getRGB(0, 0, w, h, null, 0, w);
		for (int i = 0; i < b.length; i++) {
			int a = 255;
			for (int s = 0; s <= 16; s += 8) {
				a -= (((wh[i] >> s) & 0xFF) - ((b[i] >> s) & 0xFF)) / 3;
			}
			a = Math.max(0, Math.min(255, a));
			int argb = a << 24;
			for (int s = 0; s <= 16; s += 8) {
				argb |= (a == 0 ? 0 : Math.min(255, ((b[i] >> s) & 0xFF) * 255 / a)) << s;
			}
			b[i] = argb;
		}
		return toImage(b, w, h, false);
	}

	private static Image toImage(int[] argb, int w, int h, boolean grayscale) {
		ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		byte[] alpha = new byte[w * h];
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = argb[y * w + x];
				alpha[y * w + x] = (byte) (p >>> 24);
				row[x] = (grayscale ? Utilities.rgb2grayscale(p) : p) & 0xFFFFFF;
			}
			data.setPixels(0, y, w, row, 0);
		}
		data.alphaData = alpha;
		return new Image(null, data);
	}
}
