/*
 * Paints a while loop as a LoopFigure block, then labels it with its comment or, failing that, its
 * condition text.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.WhileLoop;
import com.xj.anylogic.objectmodel.elements.util.ActionChartPresentationUtils;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

public class WhileFigure extends LoopFigure {
	WhileLoop whileLoop;
	
	public WhileFigure(WhileLoop whileLoop) {
		super(whileLoop);
		
		this.whileLoop = whileLoop;
	}

	public void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		
		String text = null;
		Color color = ColorConstants.black;
		// A non-blank comment takes precedence and is drawn in the comment colour. Otherwise
		// non-empty condition code is drawn in black; with neither, no text is drawn.
		if (whileLoop.getComment() != null && whileLoop.getComment().trim().length() > 0) {
			text = ActionChartPresentationUtils.breakCommentString(whileLoop);
			color = FigureConstants.ACTIONCHART_COMMENT_COLOR;
		} else if (whileLoop.getConditionCode() != null && !"".equals(whileLoop.getConditionCode())) {
			text = ActionChartPresentationUtils.getWhileLoopText(whileLoop);
		}
		if (text != null) {
			drawLoopText(graphics, text, color);			
		}
	}

}
