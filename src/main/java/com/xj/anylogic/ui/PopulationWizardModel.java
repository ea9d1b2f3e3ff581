package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.library.Library;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a new population made in the population wizard.
 */
public class PopulationWizardModel extends EnvironmentSetup {

	public final Value<Boolean> useExistingClass = new Value<Boolean>(false);
	public final Value<AbstractModelElement> existingClass = new Value<AbstractModelElement>(null);
	public final Value<String> className = new Value<String>("MyAgent");
	/** How the agent type is used in flowcharts, taken from the dropped agent; null if not. */
	public final Value<String> flowChartsUsage = new Value<String>(null);
	public final Value<String> populationName = new Value<String>("myAgents");
	public final Value<PlacementMode> placement = new Value<PlacementMode>(PlacementMode.REPLICATED);
	public final Value<Integer> agentCount = new Value<Integer>(100);
	public final Value<Boolean> emptyPopulation = new Value<Boolean>(false);
	public final Value<List<ParameterDefinition>> parameters = new Value<List<ParameterDefinition>>(new ArrayList<ParameterDefinition>());
	/** Shape file of a GIS map to put beside the population, or null. */
	public final Value<String> mapSource = new Value<String>(null);
	/** An existing element to become the presentation of the agent type, or null. */
	public final Value<AbstractModelElement> presentationElement = new Value<AbstractModelElement>(null);

	private Library requiredLibrary;

	/** The library the model must use for the new agent type, or null. */
	public Library getRequiredLibrary() {
		return requiredLibrary;
	}

	public void setRequiredLibrary(Library library) {
		this.requiredLibrary = library;
	}
}
