package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart showing one value per data item (bar, stack and pie charts). Adding an item fires
 * "Ordinary Chart Data Item Added".
 */
public abstract class AbstractDataItemChart extends AbstractChart {
	private final List<DataItem> dataItems = new ArrayList<>();

	public List<DataItem> getDataItems() {
		return dataItems;
	}

	public void addDataItem(DataItem item) {
		addItem(dataItems, item, "Ordinary Chart Data Item Added");
	}
}
