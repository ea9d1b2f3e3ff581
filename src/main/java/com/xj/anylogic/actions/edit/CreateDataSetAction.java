/*
 * Creates a data set next to a variable and names it after the variable. It sets the data set's
 * vertical-axis expression to read that variable, adds it through an undoable create command and
 * selects it.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.DataSet;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.UiStrings;

public class CreateDataSetAction extends AbstractViewerAction {

	private Variable variable;

	private static final int OFFSET_X = 20;
	private static final int OFFSET_Y = 20;

	public CreateDataSetAction(FigureCanvasViewer viewer, Variable var) {
		super(viewer);

		this.variable = var;
		setId("com.xj.anylogic.actions.edit.createdataset");
		setText(UiStrings.CREATE_DATA_SET);

		setImageDescriptor(imageManager.findImage("icons/etool16/CreateDataSet_co.gif"));
	}

	public void run() {
		AbstractContainerElement container = getViewer().getContainerElement();

		// The first candidate is 20 more in x and 20 less in y than the variable's position.
		double x = variable.getX() + OFFSET_X;
		double y = variable.getY() - OFFSET_Y;

		// One pass over the container's data sets: each one found exactly at the current candidate
		// moves the candidate another step. Example: a variable at (100,200) gives (120,180), and
		// a data set already there moves it to (140,160).
		for (Object obj : container.getAnalysisDataElements()) {
			if ((obj instanceof DataSet)) {
				DataSet ds = (DataSet) obj;
				if (ds.getX() == x && ds.getY() == y) {
					x += OFFSET_X;
					y -= OFFSET_Y;
				}
			}
		}
		DataSet dataSet = ElementCreator.create(DataSet.class, container);
		dataSet.setX(x);
		dataSet.setY(y);
		// For an array dynamic variable, the name gets a _0 suffix and the expression reads
		// element 0 of getData(). getFreeElementName receives this base name, so the container
		// settles any name clash.
		boolean isArray = (this.variable instanceof DynamicVariable) && (((DynamicVariable) this.variable).isArray());
		dataSet.setName(container.getFreeElementName(variable.getName() + "DS" + (isArray ? "_0" : "")));
		dataSet.setVerticalAxisExpression(variable.getName() + (isArray ? ".getData()[0]" : ""));
		CreateCommand createCommand = new CreateCommand(container, dataSet, null);
		createCommand.executeInStack();
		getViewer().setSelectionToElement(dataSet, true);
	}
}
