package com.xj.anylogic.objectmodel.elements.graphical.tablefunction;

import com.xj.anylogic.objectmodel.elements.TableFunctionValue;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * A table function of an agent class: a function of one argument given by (argument, value)
 * points in increasing argument order. Drawn as an icon centred on its position.
 */
public class TableFunction extends AbstractGraphicalElement {

	private boolean showAtRuntime = true;
	private List<TableFunctionValue> values = new ArrayList<>();

	public TableFunction() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}

	public boolean isShowAtRuntime() {
		return showAtRuntime;
	}

	public void setShowAtRuntime(boolean showAtRuntime) {
		boolean old = this.showAtRuntime;
		this.showAtRuntime = showAtRuntime;
		firePropertyChange("Show At Runtime", old, showAtRuntime);
	}

	/** The points of the function, by increasing argument. */
	public List<TableFunctionValue> getValues() {
		return values;
	}

	public void setValues(List<TableFunctionValue> values) {
		List<TableFunctionValue> old = this.values;
		this.values = new ArrayList<>(values);
		this.values.sort((a, b) -> Double.compare(a.getArgument(), b.getArgument()));
		firePropertyChange("Values", old, this.values);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TableFunction copy = (TableFunction) super.clone();
		copy.values = new ArrayList<>(values);
		return copy;
	}
}
