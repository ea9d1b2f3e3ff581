package com.xj.anylogic.graphicaleditor.figures.presentation3d;

import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureImages;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.graphics3d.Graphics2DRenderer;
import com.xj.anylogic.graphics3d.Renderer;
import com.xj.anylogic.graphics3d.RendererRegistry;
import com.xj.anylogic.graphics3d.RendererTarget;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AxisOrderEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3DColorMapping;
import com.xj.anylogic.util.ErrorHandlingUtils;
import com.xj.anylogic.util.FileUtils;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Color4f;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Figure class representing {@link Object3D} entities in AnyLogic diagrams.
 *
 */
public class Object3DFigure extends AbstractShapeFigure implements Disposable {

	/**
	 * Rectangle of the image {@link #image} in full-scale coordinates.
	 */
	private Rectangle renderedBounds = new Rectangle();

	/**
	 * The renderer object that render loaded 3D objects
	 */
	private Renderer renderer;

	/**
	 * Renderer used to render a "black layer" for warping algorithm. Created on first use.
	 */
	private Graphics2DRenderer blackLayer;

	/**
	 * Renderer used to render a "white layer" for warping algorithm. Created on first use.
	 */
	private Graphics2DRenderer whiteLayer;

	/**
	 * The rendered image of the 3D object with size matching the actual size on diagram.
	 */
	private Image image;

	/**
	 * Width of the image in pixels, might be different (less) than the image size originally rendered by {@link #renderer}
	 * if the full size exceeds screen width or height.
	 */
	private int imageWidth;

	/**
	 * Height of the image in pixels, might be different (less) than the image size originally rendered by {@link #renderer}
	 * if the full size exceeds screen width or height.
	 */
	private int imageHeight;

	protected Object3D model;

	/**
	 * The properties of the model element whose change requires updating the figure.
	 */
	private static final Set RELEVANT_PROPERTY_NAMES = Utilities.createHashSet(new String[] {"x", "y", "Rotation",
		"Scale", "File Name", "Axis Order", "3D Object Color Table"
	});

	List<Object3DColorMapping> colorMappings = new ArrayList<Object3DColorMapping>();

	public Object3DFigure(Object3D model) {
		super(model);
		this.model = model;

		// Cache "ignored" state
		cachedIgnored = isIgnored();
	}

	@Override
	public void paintFigure(Graphics graphics) {

		// The origin moves to the model point before rotating, so rotation turns around (x, y) and
		// renderedBounds is read relative to that point.
		graphics.translate((float)model.getX(), (float)model.getY());

		graphics.rotate(model.getRotation());

		graphics.setAntialias(SWT.ON);



		try {
			if (image != null) {
				// The whole image, possibly shrunk to fit the screen, is stretched back into
				// renderedBounds, which holds the full-scale size. So a 1920x500 image can fill a
				// 3840x1000 rectangle.
				graphics.drawImage(image, 0, 0, imageWidth, imageHeight, renderedBounds.x, renderedBounds.y, renderedBounds.width, renderedBounds.height);
				return;
			}

		} catch (Exception e) {
			// Paint failures are logged rather than rethrown, and the icon is drawn instead.
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
			// Fall through to draw the default icon
		}

		Image icon = FigureImages.OBJECT_3D.getImage(isIgnored());
		graphics.drawImage(icon, -icon.getBounds().width / 2, -icon.getBounds().height / 2);
	}

	/**
	 * Creates renderer object for the 3D object.
	 *
	 * @param object3D
	 *            the 3D object
	 * @return the renderer for the object's file
	 *
	 */
	private Renderer createRenderer(Object3D object3D) throws IOException {
		String fileName = FileUtils.makeAbsoluteFileName(object3D.getFileName(), object3D.getModel());

		InputStream inputStream = null;

		List colorTable = object3D.getColorTable();

		// A color table means the file is streamed through the color substitution into memory.
		// When nothing was substituted, inputStream stays null and the registry gets only the file
		// name.
		if (colorTable != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			boolean substituted;

			InputStream in = new FileInputStream(fileName);

			try {
				substituted = FileUtils.substitudeObject3DColorMappings(in, out, colorTable);
			} finally {
				// The file is closed in finally so the handle is released even if substitution
				// throws. Closing a ByteArrayOutputStream has no effect, so toByteArray still
				// works afterwards.
				in.close();

				out.flush();
				out.close();
			}

			if (substituted) {
				inputStream = new ByteArrayInputStream(out.toByteArray());
			}

			return RendererRegistry.createRenderer(fileName, inputStream);
		} else {
			return RendererRegistry.getRendererForFile(fileName);
		}
	}

