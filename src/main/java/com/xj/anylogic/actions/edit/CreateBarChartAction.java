/*
 * Builds a bar chart in the given container with one data item per selected variable, each
 * resolved through getRealVariable before its name is used.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.util.ColorTools;

public class CreateBarChartAction extends AbstractCreateChartAction {

	public CreateBarChartAction(FigureCanvasViewer editpartviewer, Variable[] variableObjects, String s) {

		super(editpartviewer, variableObjects, s);

		setImageDescriptor(imageManager.findImage("icons/etool16/BarChart_edit.gif"));

	}

	protected AbstractChart createChart(AbstractContainerElement containerelement) {

		BarChart barchart = ElementCreator.create(BarChart.class, containerelement);

		// Color seed: each getPredefinedColor call receives the previous color, starting from -1,
		// so each item's color is derived from the one before it.
		int prevColor = -1;

		for (Variable var : variables) {
			Variable realvar = getRealVariable(var);
			prevColor = ColorTools.getPredefinedColor(prevColor);
			// The resolved variable's name is passed as both of the first two DataItem arguments.
			barchart.addDataItem(new DataItem(realvar.getName(), realvar.getName(), prevColor));
		}
		return barchart;
	}
}
