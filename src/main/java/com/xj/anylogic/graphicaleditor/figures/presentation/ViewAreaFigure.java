package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaAlignmentEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.graphics.Transform;

/**
 * A view area: a pin at its position pointing to the aligned corner (down for the centre), with
 * the area's title (or name), and the dashed frame of the area when it scales the view. The pin and the name
 * keep their screen size when zoomed in.
 */
public class ViewAreaFigure extends AbstractFigure implements ZoomListener {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "Width", "Height", "Name", "Title",
			"Align To", "View Area Scaling");
	private static final int[] DASH = { 4, 3 };

	private ViewArea area;
	private double zoom = 1;

	public ViewAreaFigure(ViewArea area) {
		super(area);
		this.area = area;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	/** The title, or the name when there is no title. */
	private String getCaption() {
		return area.getTitle() == null || area.getTitle().isEmpty() ? String.valueOf(area.getName()) : area.getTitle();
	}

	/** Whether the area sets the zoom from its size, so its frame matters. */
	private boolean isScaling() {
		return area.getAreaScaling() != ViewAreaScalingEnum.NONE && area.getAreaScaling() != ViewAreaScalingEnum.SPECIFIED_ZOOM;
	}

	/** The frame's top-left corner relative to the position: the position is the aligned corner. */
	private double[] frameOrigin() {
		ViewAreaAlignmentEnum align = area.getAlignTo();
		double w = area.getWidth(), h = area.getHeight();
		if (align == ViewAreaAlignmentEnum.CENTER) {
			return new double[] { -w / 2, -h / 2 };
		}
		boolean right = align == ViewAreaAlignmentEnum.TOP_RIGHT || align == ViewAreaAlignmentEnum.BOTTOM_RIGHT;
		boolean bottom = align == ViewAreaAlignmentEnum.BOTTOM_LEFT || align == ViewAreaAlignmentEnum.BOTTOM_RIGHT;
		return new double[] { right ? -w : 0, bottom ? -h : 0 };
	}

	@Override
	public void update() {
		double s = 1 / zoom;
		Dimension text = FigureUtilities.getTextExtents(getCaption(), FigureConstants.LABEL_FONT);
		bounds.setPreciseBounds(area.getX() - 25 * s, area.getY() - 25 * s, (text.width + 60) * s, 50 * s);
		if (isScaling()) {
			double[] o = frameOrigin();
			bounds.union(new PrecisionRectangle(area.getX() + o[0] - 1, area.getY() + o[1] - 1, area.getWidth() + 2, area.getHeight() + 2));
		}
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) area.getX(), (float) area.getY());
		g.setForegroundColor(FigureColors.VIEAREA_COLOR1.getColor(isIgnored()));
		g.setLineWidth(1);
		if (isScaling()) {
			double[] o = frameOrigin();
			g.setLineStyle(SWT.LINE_CUSTOM);
			g.setLineDash(DASH);
			g.drawRectangle((int) o[0], (int) o[1], (int) area.getWidth(), (int) area.getHeight());
			g.setLineStyle(SWT.LINE_SOLID);
		}
		g.scale(1 / zoom);
		g.setFont(FigureConstants.LABEL_FONT);
		g.drawText(getCaption(), 10, -22);
		float[] dot = { 0, -15 }; // the centre of the white dot
		Path pin = pin(area.getAlignTo(), dot);
		g.setBackgroundColor(FigureColors.VIEAREA_COLOR2.getColor(isIgnored()));
		g.fillPath(pin);
		g.drawPath(pin);
		pin.dispose();
		g.setBackgroundColor(ColorConstants.white);
		g.translate(dot[0], dot[1] + 15);
		g.fillOval(FigureConstants.VIEWAREA_OVAL_RECTANGLE);
		g.drawOval(FigureConstants.VIEWAREA_OVAL_RECTANGLE);
	}

	/**
	 * The pin's path pointing to the aligned corner (down for the centre); the point in dot is turned
	 * with it. The points are turned, not the GC: GTK breaks the whole frame for a stroke under a GC
	 * turned by 45 or 135 degrees.
	 */
	public static Path pin(ViewAreaAlignmentEnum align, float[] dot) {
		Transform turn = new Transform(null);
		if (align == ViewAreaAlignmentEnum.TOP_LEFT) {
			turn.translate(2, 2);
			turn.rotate(135);
		} else if (align == ViewAreaAlignmentEnum.TOP_RIGHT) {
			turn.translate(-2, 2);
			turn.rotate(-135);
		} else if (align == ViewAreaAlignmentEnum.BOTTOM_LEFT) {
			turn.translate(2, -2);
			turn.rotate(45);
		} else if (align == ViewAreaAlignmentEnum.BOTTOM_RIGHT) {
			turn.translate(-2, -2);
			turn.rotate(-45);
		}
		PathData data = FigureConstants.VIEWAREA_PATH.getPathData();
		turn.transform(data.points);
		turn.transform(dot);
		turn.dispose();
		return new Path(null, data);
	}

	/** Below zoom 1 the pin shrinks with the drawing; above it stays at screen size. */
	@Override
	public void zoomChanged(double newZoom) {
		zoom = Math.max(1, newZoom);
		update();
		repaint();
	}
}