	/**
	 * Value of {@link #isIgnored()} at the time of previous call to {@link #update()} method.
	 */
	private boolean cachedIgnored;

	/**
	 * Value of model's scale property at the time of previous call to {@link #update()} method.
	 */
	private float cachedScale;
	/**
	 * Value of model's axis order property at the time of previous call to {@link #update()} method.
	 */
	private AxisOrderEnum cachedAxisOrder;

	/**
	 * File name of the loaded 3D object, or null when the renderer has to be recreated.
	 */
	private String cachedFileName;

	/**
	 * Color black for invariant warped image
	 */
	private static final Color4f BLACK = new Color4f(0f, 0f, 0f, 1f);

	/**
	 * Color white for invariant warped image
	 */
	private static final Color4f WHITE = new Color4f(1f, 1f, 1f, 1f);

	@Override
	public void update() {
		// This is computed before the cached fields below are overwritten, because those fields
		// are the baseline for the comparison.
		boolean changed = hasChanged();
		if (changed) {
			// Save current state of the object for future changes detection
			cachedIgnored = isIgnored();
			cachedScale = model.getScale();
			cachedAxisOrder = model.getAxisOrder();
			// A null file name makes the block below recreate the renderer.
			cachedFileName = null;
			disposeImage(image);
			renderedBounds = new Rectangle();
			// Element references are copied so hasChanged can compare by identity. A null table
			// leaves the previous copy in place.
			if (model.getColorTable() != null) {
				colorMappings.clear();
				colorMappings.addAll(model.getColorTable());
			}
		}

		try {
			if (cachedFileName == null) {
				renderer = createRenderer(model);
				cachedFileName = model.getFileName();
			}

			if (renderer != null && renderer.isValid()) {
				if (blackLayer == null) {
					blackLayer = new Graphics2DRenderer();
					whiteLayer = new Graphics2DRenderer();
				}

				java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

				Rectangle renderedRect = new Rectangle(renderer.getScaledBounds(model.getAxisOrder().ordinal(), model.getScale()));
				// The unscaled rectangle is kept for renderedBounds, so hit-testing and drawing
				// use the full size.
				Rectangle savedRenderedRect = new Rectangle(renderedRect);
				// The image is limited to the screen size. For example, 3840x1000 on a 1920x1080
				// screen gives a ratio of 2.0 and a 1920x500 image.
				double ratio = Math.max((double) renderedRect.width / screenSize.width,
						(double) renderedRect.height / screenSize.height);
				if (ratio > 1.0) {
					renderedRect.performScale(1 / ratio);
				}

				imageWidth = renderedRect.width;
				imageHeight = renderedRect.height;

				// Re-rendering happens only on a change. Since a change resets renderedBounds to
				// an empty rectangle, any non-empty rectangle re-renders.
				if (!renderedRect.equals(renderedBounds) && changed) {
					// Without native transparency, the object is rendered over black and over
					// white, and renderInvariantImage combines the two layers into the image.
					if (RendererTarget.NATIVE_TRANSPARENCY) {
						blackLayer.prepareRendering(renderedRect.width, renderedRect.height);
						renderer.render(blackLayer.getGraphics2D(), model.getAxisOrder().ordinal(), renderedRect.width,
								renderedRect.height);
						image = blackLayer.renderImage(isIgnored());
					} else {
						blackLayer.prepareRendering(renderedRect.width, renderedRect.height);
						renderer.render(blackLayer.getGraphics2D(), model.getAxisOrder().ordinal(), renderedRect.width,
								renderedRect.height, BLACK);
						whiteLayer.prepareRendering(renderedRect.width, renderedRect.height);
						renderer.render(whiteLayer.getGraphics2D(), model.getAxisOrder().ordinal(), renderedRect.width,
								renderedRect.height, WHITE);

						image = Graphics2DRenderer.renderInvariantImage(blackLayer, whiteLayer);
					}
					renderedBounds = savedRenderedRect;
				}
			}
			if (image != null) {
				double[] xs = new double[4];
				double[] ys = new double[4];
				// The corners go top-left, top-right, bottom-right, bottom-left, in the parent's
				// coordinates.
				xs[0] = xs[3] = model.getX() + renderedBounds.x;
				xs[1] = xs[2] = model.getX() + renderedBounds.x + renderedBounds.width;
				ys[0] = ys[1] = model.getY() + renderedBounds.y;
				ys[2] = ys[3] = model.getY() + renderedBounds.y + renderedBounds.height;

				// The points are interleaved as x0, y0, x1, y1, … because the Utilities point
				// helpers take that layout.
				double[] points = new double[xs.length + ys.length];
				boolean flag = true;
				int iX = 0;
				int iY = 0;
				for (int i = 0; i < points.length; i++) {
					if (flag) {
						points[i] = xs[iX++];
					} else {
						points[i] = ys[iY++];
					}
					flag = !flag;
				}

				// The order matters: rotate around the model point, convert to absolute through
				// the groups, then take the axis-aligned box of the four corners.
				Utilities.rotatePoints(points, model.getRotation(), model.getX(), model.getY());
				Utilities.convertToAbsolute(points, model.getGroup());
				Utilities.findBoundsOfPoints(bounds, points);

				return;
			}
		} catch (Throwable e) {
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);

			disposeImage(image);
		}
		// No rendered image: fall back to the default icon

