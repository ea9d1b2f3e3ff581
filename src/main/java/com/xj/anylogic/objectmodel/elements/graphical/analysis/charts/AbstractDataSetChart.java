/*
 * Holds a chart's list of data sets, typed by the subclass, and its vertical scale as a type plus
 * lower and upper bound code strings. Each setter reads the old value, stores the new one and
 * passes both to firePropertyChange under a fixed property name. Data sets go in through addItem,
 * using the event name the subclass gave the constructor.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.ScaleTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart drawing data sets against a vertical value scale (plots, time plots, time stack and time
 * colour charts). Fires "Chart Vertical Scale ..." and, on adding a data set, the event given by the
 * subclass.
 */
public abstract class AbstractDataSetChart<E extends ColoredExpression> extends AbstractChart {
	private final List<E> datasetExpressions = new ArrayList<>();
	/**
	 * Set once by each subclass constructor; for example, Plot and TimePlot both pass "Abstract
	 * Plot Data Item Added".
	 */
	private final String addedEvent;
	private ScaleTypeEnum verScaleType = ScaleTypeEnum.AUTO;
	/**
	 * The bounds are kept as code text, not numbers, and changing the type to AUTO does not clear
	 * them.
	 */
	private String verScaleFromExpression = "0";
	private String verScaleToExpression = "100";

	protected AbstractDataSetChart(String addedEvent) {
		this.addedEvent = addedEvent;
	}

	public List<E> getDatasetExpressions() {
		// Returns the live list, so an item added to it directly does not go through addItem and
		// its event.
		return datasetExpressions;
	}

	public void addDatasetExpression(E expression) {
		addItem(datasetExpressions, expression, addedEvent);
	}

	public ScaleTypeEnum getVerScaleType() {
		return verScaleType;
	}

	public void setVerScaleType(ScaleTypeEnum scaleType) {
		// The old value is read before the assignment so the fired change carries both the
		// previous and the new type.
		ScaleTypeEnum old = verScaleType;
		verScaleType = scaleType;
		firePropertyChange("Chart Vertical Scale Type", old, scaleType);
	}

	public String getVerScaleFromExpression() {
		return verScaleFromExpression;
	}

	public void setVerScaleFromExpression(String expression) {
		String old = verScaleFromExpression;
		verScaleFromExpression = expression;
		firePropertyChange("Chart Vertical Scale From Code", old, expression);
	}

	public String getVerScaleToExpression() {
		return verScaleToExpression;
	}

	public void setVerScaleToExpression(String expression) {
		String old = verScaleToExpression;
		verScaleToExpression = expression;
		firePropertyChange("Chart Vertical Scale To Code", old, expression);
	}
}
