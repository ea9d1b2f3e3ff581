package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.AbstractChartPart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.Bars;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.ChartArea;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.Labels;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.Legend;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the chart elements: a rectangle at (x, y) holding a chart area, a legend, axis labels and
 * bar settings. Changes of those parts and of the chart items are fired by the chart itself, and
 * setPropertyValue / getPropertyValue reach them by their event names, so they can be undone.
 */
public abstract class AbstractChart extends AbstractAnimationLayerElement implements IGroupable {

	/** Event names that do not map to a setter by dropping spaces, with the method name suffix. */
	private static final Map<String, String> RENAMED = new HashMap<>();

	static {
		String[] pairs = { "Abstract Chart Background Color", "BackgroundColor",
				"Abstract Chart Border Color", "BorderColor",
				"Chart Scale Type", "ScaleType",
				"Chart Scale From Code", "ScaleFromExpression",
				"Chart Scale To Code", "ScaleToExpression",
				"Chart Horizontal Scale Type", "HorScaleType",
				"Chart Horizontal Scale From Code", "HorScaleFromExpression",
				"Chart Horizontal Scale To Code", "HorScaleToExpression",
				"Chart Vertical Scale Type", "VerScaleType",
				"Chart Vertical Scale From Code", "VerScaleFromExpression",
				"Chart Vertical Scale To Code", "VerScaleToExpression",
				"Time Window Expression Code", "TimeWindowExpression",
				"Histogram Show PDF Type", "ShowPDF",
				"Histogram Show CDF Type", "ShowCDF",
				"Histogram Show Mean Type", "ShowMean",
				"Histogram 2d Show Type", "ShowType",
				"Labels Horizontal Position", "HorLabelsPosition",
				"Labels Vertical Position", "VerLabelsPosition" };
		for (int i = 0; i < pairs.length; i += 2)
			RENAMED.put(pairs[i], pairs[i + 1]);
	}

	private double width = 300;
	private double height = 220;
	private Integer backgroundColor;
	private Integer borderColor;
	private boolean showLegend = true;
	private final ChartArea chartArea = new ChartArea();
	private final Legend legend = new Legend();
	private final Labels labels = new Labels();
	private final Bars bars = new Bars();

	protected AbstractChart() {
		for (AbstractChartPart part : new AbstractChartPart[] { chartArea, legend, labels, bars })
			part.setChart(this);
	}

	public Group getGroup() {
		return getParent() instanceof Group ? (Group) getParent() : null;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Integer backgroundColor) {
		Integer old = this.backgroundColor;
		this.backgroundColor = backgroundColor;
		firePropertyChange("Abstract Chart Background Color", old, backgroundColor);
	}

	public Integer getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Integer borderColor) {
		Integer old = this.borderColor;
		this.borderColor = borderColor;
		firePropertyChange("Abstract Chart Border Color", old, borderColor);
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		boolean old = this.showLegend;
		this.showLegend = showLegend;
		firePropertyChange("Show Legend", old, showLegend);
	}

	public ChartArea getChartArea() {
		return chartArea;
	}

	public Legend getLegend() {
		return legend;
	}

	public Labels getLabels() {
		return labels;
	}

	public Bars getBars() {
		return bars;
	}

	/** Fires a change of a part or item of this chart, with this chart as the source. */
	public void firePartChange(String property, Object oldValue, Object newValue) {
		firePropertyChange(property, oldValue, newValue);
	}

	/** Appends an item to one of the chart's item lists and fires the list's "... Added" event. */
	protected <T extends AbstractChartPart> void addItem(List<T> items, T item, String event) {
		item.setChart(this);
		items.add(item);
		firePropertyChange(event, null, item);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		Object[] target = target(id);
		if (target == null) {
			super.setPropertyValue(id, value);
			return;
		}
		for (Method m : target[0].getClass().getMethods())
			if (m.getName().equals("set" + target[1]) && m.getParameterCount() == 1) {
				invoke(m, target[0], value);
				return;
			}
	}

	@Override
	public Object getPropertyValue(String id) {
		Object[] target = target(id);
		if (target == null)
			return super.getPropertyValue(id);
		for (String prefix : new String[] { "get", "is" })
			try {
				return invoke(target[0].getClass().getMethod(prefix + target[1]), target[0]);
			} catch (NoSuchMethodException e) {
				// try the next prefix
			}
		return null;
	}

	/** The object holding the named property and its method name suffix, or null for plain names. */
	private Object[] target(String id) {
		String renamed = RENAMED.get(id);
		if (renamed != null)
			return new Object[] { id.startsWith("Labels ") ? labels : this, renamed };
		Object[][] parts = { { "Chart Area ", chartArea }, { "Legend ", legend }, { "Labels ", labels }, { "Bars ", bars } };
		for (Object[] part : parts)
			if (id.startsWith((String) part[0]))
				return new Object[] { part[1], id.substring(((String) part[0]).length()).replace(" ", "") };
		return null;
	}

	private static Object invoke(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
