/*
 * Paints the start capsule and its label: the chart's name, prefixed with the return type unless
 * that type is missing, empty or "void". Its property set extends the base set with the name and
 * return type, so changes to either redraw the block.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

/**
 * The start of an action chart: a capsule with the chart's name and, unless it is void, its
 * return type.
 */
public class BeginFigure extends AbstractActionFigure {

	/**
	 * A copy, so adding the two names leaves the base set and the other figures unchanged.
	 */
	protected static final Set<String> relevantProperties = new HashSet<String>(AbstractActionFigure.relevantProperties);

	static {
		relevantProperties.add("Name");
		relevantProperties.add("ReturnType");
	}

	private ActionChart chart;

	public BeginFigure(ActionChart chart) {
		super(chart);
		this.chart = chart;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics g) {
		paintShape(g);
		String type = chart.getReturnType();
		// Return type "int" and name "calc" give "int calc". A chart comment, when present, is
		// shown instead of this text.
		String text = type == null || type.isEmpty() || "void".equals(type) ? chart.getName() : type + " " + chart.getName();
		paintText(g, text, FigureConstants.ACTIONCHART_STRONG_CODE_FONT, FigureConstants.ACTIONCHART_CODE_HPADDING);
	}
}
