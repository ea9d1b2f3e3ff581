/*
 * Draws a collection variable as three overlapping rings in a triangle. Each ring is a dark
 * 11-pixel disc, a light 9-pixel disc and a 5-pixel core whose color depends on whether the
 * element is ignored. The figure is a fixed 18-pixel square whose top-left is 7 pixels up and left
 * of the model position, the same offset paintFigure translates by.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CollectionVariable;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class CollectionFigure extends AbstractSimpleFigure {

	private static final Color darkColor = ColorConstants.black;
	private static final Color lightColor = ColorConstants.white;

	/**
	 * Each ring's three discs share a centre: (5.5,5.5) top left, (12.5,9.5) top right and
	 * (5.5,12.5) bottom.
	 */
	private static final int[] darkOvalTopLeft = new int[] { 0, 0, 11, 11 };
	private static final int[] darkOvalTopRight = new int[] { 7, 4, 11, 11 };
	private static final int[] darkOvalBottom = new int[] { 0, 7, 11, 11 };

	private static final int[] lightOvalTopLeft = new int[] { 1, 1, 9, 9 };
	private static final int[] lightOvalTopRight = new int[] { 8, 5, 9, 9 };
	private static final int[] lightOvalBottom = new int[] { 1, 8, 9, 9 };

	private static final int[] colorOvalTopLeft = new int[] { 3, 3, 5, 5 };
	private static final int[] colorOvalTopRight = new int[] { 10, 7, 5, 5 };
	private static final int[] colorOvalBottom = new int[] { 3, 10, 5, 5 };

	private CollectionVariable variable;

	public CollectionFigure(CollectionVariable variable) {
		super(variable);
		this.variable = variable;
	}

	@Override
	public void paintFigure(Graphics g) {
		int dXY = 7;
		int size = dXY * 2;
		// size / 2 is 7, matching the offset used in update.
		g.translate((float) variable.getX() - size / 2, (float) variable.getY() - size / 2);
		g.setAntialias(SWT.ON);

		// All dark discs are filled before any light one, so each light disc covers the
		// overlapping part of its neighbours' dark discs and the three outlines merge into one
		// shape.
		g.setBackgroundColor(darkColor);
		g.fillOval(darkOvalTopLeft[0], darkOvalTopLeft[1], darkOvalTopLeft[2], darkOvalTopLeft[3]);
		g.fillOval(darkOvalTopRight[0], darkOvalTopRight[1], darkOvalTopRight[2], darkOvalTopRight[3]);
		g.fillOval(darkOvalBottom[0], darkOvalBottom[1], darkOvalBottom[2], darkOvalBottom[3]);

		g.setBackgroundColor(lightColor);
		g.fillOval(lightOvalTopLeft[0], lightOvalTopLeft[1], lightOvalTopLeft[2], lightOvalTopLeft[3]);
		g.fillOval(lightOvalTopRight[0], lightOvalTopRight[1], lightOvalTopRight[2], lightOvalTopRight[3]);
		g.fillOval(lightOvalBottom[0], lightOvalBottom[1], lightOvalBottom[2], lightOvalBottom[3]);

		// The core color is the only part that changes when the element is ignored.
		g.setBackgroundColor(FigureColors.COLLECTION_COLOR.getColor(isIgnored()));
		g.fillOval(colorOvalTopLeft[0], colorOvalTopLeft[1], colorOvalTopLeft[2], colorOvalTopLeft[3]);
		g.fillOval(colorOvalTopRight[0], colorOvalTopRight[1], colorOvalTopRight[2], colorOvalTopRight[3]);
		g.fillOval(colorOvalBottom[0], colorOvalBottom[1], colorOvalBottom[2], colorOvalBottom[3]);
	}

	@Override
	public void update() {
		int dXY = 7;
		// The dark discs reach 7 + 11 = 18 pixels in both directions, so the 18x18 bounds hold the
		// whole drawing.
		bounds.setPreciseBounds(variable.getX() - dXY, variable.getY() - dXY, 18.0, 18.0);
	}
}
