/*
 * Editable wrapper for an ActionChart that takes all behaviour from EditableActionElement and is
 * marked resizable.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;

public class EditableActionChart extends EditableActionElement<ActionChart> implements IResizable {
	public EditableActionChart(ActionChart aModel) {
		super(aModel);
	}
}
