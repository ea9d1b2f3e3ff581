/*
 * Base for actions that create a control linked to one variable. The subclass builds the control.
 * run links it to the variable by name, places it 50 units right of and 50 units above the
 * variable, creates it through a CreateCommand executed in the stack, and selects it.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
import com.xj.anylogic.objectmodel.elements.graphical.controls.IVariableLinkable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.objectmodel.elements.references.VariableReference;

public abstract class AbstractCreateControlAction extends AbstractViewerAction {

	/**
	 * Supplies both the name the control links to and the position it is placed from.
	 */
	protected Variable var;
	private static final int X_OFFSET = 50;
	private static final int Y_OFFSET = 50;

	public AbstractCreateControlAction(FigureCanvasViewer viewer, Variable var, String text) {
		super(viewer);
		this.var = var;
		setId("com.xj.anylogic.actions.edit.createcontrol"); //$NON-NLS-1$
		setText(text);
	}

	protected abstract Control createNumericControl(AbstractContainerElement containerElement);

	@Override
	public void run() {
		AbstractContainerElement containerElement = getViewer().getContainerElement();
		Control control = createNumericControl(containerElement);
		// The cast requires createNumericControl to return a control that also implements
		// IVariableLinkable; otherwise run throws ClassCastException.
		IVariableLinkable control2 = (IVariableLinkable) control;
		// The reference stores the variable's name as it is at this moment.
		control2.setLink(new VariableReference(var.getName()));
		control2.setLinkTo(true);
		// A variable at (100,200) puts the control at (150,150).
		control.setX(var.getX() + X_OFFSET);
		control.setY(var.getY() - Y_OFFSET);

		CreateCommand cmd = new CreateCommand(containerElement, control, null);
		cmd.executeInStack();
		getViewer().setSelectionToElement(control, true);
	}

}
