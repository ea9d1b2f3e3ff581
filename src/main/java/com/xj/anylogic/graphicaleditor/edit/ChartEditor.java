/*
 * Editor for a chart that keeps the parent's handles and adds a legend handle and four area resize
 * handles built with the indices 0 to 3. createOperation serves the area resize and legend edit
 * operations by exact class match and passes every other type to the parent.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.handles.ChartAreaResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.ChartLegendHandle;
import com.xj.anylogic.graphicaleditor.operations.ChartAreaResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.ChartLegendEditOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class ChartEditor extends GenericEditor {
	/**
	 * The editable cast to the chart type so the chart handles and operations can be built on it.
	 */
	private EditableChart chart;
		
	public ChartEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		chart = (EditableChart)editable;
	}
	
	protected void createHandles() {
		// Parent handles come first and the chart-specific ones are appended after them.
		super.createHandles();
		handles.add(new ChartLegendHandle(chart));
		handles.add(new ChartAreaResizeHandle(chart, 0));
		handles.add(new ChartAreaResizeHandle(chart, 1));
		handles.add(new ChartAreaResizeHandle(chart, 2));
		handles.add(new ChartAreaResizeHandle(chart, 3));
	}

	public <T extends IOperation> T createOperation(Class<T> type) {
		if (type == ChartAreaResizeOperation.class) {
			return (T)new ChartAreaResizeOperation(chart); 
		} else if (type == ChartLegendEditOperation.class) {
			return (T)new ChartLegendEditOperation(chart); 
		}
		return super.createOperation(type);
	}
}
