/*
 * Draws text feedback as one horizontal line per text line at its baseline, each as wide as the
 * measured line and shifted by the alignment, and reports the rotated box of the whole text.
 * Measurements come from an AWT font built from the model's font and are cached in fields.
 * paintFigure and getBounds refresh them when the model's font or text no longer equals the cached
 * copy, and a font change also re-measures the text.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableText;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.Font;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AlignmentEnum;

import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class TextFeedback extends AbstractFeedback {

	private EditableText editableText;
	private Font font;
	private float lineHeight;
	private float ascent;
	/**
	 * Width of each line in unscaled units, indexed like the split text; textWidth holds their
	 * maximum, and textHeight holds the line count times the rounded line height.
	 */
	private double[] lineWidths;
	private String text;
	private double textWidth;
	private double textHeight;
	private java.awt.Font awtFont;

	public TextFeedback(EditableText editableText) {
		super();
		this.editableText = editableText;
	}
	
	private void updateFont(FontRenderContext frc){
		font = editableText.getModel().getFont();
		awtFont = new java.awt.Font(font.getName(), font.getStyle(),
				font.getSize());

		if (frc == null) {
			// With no context given, one with an identity transform, anti-aliasing on and
			// fractional metrics off is used.
			frc = new FontRenderContext(new AffineTransform(), true, false);
		}
		// Set current font and line height
		ascent = awtFont.getLineMetrics("A", frc).getAscent();
		lineHeight = awtFont.getLineMetrics("A", frc).getHeight();

		updateText(frc);
	}

	private void updateText(FontRenderContext frc){
		text = editableText.getModel().getText();
		// A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the empty last
		// line still counts toward textHeight.
		String[] lines = text.split("\n", -1);

		if (frc == null) {
			frc = new FontRenderContext(new AffineTransform(), true, false);
		}

		// Calculate widths of every line
		textHeight = 0;
		textWidth = 0;
		lineWidths = new double[lines.length];
		for (int i = 0; i < lineWidths.length; i++) {
			String text = lines[i];
			lineWidths[i] = awtFont.getStringBounds(text, frc).getWidth();
			textWidth = Math.max(textWidth, lineWidths[i]);
			textHeight += (double) Math.round(lineHeight);
		}
	}

	@Override
	protected void paintFigure(Graphics g) {
		int shiftX = Utilities.doubleToInteger(
				editableText.getX() * scale);
		int shiftY = Utilities.doubleToInteger(
				editableText.getY() * scale);
		g.translate(shiftX, shiftY);
		g.rotate(editableText.getRotation());
		
		if(font == null || !font.equals(editableText.getModel().getFont())){
			updateFont(null);
		}
		
		if(text == null || !text.equals(editableText.getModel().getText())){
			updateText(null);
		}
		
		
		// get start positions for every line depends on the alignment
		double alignmentFactor = 0;
		// The factor shifts each line left by a fraction of its own width: 0 for left, -0.5 for
		// centre and -1 for right. A 40-unit centred line at scale 1 therefore runs from -20 to
		// 20.
		if (editableText.getModel().getAlignment() == AlignmentEnum.CENTER){
			alignmentFactor = -0.5;
		}else if(editableText.getModel().getAlignment() == AlignmentEnum.RIGHT){
			alignmentFactor = -1;
		}
		for (int i = 0; i < lineWidths.length; i++) {
			double lineWidth = lineWidths[i] * scale;
			double x = alignmentFactor * lineWidth;
			// The baseline of line i is the ascent plus i line heights below the text's origin.
			double y = ascent * scale + lineHeight * scale * i;
			g.drawLine(Utilities.doubleToInteger(x), Utilities.doubleToInteger(y), Utilities.doubleToInteger((x
					+ lineWidth)), Utilities.doubleToInteger(y));
		}
	}
	

	@Override
	public Rectangle getBounds() {
		// Create font and fontRenderContext
		if(font == null || !font.equals(editableText.getModel().getFont())){
			updateFont(null);
		}
		
		if(text == null || !text.equals(editableText.getModel().getText())){
			updateText(null);
		}
		
		int handleSize = Utilities.doubleToInteger((textWidth + textHeight) * scale);
		AlignmentEnum alignment = editableText.getModel().getAlignment();
		double alignmentFactor = 0;
		switch (alignment) {
		case LEFT:
			alignmentFactor = 0.0d;
			break;
		case CENTER:
			alignmentFactor = 0.5d;
			break;
		case RIGHT:
			alignmentFactor = 1.0d;
			break;
		}
		// Precise bounds
		double preciseTextWidth = textWidth * scale;
		double preciseTextHeight = textHeight * scale;
		// Here the whole box shifts by the widest line's width times the alignment factor. Its
		// four corners are then rotated about the scaled anchor, and the axis-aligned box around
		// them becomes the result.
		double minX = editableText.getX()
				* scale - alignmentFactor * preciseTextWidth;
		double maxX = minX + preciseTextWidth;
		double minY = editableText.getY() * scale;
		double maxY = minY + preciseTextHeight;
		double points[] = {minX, minY, maxX, minY, maxX, maxY, minX, maxY};
		Utilities.rotatePoints(points, editableText.getRotation(), editableText.getX()
				* scale, editableText.getY() * scale);
		
		PrecisionRectangle preciseBounds = new PrecisionRectangle();
		Utilities.findBoundsOfPoints(preciseBounds, points);
		
		
		bounds.x = (Utilities.doubleToInteger(editableText.getX() * scale)
				- handleSize);
		bounds.y = (Utilities.doubleToInteger(editableText.getY() * scale)
				- handleSize);
		bounds.width = 2 * handleSize;
		bounds.height = 2 * handleSize;
		
		bounds.setBounds(preciseBounds);
		
		return bounds;
	}

	

}
