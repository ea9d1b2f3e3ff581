/*
 * Paints a capsule labelled "break" using the shared block drawing.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.Break;

import org.eclipse.draw2d.Graphics;

/**
 * A break block: a capsule with "break".
 */
public class BreakFigure extends AbstractActionFigure {

	public BreakFigure(Break element) {
		super(element);
	}

	@Override
	protected void paintFigure(Graphics g) {
		paintShape(g);
		// A non-blank comment replaces the fixed word.
		paintText(g, "break", FigureConstants.ACTIONCHART_STRONG_CODE_FONT, FigureConstants.ACTIONCHART_CODE_HPADDING);
	}
}