		Image icon = FigureImages.OBJECT_3D.getImage(true);
		// Center the icon
		double leftX = model.getX() - icon.getBounds().width / 2;
		double topY = model.getY() - icon.getBounds().height / 2;
		// Right and bottom reach one pixel past the icon. A 16-pixel icon at x = 100 spans 92 to
		// 109.
		double rightX = model.getX() + icon.getBounds().width / 2 + 1;
		double bottomY = model.getY() + icon.getBounds().height / 2 + 1;
		// renderedBounds takes the icon rectangle so containsPoint hit-tests the icon area.
		renderedBounds.setLocation(-icon.getBounds().width / 2, -icon.getBounds().height / 2);
		renderedBounds.setSize(icon.getBounds().width, icon.getBounds().height);

		double[] xs = new double[4];
		double[] ys = new double[4];
		xs[0] = xs[3] = leftX;
		xs[1] = xs[2] = rightX;
		ys[0] = ys[1] = topY;
		ys[2] = ys[3] = bottomY;

		double[] points = new double[xs.length + ys.length];
		boolean flag = true;
		int iX = 0;
		int iY = 0;
		for (int i = 0; i < points.length; i++) {
			if (flag) {
				points[i] = xs[iX++];
			} else {
				points[i] = ys[iY++];
			}
			flag = !flag;
		}

		Utilities.rotatePoints(points, model.getRotation(), model.getX(), model.getY());
		Utilities.convertToAbsolute(points, model.getGroup());
		Utilities.findBoundsOfPoints(bounds, points);
	}

	/**
	 * The parameter shadows the field. The field is always cleared, whichever image is passed.
	 */
	private void disposeImage(Image image) {
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
		this.image = null;
	}

	/**
	 * Color mappings are compared by identity and position. A null color table never counts as a
	 * change. A null cached file name skips the file comparison.
	 */
	private boolean hasChanged() {
		List colorTable = model.getColorTable();
		if (colorTable != null) {
			if (colorTable.size() != colorMappings.size()) {
				return true;
			}

			for (int i = 0; i < colorTable.size(); i++) {
				if (colorTable.get(i) != colorMappings.get(i)) {
					return true;
				}
			}
		}

		return !(
				cachedIgnored == isIgnored() &&
				cachedScale == model.getScale() &&
				cachedAxisOrder == model.getAxisOrder() &&
				((cachedFileName == null) || cachedFileName.equals(model.getFileName()))
		);
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	@Override
	public Set getRelevantProperties() {
		return RELEVANT_PROPERTY_NAMES;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(double x, double y, int fringe) {
		// This reverses the transforms in update: absolute to group-relative, unrotate around the
		// model point, then shift so the point is relative to renderedBounds.
		double[] point = { x, y };
		Utilities.convertToRelative(point, model.getGroup());
		Utilities.rotatePoints(point, -model.getRotation(), model.getX(), model.getY());
		Utilities.translatePoints(point, -model.getX(), -model.getY());

		// The test is half-open, with fringe widening every side.
		if (point[0] >= renderedBounds.x - fringe && point[0] < renderedBounds.x + renderedBounds.width + fringe &&
			point[1] >= renderedBounds.y - fringe && point[1] < renderedBounds.y + renderedBounds.height + fringe)
		{
			return true;
		}

		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (image != null) {
			image.dispose();
		}
	}

}
