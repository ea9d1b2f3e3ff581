/*
 * Paints a text shape and hit-tests it. update builds the SWT font, splits the text at line
 * breaks, measures each line and the line height, and bounds the rotated box of all lines.
 * paintFigure and containsPoint reuse these measurements, shifting each line by alignmentFactor
 * times its own width. The figure owns the font and releases it on each update and in dispose.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AlignmentEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Text;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * A text shape: its lines in its font and colour, aligned left, centred or right at the position,
 * the first line's top at the position, turned by the rotation about the position.
 */
public class TextFigure extends AbstractShapeFigure {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "Rotation", "Text", "Font",
			"Alignment", "Color");

	private Text text;
	private Font font;
	private String[] lines = new String[0];
	private int[] lineWidths = new int[0];
	private int lineHeight;

	public TextFigure(Text text) {
		super(text);
		this.text = text;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	/** -0.5 for centred text and -1 for right-aligned text: the share of a line left of x. */
	private double alignmentFactor() {
		return text.getAlignment() == AlignmentEnum.CENTER ? -0.5 : text.getAlignment() == AlignmentEnum.RIGHT ? -1 : 0;
	}

	@Override
	public void update() {
		disposeFont();
		com.xj.anylogic.objectmodel.elements.graphical.Font f = text.getFont();
		// The model size is in pixels; SWT takes points.
		int points = Math.max(1, Math.round(f.getSize() * 72f / Display.getDefault().getDPI().y));
		// Only the bold and italic bits of the style are kept.
		font = new Font(Display.getDefault(), f.getName(), points, f.getStyle() & (SWT.BOLD | SWT.ITALIC));
		// The limit of -1 keeps trailing empty lines, so "a" followed by a line break gives two
		// lines and the box counts both; null text shows as null.
		lines = String.valueOf(text.getText()).split("\n", -1);
		lineWidths = new int[lines.length];
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			lineWidths[i] = FigureUtilities.getTextExtents(lines[i], font).width;
			width = Math.max(width, lineWidths[i]);
		}
		lineHeight = FigureUtilities.getFontMetrics(font).getHeight();
		// The box's left edge follows the widest line: centred text 100 wide at x 50 starts at 0.
		double x = text.getX(), y = text.getY(), left = x + alignmentFactor() * width;
		double[] corners = { left, y, left + width, y, left + width, y + lineHeight * lines.length, left, y + lineHeight * lines.length };
		Utilities.rotatePoints(corners, text.getRotation(), x, y);
		Utilities.convertToAbsolute(corners, text.getGroup());
		Utilities.findBoundsOfPoints(bounds, corners);
		bounds.expand(1, 1);
		createLineColor(text.getColor());
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) text.getX(), (float) text.getY());
		g.rotate(text.getRotation());
		g.setFont(font);
		if (lineColor != null) {
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
		} else {
			g.setForegroundColor(ColorConstants.black);
		}
		for (int i = 0; i < lines.length; i++) {
			g.drawText(lines[i], (int) Math.round(alignmentFactor() * lineWidths[i]), i * lineHeight);
		}
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] p = { x, y };
		Utilities.convertToRelative(p, text.getGroup());
		// Reverses update: the point goes from absolute into the group's frame, then is turned
		// back about the position.
		Utilities.rotatePoints(p, -text.getRotation(), text.getX(), text.getY());
		double dx = p[0] - text.getX(), dy = p[1] - text.getY();
		for (int i = 0; i < lines.length; i++) {
			double left = alignmentFactor() * lineWidths[i];
			// A hit lies within one line's box widened by the tolerance on every side, so an empty
			// line still answers near x.
			if (dx >= left - tolerance && dx <= left + lineWidths[i] + tolerance && dy >= i * lineHeight - tolerance
					&& dy <= (i + 1) * lineHeight + tolerance) {
				return true;
			}
		}
		return false;
	}

	private void disposeFont() {
		if (font != null && !font.isDisposed()) {
			font.dispose();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		disposeFont();
	}
}
