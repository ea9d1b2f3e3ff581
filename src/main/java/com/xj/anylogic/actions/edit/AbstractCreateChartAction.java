/*
 * Base for actions that create a chart for a set of variables. A subclass builds the chart in
 * createChart. run places the chart relative to the variables, adds it through a CreateCommand
 * executed in the stack, and selects it. getRealVariable lets subclasses resolve a Shadow to the
 * variable it belongs to.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

public abstract class AbstractCreateChartAction extends AbstractViewerAction {

	/**
	 * Package-private so subclasses can read it. run reads the first element, so the array must be
	 * non-empty, otherwise it throws ArrayIndexOutOfBoundsException.
	 */
	Variable[] variables;

	private static final int X_OFFSET = 50;
	private static final int Y_OFFSET = 50;

	public AbstractCreateChartAction(FigureCanvasViewer viewer, Variable[] vars, String text) {
		super(viewer);
		variables = vars;
		setId("com.xj.anylogic.actions.edit.createcontrol"); //$NON-NLS-1$
		setText(text);
	}

	protected abstract AbstractChart createChart(AbstractContainerElement containerElement);

	@Override
	public void run() {
		AbstractContainerElement containerElement = getViewer().getContainerElement();
		AbstractChart control = createChart(containerElement);

		AbstractChart c = control;

		// place the chart to the upper right of the rightmost / topmost variable
		double x = variables[0].getX();
		double y = variables[0].getY();
		// x ends as the largest X and y as the smallest Y. For example, variables at (10,200) and
		// (80,120) give x=80 and y=120, so the chart goes to (130,70).
		for (Variable v : variables) {
			if (x < v.getX())
				x = v.getX();
			if (y > v.getY())
				y = v.getY();
		}
		c.setX(x + X_OFFSET);
		c.setY(y - Y_OFFSET);
		CreateCommand cmd = new CreateCommand(containerElement, c, null);
		cmd.executeInStack();
		// The new chart is selected right after creation.
		getViewer().setSelectionToElement(c, true);
	}

	/**
	 * A Shadow is swapped for its parent, cast to Variable, and any other variable is returned as
	 * it is.
	 */
	protected Variable getRealVariable(Variable v) {
		if (v instanceof Shadow) {
			return (Variable) ((Shadow) v).getParent();
		}
		return v;
	}

}
