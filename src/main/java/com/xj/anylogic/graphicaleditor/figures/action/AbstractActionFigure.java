package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.action.LocalVariable;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.widgets.Display;

/**
 * Base of the action chart block figures. A block is centred on the element's x with its top at
 * the element's y. The figure also draws the link coming into the block: from below everything
 * hanging from the element before it, from the bottom of the loop whose body it starts, or from the
 * side or the bottom of the decision whose branch it starts.
 */
public abstract class AbstractActionFigure extends AbstractShapeFigure {

	protected static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "Width", "Height",
			"Fill Color", "Comment for Code", "Decision Link to Previous Element", "Decision Link to Next Element", "True Action",
			"False Action", "Fisrt element of loop body", "Appearance of Decision Elements");

	private AbstractActionElement action;
	/** The incoming link as x,y pairs ending on the top of the block; empty without one. */
	private int[] link = new int[0];

	protected AbstractActionFigure(AbstractActionElement action) {
		super(action);
		this.action = action;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	/** Bounds of the block and of the incoming link, with room for the arrow head. */
	@Override
	public void update() {
		link = createLink();
		bounds.setPreciseBounds(action.getX() - action.getWidth() / 2, action.getY(), action.getWidth(), action.getHeight());
		for (int i = 0; i < link.length; i += 2) {
			bounds.union(new PrecisionPoint(link[i], link[i + 1]));
		}
		bounds.expand(5, 2);
		createFillColor(action.getFillColor());
	}

	private int[] createLink() {
		AbstractActionElement previous = action.getPrevious();
		if (previous == null) {
			return new int[0];
		}
		int tx = (int) Math.round(action.getX()), ty = (int) Math.round(action.getY());
		double sx = previous.getX(), sy;
		if (previous.getNext() == action) {
			sy = previous.getY() + ActionChartHelper.getElementHeight(previous);
		} else if (previous instanceof Decision && Math.abs(action.getX() - previous.getX()) >= 1) {
			// A branch beside the decision leaves from the corner on its side.
			int side = (int) Math.round(sx + Math.signum(action.getX() - sx) * previous.getWidth() / 2);
			int mid = (int) Math.round(previous.getY() + previous.getHeight() / 2);
			return new int[] { side, mid, tx, mid, tx, ty };
		} else {
			sy = previous.getY() + previous.getHeight();
		}
		int x0 = (int) Math.round(sx), y0 = (int) Math.round(sy);
		if (x0 == tx) {
			return new int[] { x0, y0, tx, ty };
		}
		int mid = (y0 + ty) / 2;
		return new int[] { x0, y0, x0, mid, tx, mid, tx, ty };
	}

	/** Draws the incoming link with an arrow head on the top of the block. */
	protected void paintLink(Graphics g) {
		if (link.length == 0) {
			return;
		}
		g.setForegroundColor(FigureConstants.ACTIONCHART_LINE_COLOR);
		g.drawPolyline(link);
		int x = link[link.length - 2], y = link[link.length - 1];
		g.drawLine(x, y - 1, x - 4, y - 9);
		g.drawLine(x, y - 1, x + 4, y - 9);
	}

	/** Diagonal gradient from the light to the normal block colour; the caller disposes it. */
	protected Pattern createPattern(int x1, int y1, int x2, int y2) {
		return new Pattern(Display.getCurrent(), x1, y1, x2, y2, FigureColors.ACTIONCHART_LIGHT_COLOR.getColor(isIgnored()), getAlpha(),
				FigureConstants.ACTIONCHART_COLOR, getAlpha());
	}

	/**
	 * Paints the incoming link, moves the origin to the element's centre top and fills and outlines
	 * the element's block there.
	 */
	protected void paintShape(Graphics g) {
		Path shape = createOutline(action, (float) action.getWidth(), (float) action.getHeight());
		g.setAntialias(SWT.ON);
		g.setLineStyle(SWT.LINE_SOLID);
		g.setLineWidth(1);
		paintLink(g);
		g.translate((float) action.getX(), (float) action.getY());
		if (fillColor != null) {
			g.setBackgroundColor(fillColor);
			g.setAlpha(fillColorAlpha);
			g.fillPath(shape);
			g.setAlpha(getAlpha());
		} else {
			Pattern p = createPattern((int) action.getWidth() / 2, 0, -(int) action.getWidth() / 2, (int) action.getHeight());
			g.setBackgroundPattern(p);
			g.fillPath(shape);
			p.dispose();
		}
		g.setForegroundColor(FigureConstants.ACTIONCHART_LINE_COLOR);
		g.drawPath(shape);
		shape.dispose();
	}

	/**
	 * The outline of an element's block of the given size around its centre top: a capsule for the
	 * start, the return and the break, a rounded rectangle for code, a diamond for a decision, a
	 * slanted box for a local variable and a hexagon for a loop.
	 */
	public static Path createOutline(AbstractActionElement e, float w, float h) {
		Path path = new Path(Display.getCurrent());
		if (e instanceof Decision) {
			addPolygon(path, 0, 0, w / 2, h / 2, 0, h, -w / 2, h / 2);
		} else if (e instanceof LocalVariable) {
			addPolygon(path, -w / 2 + h / 3, 0, w / 2, 0, w / 2 - h / 3, h, -w / 2, h);
		} else if (e instanceof AbstractLoop) {
			addPolygon(path, w / 2 - h / 3, 0, w / 2, h / 2, w / 2 - h / 3, h, -w / 2 + h / 3, h, -w / 2, h / 2, -w / 2 + h / 3, 0);
		} else {
			float r = Math.min(e instanceof Code ? FigureConstants.CODE_ANGLE_RADIUS : h / 2, Math.min(w, h) / 2);
			path.addArc(-w / 2, 0, 2 * r, 2 * r, 90, 90);
			path.addArc(-w / 2, h - 2 * r, 2 * r, 2 * r, 180, 90);
			path.addArc(w / 2 - 2 * r, h - 2 * r, 2 * r, 2 * r, 270, 90);
			path.addArc(w / 2 - 2 * r, 0, 2 * r, 2 * r, 0, 90);
		}
		path.close();
		return path;
	}

	private static void addPolygon(Path path, float... points) {
		path.moveTo(points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
	}

	/**
	 * Draws the comment in the comment colour or, without one, the text in black, centred in the
	 * block less the margin on each side, after the origin was moved to the centre top. Text wider
	 * than the room starts at its left and is clipped.
	 */
	protected void paintText(Graphics g, String text, Font font, int margin) {
		Color color = ColorConstants.black;
		if (action.getComment() != null && !action.getComment().trim().isEmpty()) {
			text = action.getComment().trim();
			color = FigureConstants.ACTIONCHART_COMMENT_COLOR;
		}
		if (text == null || text.isEmpty()) {
			return;
		}
		int room = (int) action.getWidth() - 2 * margin, height = (int) action.getHeight();
		Dimension extents = FigureUtilities.getTextExtents(text, font);
		g.setFont(font);
		g.setForegroundColor(color);
		g.clipRect(new Rectangle(-room / 2, 0, room, height));
		g.drawText(text, extents.width > room ? -room / 2 : -extents.width / 2, (height - extents.height) / 2);
	}
}
