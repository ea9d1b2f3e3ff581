package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.objectmodel.elements.experiment.Experiment;
import com.xj.anylogic.objectmodel.elements.options.OptionsList;

import java.io.File;
import java.util.List;

/**
 * The model: the root of an element tree, holding agent classes, experiments and option lists.
 * It is added to the workspace with AnylogicWorkspace.addModel.
 */
public class Model extends AbstractContainerElement {

	private TimeUnits modelTimeUnit = TimeUnits.SECOND;
	private String modelFolder;
	private SystemOfMeasurementEnum systemOfMeasurement = SystemOfMeasurementEnum.METRIC;

	public Model() {
	}

	public Model(String name) {
		super(name);
	}

	/** A model holds any element but another model or itself. */
	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		return child != null && !(child instanceof Model);
	}

	@Override
	public Model getModel() {
		return this;
	}

	public List<ActiveObjectClass> getActiveObjectClasses() {
		return children.ofType(ActiveObjectClass.class);
	}

	public List<Experiment> getExperiments() {
		return children.ofType(Experiment.class);
	}

	public List<OptionsList> getOptionsLists() {
		return children.ofType(OptionsList.class);
	}

	/** The option list of that name, or null. */
	public OptionsList findOptionsList(String name) {
		for (OptionsList list : getOptionsLists())
			if (list.getName().equals(name))
				return list;
		return null;
	}

	public TimeUnits getModelTimeUnit() {
		return modelTimeUnit;
	}

	public void setModelTimeUnit(TimeUnits modelTimeUnit) {
		TimeUnits old = this.modelTimeUnit;
		this.modelTimeUnit = modelTimeUnit;
		firePropertyChange("Model Time Unit", old, modelTimeUnit);
	}

	public SystemOfMeasurementEnum getSystemOfMeasurement() {
		return systemOfMeasurement;
	}

	public void setSystemOfMeasurement(SystemOfMeasurementEnum systemOfMeasurement) {
		SystemOfMeasurementEnum old = this.systemOfMeasurement;
		this.systemOfMeasurement = systemOfMeasurement;
		firePropertyChange("System Of Measurement", old, systemOfMeasurement);
	}

	/** The folder of the model's files; by default a folder named after the model in the temp dir. */
	public String getModelFolder() {
		if (modelFolder == null) {
			File dir = new File(System.getProperty("java.io.tmpdir"), "models" + File.separator + getName());
			dir.mkdirs();
			return dir.getAbsolutePath();
		}
		return modelFolder;
	}

	public void setModelFolder(String modelFolder) {
		String old = this.modelFolder;
		this.modelFolder = modelFolder;
		firePropertyChange("Model Folder", old, modelFolder);
	}
}
