/*
 * Paints a return block: the block's shape first, then one line of text over it in the strong code
 * font. The text is "return" alone when the value is null or empty, else "return", a space and the
 * value.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.Return;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

/**
 * A return block: a capsule with "return" and the value returned, if any.
 */
public class EndFigure extends AbstractActionFigure {

	/**
	 * Copied from the parent's set, so adding the return value here leaves the parent's set as it
	 * was.
	 */
	protected static final Set<String> relevantProperties = new HashSet<String>(AbstractActionFigure.relevantProperties);

	static {
		relevantProperties.add("Return Value");
	}

	private Return end;

	public EndFigure(Return end) {
		super(end);
		this.end = end;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics g) {
		paintShape(g);
		String value = end.getReturnValue();
		paintText(g, value == null || value.isEmpty() ? "return" : "return " + value, FigureConstants.ACTIONCHART_STRONG_CODE_FONT,
				FigureConstants.ACTIONCHART_CODE_HPADDING);
	}
}
