/*
 * Paints a rounded block and its code text. It adds "Code" to the watched properties so edits to
 * the code redraw it.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

/**
 * A code block: a rounded box showing its comment or, without one, its code.
 */
public class CodeFigure extends AbstractActionFigure {

	/**
	 * Copied from the base set so that adding "Code" changes only this figure.
	 */
	protected static final Set<String> relevantProperties = new HashSet<String>(AbstractActionFigure.relevantProperties);

	static {
		relevantProperties.add("Code");
	}

	private Code code;

	public CodeFigure(Code code) {
		super(code);
		this.code = code;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics g) {
		paintShape(g);
		// A non-blank comment is shown in its place, and a null or empty code with no comment
		// leaves the block blank.
		paintText(g, code.getCode(), FigureConstants.ACTIONCHART_CODE_FONT, FigureConstants.ACTIONCHART_CODE_HPADDING);
	}
}
