/*
 * Creates a control of a class chosen by the caller for a variable, with the caller also supplying
 * the icon path.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.ui.ElementCreator;

public class CreateCustomControlAction extends AbstractCreateControlAction{

	/**
	 * Class passed to ElementCreator.create on every createNumericControl call; any Control
	 * subclass is accepted.
	 */
	private Class<? extends Control> controlClass;

	public CreateCustomControlAction(FigureCanvasViewer viewer, Variable var, String label, Class<? extends Control> controlClass, String iconPath) {
		super(viewer, var, label);
		setImageDescriptor(imageManager.findImage(iconPath));
		this.controlClass = controlClass;
	}

	protected Control createNumericControl(AbstractContainerElement container) {
		return (Control) ElementCreator.create(controlClass, container);
	}

}
