/*
 * Draws a final state as a 16-unit circle with a filled 8-unit disk inside it, centered on the
 * model's x and y. update sets precise bounds of the same square plus one unit, and x and y are
 * the only relevant properties.
 */
package com.xj.anylogic.graphicaleditor.figures.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.FinalState;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class FinalStateFigure extends AbstractFigure {

	private FinalState finalState;

	public FinalStateFigure(FinalState finalState) {
		super(finalState);
		this.finalState = finalState;
	}

	@Override
	public void paintFigure(Graphics g) {
		// Subtracting 8, half the 16-unit circle, makes x and y the circle's center.
		g.translate((float) finalState.getX() - 8, (float) finalState.getY() - 8);

		g.setAntialias(SWT.ON);
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setLineWidth(1);

		g.setForegroundColor(ColorConstants.black);
		g.drawOval(0, 0, 16, 16);
		// The inner disk is drawn half a unit further right and down than the outline.
		g.translate(0.5f, 0.5f);

		g.setBackgroundColor(ColorConstants.black);
		int inset = 4;
		// size = 16 - 2 * 4 = 8, so the disk runs from 4 to 12 and sits centered inside the outer
		// circle.
		int size = 16 - 2 * inset;
		g.fillOval(inset, inset, size, size);
	}

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y" });

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		int size = 8;
		// The bounds run from 8 units left of and above the center, and are 17 wide and high: the
		// 16-unit circle plus one unit.
		bounds.setPreciseBounds(finalState.getX() - size, finalState.getY() - size, size + 8 + 1, size + 8 + 1);
	}

}
