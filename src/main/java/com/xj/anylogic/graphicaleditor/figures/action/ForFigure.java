/*
 * Paints a for loop: the superclass draws the loop, then one label goes on top. The label is the
 * trimmed comment if it has non-blank text, else the condition code in black inside for (...).
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.ForLoop;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

/**
 * A for loop, labelled with its comment or, failing that, its header: for (condition).
 */
public class ForFigure extends LoopFigure {

	private ForLoop forLoop;

	public ForFigure(ForLoop forLoop) {
		super(forLoop);
		this.forLoop = forLoop;
	}

	@Override
	public void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (forLoop.getComment() != null && !forLoop.getComment().trim().isEmpty()) {
			drawLoopText(graphics, forLoop.getComment().trim(), FigureConstants.ACTIONCHART_COMMENT_COLOR);
		} else if (forLoop.getConditionCode() != null && !forLoop.getConditionCode().isEmpty()) {
			// Line breaks and the spaces around them collapse to one space, keeping the header on
			// one line; a condition of only spaces shows as for ().
			drawLoopText(graphics, "for (" + forLoop.getConditionCode().replaceAll("\\s*[\\r\\n]+\\s*", " ").trim() + ")", ColorConstants.black);
		}
	}
}
