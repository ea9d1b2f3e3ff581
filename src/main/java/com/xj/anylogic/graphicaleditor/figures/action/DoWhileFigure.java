/*
 * Paints a do-while loop: the superclass draws the loop, then one label goes on top, either the
 * trimmed comment when it has non-blank text or else the condition flattened onto one line.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.DoWhileLoop;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

/**
 * A do-while loop, labelled with its comment or, failing that, do ... while (condition).
 */
public class DoWhileFigure extends LoopFigure {

	private DoWhileLoop doWhileLoop;

	public DoWhileFigure(DoWhileLoop doWhileLoop) {
		super(doWhileLoop);
		this.doWhileLoop = doWhileLoop;
	}

	@Override
	public void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (doWhileLoop.getComment() != null && !doWhileLoop.getComment().trim().isEmpty()) {
			drawLoopText(graphics, doWhileLoop.getComment().trim(), FigureConstants.ACTIONCHART_COMMENT_COLOR);
		} else if (doWhileLoop.getConditionCode() != null && !doWhileLoop.getConditionCode().isEmpty()) {
			// Each run of line breaks, with the spaces around it, becomes one space, so a
			// condition of "a &&", a line break and "  b" shows as do ... while (a && b).
			drawLoopText(graphics, "do ... while (" + doWhileLoop.getConditionCode().replaceAll("\\s*[\\r\\n]+\\s*", " ").trim() + ")",
					ColorConstants.black);
		}
	}
}
