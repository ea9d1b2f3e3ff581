/*
 * Creates the control for a variable from its declared type. A boolean variable gets a check box
 * labelled with the variable's name, and the other listed types get an edit box.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.controls.CheckBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
import com.xj.anylogic.objectmodel.elements.graphical.controls.EditBox;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.ui.ElementCreator;

public class CreateControlAction extends AbstractCreateControlAction {

	/**
	 * Constant names are matched against the upper-cased type string, so a type of "double"
	 * selects DOUBLE.
	 */
	private static enum ValueType {
		BOOLEAN, INT, DOUBLE, STRING;
	}

	public CreateControlAction(FigureCanvasViewer viewer, Variable var, String label) {
		super(viewer, var, label);
		setImageDescriptor(imageManager.findImage("icons/eview16/ControlsPalette_view.gif"));
	}

	protected Control createNumericControl(AbstractContainerElement container) {

		String classifierString = null;

		// Only parameters and plain variables supply a type. The upper-cased string must equal one
		// of the ValueType names, since Enum.valueOf throws IllegalArgumentException for any other
		// name.
		if (var instanceof Parameter) {
			classifierString = ((Parameter) var).getType().toUpperCase();
		} else if (var instanceof PlainVariable) {
			classifierString = ((PlainVariable) var).getType().toUpperCase();
		}

		ValueType type = ValueType.valueOf(classifierString);
		Control control = null;
		switch (type) {
		case BOOLEAN:
			CheckBox checkbox = ElementCreator.create(CheckBox.class, container);
			checkbox.setLabelText(var.getName());
			control = checkbox;
			break;
		// Numeric and string types share the same edit box, and no label text is set on it here.
		case INT:
		case DOUBLE:
		case STRING:
			control = (Control) ElementCreator.create(EditBox.class, container);
			break;
		default:
			control = (Control) ElementCreator.create(EditBox.class, container);
		}
		return control;
	}
}
