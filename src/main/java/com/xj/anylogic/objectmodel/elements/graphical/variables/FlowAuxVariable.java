package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * An auxiliary variable that acts as a flow between stocks (drawn as a valve) unless its flow flag
 * is cleared.
 */
public class FlowAuxVariable extends AuxVariable {

	private boolean flow = true;

	public boolean isFlow() {
		return flow;
	}

	public void setFlow(boolean flow) {
		boolean old = this.flow;
		this.flow = flow;
		firePropertyChange("Flow", old, flow);
	}
}
