/*
 * Builds a time plot with one dataset expression per selected variable. When the model's first
 * experiment has a short fixed run, it also sets the plot's time window to that run's length.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.experiment.Experiment;
import com.xj.anylogic.objectmodel.elements.experiment.ExperimentModelTimeProperties;
import com.xj.anylogic.objectmodel.elements.experiment.StopOptionsEnum;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PlotExpression;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.util.ColorTools;

public class CreateTimePlotAction extends AbstractCreateChartAction {

	/**
	 * Upper bound: runs of this length or longer leave the plot's time window as created.
	 */
	private double maxTimeWindow = 100.0D;

	public CreateTimePlotAction(FigureCanvasViewer editpartviewer, Variable[] variableObjects, String s) {
		super(editpartviewer, variableObjects, s);
		setImageDescriptor(imageManager.findImage("icons/etool16/TimePlot_edit.gif"));
	}

	protected AbstractChart createChart(AbstractContainerElement containerelement) {
		TimePlot timeplot = ElementCreator.create(TimePlot.class, containerelement);

		Experiment experiment = null;
		// Only the first experiment returned by the model's collection is considered.
		if (containerelement.getModel().getExperiments().size() != 0) {
			experiment = containerelement.getModel().getExperiments().iterator().next();
			ExperimentModelTimeProperties properties = experiment.getModelTimeProperties();
			Double i = Double.valueOf(properties.getFinalTime().doubleValue() - properties.getInitialTime().doubleValue());
			// The window is set only when the calendar is off, the run stops at a fixed time and
			// its length is under 100. Example: an initial time of 0 and a final time of 50 give
			// the expression "50.0", from Double.toString.
			if ((!properties.isUseCalendar()) && (properties.getStopOption() == StopOptionsEnum.STOP_AT_TIME) && (i.doubleValue() < this.maxTimeWindow)) {
				timeplot.setTimeWindowExpression(i.toString());
			}
		}
		int prev = -1;
		for (Variable v : this.variables) {
			Variable var = getRealVariable(v);
			// Colors chain from -1: each call receives the previous color.
			prev = ColorTools.getPredefinedColor(prev);
			// The variable name fills the first and third PlotExpression arguments, and empty
			// strings fill the second and fourth.
			timeplot.addDatasetExpression(new PlotExpression(var.getName(), "", var.getName(), "", prev));
		}
		return timeplot;
	}
}
