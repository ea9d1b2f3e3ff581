/*
 * Draws the drag feedback for a scale marker: a horizontal bar of the scaled width with an upright
 * tick at each end, and the width-in-units label after it, all rotated about the marker's
 * position. paintFigure and getBounds both read the editable scale and the inherited scale factor.
 * getBounds rotates the same corner frame, so the reported area covers the bar and label at any
 * rotation.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableScale;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.ScaleFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class ScaleFeedback extends AbstractFeedback {
	
	private EditableScale editableScale;
	/**
	 * Reused by every getBounds call to hold the rotated box before it is copied into the
	 * inherited integer bounds.
	 */
	private PrecisionRectangle preciseBounds=new PrecisionRectangle();

	public ScaleFeedback(EditableScale editableScale) {
		super();
		this.editableScale=editableScale;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// A throwaway GC on the current display supplies the average character width, used as the
		// gap between the bar's end and the label; it is disposed before any drawing.
		GC gc=new GC(Display.getCurrent());
		FontMetrics fontMetrics=gc.getFontMetrics();
		int charWidth=fontMetrics.getAverageCharWidth();
		gc.dispose();
		
		float shiftX = (float) (editableScale.getX() * scale);
		float shiftY = (float) (editableScale.getY() * scale);
		g.translate(shiftX, shiftY);
		g.rotate(editableScale.getRotation());
		
		// Shifts down by half the marker height so the bar runs along the middle of the marker's
		// box.
		g.translate(0, (float)(editableScale.getHeight() * scale / 2.));
		double lineWidth = editableScale.getWidth() * scale;
		g.drawLine(0, 0, (int) lineWidth, 0);
		int valueSize = 8;
		g.drawLine(0, -valueSize, 0, valueSize);
		g.drawLine((int) lineWidth, -valueSize, (int) lineWidth, valueSize);
		g.drawText(Utilities.formatDoulbe(editableScale.getWidthInUnits()), (int) (lineWidth + charWidth), ScaleFigure.LABEL_POSITION_Y);
	}

	@Override
	public Rectangle getBounds() {
		GC gc=new GC(Display.getCurrent());
		Point textExtent = gc.textExtent(Utilities.formatDoulbe(editableScale.getWidthInUnits()));
		gc.dispose();
		
		double margins = 10;
		double labelWidth = textExtent.x + ScaleFigure.CHAR_WIDTH + margins;
		double labelHeight = margins
				+ Math.abs(ScaleFigure.LABEL_POSITION_Y);

		double minX = editableScale.getX() * scale - margins;
		double maxX = editableScale.getX() * scale + editableScale.getWidth()
				* scale + labelWidth;
		double minY = editableScale.getY() * scale - labelHeight;
		double maxY = editableScale.getY() * scale + labelHeight;

		double points[] = { minX, minY, maxX, minY, maxX, maxY, minX, maxY };
		Utilities.rotatePoints(points, editableScale.getRotation(), editableScale.getX()
				* scale, editableScale.getY() * scale);

		Utilities.findBoundsOfPoints(preciseBounds, points);
		bounds.setBounds(preciseBounds);
		return bounds;
	}

	

}
