/*
 * Gives a stock element a resize handle and, when label moves are supported, a label handle. It
 * also supplies its own StockResizeOperation bound to the stock editable. The editable is kept
 * cast as EditableStock, so the constructor throws ClassCastException for any other editable type.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.EditableStock;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.StockResizeHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.StockResizeOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class StockEditor extends GenericEditor {
	
	private EditableStock stockEditable;

	public StockEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		this.stockEditable = (EditableStock)editable;
	}

	@Override
	protected void createHandles() {
		if (supportsOperation(LabelMoveOperation.class))
			handles.add(new LabelHandle(editable));
		
		// The resize handle is added in every case, unlike the label handle.
		handles.add(new StockResizeHandle(stockEditable));
	}
	
	@Override
	public <T extends IOperation> T createOperation(Class<T> operationClass) {
		// Only StockResizeOperation is built here; every other operation class goes to the
		// superclass.
		if (operationClass == StockResizeOperation.class) {
			return operationClass.cast(new StockResizeOperation(stockEditable));
		} else {
			return super.createOperation(operationClass);
		}
	}

}
