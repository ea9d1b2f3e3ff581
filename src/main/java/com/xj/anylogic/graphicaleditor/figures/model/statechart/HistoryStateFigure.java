/*
 * Draws a history state as a 16-unit circle containing the letter H, with an extra asterisk-like
 * mark at the top right when the type is deep. update sets the bounds 8 units up and left of the
 * model's x and y, and paintFigure draws from that bounds corner, so update must have run first.
 * Type is in the relevant properties along with x and y.
 */
package com.xj.anylogic.graphicaleditor.figures.model.statechart;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.HistoryState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.HistoryStateTypeEnum;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class HistoryStateFigure extends AbstractFigure {

	private HistoryState historyState;

	public HistoryStateFigure(HistoryState historyState) {
		super(historyState);
		this.historyState = historyState;
	}

	@Override
	public void paintFigure(Graphics g) {
		// Uses the bounds corner rather than the model position, so the drawing follows whatever
		// update last set.
		g.translate(bounds.x, bounds.y);
		g.setAntialias(SWT.ON);
		g.setLineWidth(1);
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setForegroundColor(ColorConstants.black);

		g.drawOval(0, 0, 16, 16);

		int inset = 4;

		int side1 = 16 - inset;
		int side2 = 6;
		int side3 = 16 - side2;
		int middle = 16 / 2;

		// The two uprights of the H are at 6 and 10 and run from 4 to 12, and the crossbar sits at
		// 8, the middle of the circle.
		g.drawLine(side2, inset, side2, side1);
		g.drawLine(side3, inset, side3, side1);
		g.drawLine(side2, middle, side3, middle);
		// getType() must not return null here, because equals is called on its result.
		if (historyState.getType().equals(HistoryStateTypeEnum.deep)) {
			// The mark fits in a 4 by 4 area starting at 12, near the circle's top right: two
			// crossing diagonals and a vertical stroke.
			g.translate(12, 0);
			int size = 4;
			g.drawLine(0, 1, size, 3);
			g.drawLine(0, 3, size, 1);
			g.drawLine(size / 2, 0, size / 2, size);
		}
	}

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y", "Type" });

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		int size = 8;
		// The bounds are 17 by 17 starting 8 units left of and above x and y: the 16-unit circle
		// plus one unit.
		bounds.setPreciseBounds(historyState.getX() - size, historyState.getY() - size, size + 8 + 1, size + 8 + 1);
	}

}
