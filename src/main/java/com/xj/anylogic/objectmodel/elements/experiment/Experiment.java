package com.xj.anylogic.objectmodel.elements.experiment;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;

/**
 * An experiment of a model: it runs the model with a top-level agent class ("Active Object
 * Class"), whose window it shows in its frame.
 */
public class Experiment extends AbstractModelElement {
	private ActiveObjectClass activeObjectClass;
	private Frame frame;
	private ExperimentModelTimeProperties modelTimeProperties = new ExperimentModelTimeProperties();

	public Experiment() {
	}

	public ActiveObjectClass getActiveObjectClass() {
		return activeObjectClass;
	}

	public void setActiveObjectClass(ActiveObjectClass activeObjectClass) {
		ActiveObjectClass old = this.activeObjectClass;
		this.activeObjectClass = activeObjectClass;
		firePropertyChange("Active Object Class", old, activeObjectClass);
	}

	/** The run window's frame (its parent is this experiment), or null. */
	public Frame getFrame() {
		return frame;
	}

	public void setFrame(Frame frame) {
		Frame old = this.frame;
		this.frame = frame;
		if (frame != null)
			frame.setParent(this);
		firePropertyChange("Frame", old, frame);
	}

	public ExperimentModelTimeProperties getModelTimeProperties() {
		return modelTimeProperties;
	}
}
