/*
 * Builds an agent population from the choices held in a PopulationWizardModel. execute picks or
 * creates the agent class, then takes one of two paths: for class-only placement it only gives
 * that class parameters and opens it; otherwise it also embeds an instance in the owner, with
 * per-parameter values, distributions, an optional GIS map and an optional presentation. Elements
 * added to the model go into createdElements, while distributions and the map go into
 * distributions. The embedded object and presentation are kept in fields, and undo and redo work
 * only from these, so execute must run once before them.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.AnyLogicCorePlugin;
import com.xj.anylogic.actions.showin.ShowInGEAction;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.ParamNameValue;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistributionOptionValue;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISMap;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.options.Option;
import com.xj.anylogic.objectmodel.elements.options.OptionsList;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.ModelElementUtils;
import com.xj.anylogic.ui.OptionsListReference;
import com.xj.anylogic.ui.ParameterDefinition;
import com.xj.anylogic.ui.ParameterKind;
import com.xj.anylogic.ui.ParameterType;
import com.xj.anylogic.ui.PlacementMode;
import com.xj.anylogic.ui.PopulationWizardModel;
import com.xj.anylogic.util.ErrorHandlingUtils;
import com.xj.anylogic.util.IdGenerator;
import com.xj.anylogic.util.MutablePair;
import com.xj.anylogic.views.modeltree.commands.CommandUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.StructuredSelection;

public class CreatePopulationCommand extends AbstractCommand {

	private Model model;
	private ActiveObjectClass owner;
	private ActiveObjectClass populationClass;
	private EmbeddedObject embeddedObject;
	private EmbeddedObjectPresentation presentation;
	/**
	 * Names of options lists this command itself created, so that a later parameter referring to
	 * the same list does not create it a second time.
	 */
	private List<String> optionsListNames = new ArrayList<String>();
	/**
	 * Elements placed in the owner beside the embedded object, meaning parameter distributions and
	 * the GIS map; addElements and removeElements put them back and take them out.
	 */
	private List<AbstractModelElement> distributions = new ArrayList<AbstractModelElement>();
	/**
	 * Elements added directly to the model, such as a new agent class or new options lists; undo
	 * removes them from the model and redo adds them back.
	 */
	private List<AbstractModelElement> createdElements = new ArrayList<AbstractModelElement>();
	/**
	 * Vertical slot counter shared by distributions and the map: each one gets y = embedded object
	 * y + 25 × slot, so the first sits 25 below and the second 50 below.
	 */
	private int distributionCounter;
	private Point location;
	/**
	 * Appended to the per-parameter name prefix, giving for example people_age_distribution.
	 */
	private String distributionSuffix = "distribution";

	private PopulationWizardModel wizard;

	public CreatePopulationCommand(ActiveObjectClass owner,
			PopulationWizardModel wizard, Point point) {
		super(owner);
		this.wizard = wizard;
		this.model = owner.getModel();
		this.owner = owner;
		this.location = point;
	}

	@Override
	public void redo() {
		// Re-adds what execute built without rebuilding anything, then selects the embedded object
		// in the editor.
		addElements();
		getOpenedEditor().getViewer().setSelectionToElement(embeddedObject,
				true);
	}

	@Override
	public void undo() {
		getOpenedEditor().getViewer().setSelectionEmpty(true);
		removeElements();
	}

	@Override
	public void execute() {
		populationClass = createPopulationClass(model);
		// The link to the chosen presentation element is made for both placement modes and is not
		// repeated by redo.
		ModelElementUtils.linkElement(populationClass, wizard.presentationElement.getValue(), model);

		// Class-only placement: the class gets parameters carrying the definitions' own defaults,
		// is opened in the graphical editor and is selected in the model tree. No embedded object,
		// distribution, map or presentation is made, so embeddedObject stays null.
		if (wizard.placement.getValue() == PlacementMode.CLASS_ONLY) {
			createParameters(populationClass);
			ShowInGEAction.openGraphicalEditor(populationClass, null);
			CommandUtil.getTreeView().setSelection(
					new StructuredSelection(populationClass));
			return;
		}
		// The embedded object must exist first, because parameter values, the map and the
		// presentation are all placed relative to it.
		embeddedObject = createEmbeddedObject(populationClass);
		createParametersAndValues(populationClass, embeddedObject);
		if (wizard.mapSource.getValue() != null) {
			createMap();
		}
		if (wizard.presentationElement.getValue() != null) {
			createPresentation();
		}
	}

	@Override
	public String getCommandName() {
		return this.toString();
	}

	/**
	 * Null until execute has run with a placement other than class-only.
	 */
	public EmbeddedObject getEmbeddedObject() {
		return embeddedObject;
	}

	// create population simple class
	private ActiveObjectClass createPopulationClass(Model model) {
		ActiveObjectClass aoc = null;
		// An existing class is reused and not recorded in createdElements, so undo leaves it in
		// the model. A new class is named from the wizard, added to the model and recorded.
		if (wizard.useExistingClass.getValue()) {
			aoc = (ActiveObjectClass) wizard.existingClass.getValue();
		} else {
			aoc = ElementCreator
					.create(ActiveObjectClass.class);
			aoc.setName(wizard.className.getValue());
			model.addModelElement(aoc);
			createdElements.add(aoc);
		}
		// Applied to existing and new classes alike.
		aoc.setFlowChartsUsage(wizard.flowChartsUsage.getValue());
		return aoc;
	}

	private EmbeddedObject createEmbeddedObject(ActiveObjectClass aoc) {
		EmbeddedObject embeddedObject = new EmbeddedObject(
				new ClassReference(aoc));
		// Replicated only for REPLICATED placement.
		embeddedObject
				.setReplicatedFlag(wizard.placement.getValue() == PlacementMode.REPLICATED);
		// The replication code is "0" for an empty population, otherwise the agent count as text;
		// for example, 100 becomes "100".
		embeddedObject
				.setReplicationCode(wizard.emptyPopulation.getValue() ? "0" : wizard.agentCount.getValue() + "");
		embeddedObject.setName(wizard.populationName.getValue());
		embeddedObject.setX(location.x);
		embeddedObject.setY(location.y);
		embeddedObject.setParent(owner);
		embeddedObject.setLabel(new Label(embeddedObject));
		embeddedObject.setInEnvironment(wizard.placement.getValue() != PlacementMode.CLASS_ONLY);
		// Added to the owner here in execute; addElements repeats this on redo.
		owner.addModelElement(embeddedObject);
		return embeddedObject;
	}

	// create parameters for population class
	private void createParameters(ActiveObjectClass populationClass) {
		String separator = "_";
		int x = 50;
		int y = 0;
		for (ParameterDefinition def : wizard.parameters.getValue()) {
			// The prefix uses the class name in lower case: class Person with parameter age gives
			// person_age_.
			String distributionName = populationClass.getName().toLowerCase()
					+ separator + def.getName() + separator;
			// Looked up, or created, even when an existing class is reused, so a new options list
			// can still be added to the model.
			OptionsList optionsList = findOrCreateOptionsList(owner.getModel(),
					def);
			// Parameters are added only to a newly created class, stacked 50 apart starting at y =
			// 50.
			if (!wizard.useExistingClass.getValue()) {
				y += 50;
				populationClass.addModelElement(createParameter(x, y, def,
						optionsList, distributionName,
						def.getDefaultValue()));
			}
		}
	}

	// create parameters for population class and their values for the
	// embedded object
	private void createParametersAndValues(ActiveObjectClass populationClass,
			EmbeddedObject embeddedObject) {
		// Each definition yields a name/value pair for the embedded object. For a new class it
		// also yields a class parameter whose default is this empty string; the real per-instance
		// value goes only to the embedded object.
		String defaultValue = "";
		String separator = "_";
		int x = 50;
		int y = 0;
		List<ParameterDefinition> definitions = wizard.parameters.getValue();
		List<ParamNameValue> params = new ArrayList<ParamNameValue>();
		for (ParameterDefinition def : definitions) {
			// Here the prefix comes from the embedded object name: population people with
			// parameter age gives people_age_.
			String distributionName = embeddedObject.getName() + separator
					+ def.getName() + separator;
			String paramName = def.getName();
			String paramValue = defaultValue;
			OptionsList list = null;
			// Constant, variable and formula kinds copy the definition's default or keep the empty
			// string. The options-list kind takes the default as is, even when null. The
			// distribution kind turns the value into a call, for example
			// people_age_distribution().
			switch (def.getKind()) {
			case CONSTANT:
				paramValue = def.getDefaultValue() != null ? def.getDefaultValue()
						: paramValue;
				break;
			case VARIABLE:
				paramValue = def.getDefaultValue() != null ? def.getDefaultValue()
						: paramValue;
				break;
			case OPTIONS_LIST:
				list = findOrCreateOptionsList(owner.getModel(), def);
				paramValue = def.getDefaultValue();
				break;
			case DISTRIBUTION:
				list = findOrCreateOptionsList(model, def);
				CustomDistribution distribution = createDistribution(def, owner,
						populationClass, embeddedObject, list, distributionName);
				paramValue = distribution != null ? distribution.getName() + "()"
						: defaultValue;
				break;
			case FORMULA:
				paramValue = def.getDefaultValue() != null ? def.getDefaultValue()
						: paramValue;
				break;
			default:
				break;
			}
			params.add(new ParamNameValue(paramName, paramValue, null));

			if (!wizard.useExistingClass.getValue()) {
				y += 50;
				populationClass.addModelElement(createParameter(x, y, def,
						list, distributionName, defaultValue));
			}

		}
		// Set as one list after the loop, in definition order.
		embeddedObject.setParametersNamesAndValues(params);
	}

	// create parameter; an options list typed parameter gets the list's name
	// as its type
	private Parameter createParameter(int x, int y, ParameterDefinition def,
			OptionsList optionsList, String distributionName,
			String defaultParameterValue) {
		// Created inside the populationClass field; the caller adds it to the class.
		Parameter parameter = ElementCreator.create(
				Parameter.class, populationClass);
		parameter.setName(def.getName());
		String defaultType = def.getType();
		if (defaultType.equals(ParameterType.OPTIONS_LIST.getText()) && optionsList != null) {
			defaultType = optionsList.getName();
		}
		parameter.setType(defaultType);
		parameter.setX(x);
		parameter.setY(y);
		parameter.setDefaultValue(defaultParameterValue);
		return parameter;
	}

	private CustomDistribution createDistribution(ParameterDefinition def,
			ActiveObjectClass owner, ActiveObjectClass ao,
			EmbeddedObject embeddedObject, OptionsList optionsList,
			String distributionName) {
		List<CustomDistributionOptionValue> optionValues = createOptionValues(
				def, optionsList);
		// The definition's own distribution object is renamed, placed and added to the owner; no
		// copy is made here.
		CustomDistribution distribution = def.getDistribution();
		// Returns null only when the definition holds no distribution.
		if (distribution == null) {
			return null;
		}

		// The name is the prefix plus distributionSuffix, for example people_age_distribution, and
		// the owner's getFreeElementName decides the final name.
		distribution.setName(owner.getFreeElementName(distributionName
				+ distributionSuffix));
		distribution.setX(embeddedObject.getX());
		// Pre-increment: the first distribution lands at y + 25, the second at y + 50; createMap
		// shares this counter.
		distribution.setY(embeddedObject.getY() + 25 * ++distributionCounter);

		distribution.setOptionsList(optionsList);
		distribution.setOptionValues(optionValues);
		distribution.setPublicFlag(false);
		// The label is offset 15, 0 from the distribution.
		distribution.setLabel(new Label(distribution, 15, 0));

		if (distribution != null) {
			owner.addModelElement(distribution);
			distributions.add(distribution);
		}
		return distribution;
	}

	/**
	 * Takes the next slot below the embedded object. It runs after all parameter distributions, so
	 * with two distributions the map lands at y + 75. It is tracked in distributions so that undo
	 * and redo move it too.
	 */
	private GISMap createMap() {
		GISMap map = new GISMap(wizard.mapSource.getValue());
		map.setX(embeddedObject.getX());
		map.setY(embeddedObject.getY() + 25 * ++distributionCounter);
		owner.addModelElement(map);
		distributions.add(map);
		return map;
	}

	private List<CustomDistributionOptionValue> createOptionValues(
			ParameterDefinition def, OptionsList optionsList) {
		List<CustomDistributionOptionValue> optionValues = new ArrayList<CustomDistributionOptionValue>();
		double sum = 0;

		// Each pair is an option name and weight text. Names missing from the list are skipped,
		// but their weights still count toward sum.
		for (MutablePair p : def.getOptions()) {
			Option option = optionsList.getOption((String) p.getFirst());
			// Unparseable weights count as 0.
			Double value = parseDouble((String) p.getSecond());
			if (value == null) {
				value = 0.;
			}
			sum += value;
			if (option != null && value != null) {
				optionValues.add(new CustomDistributionOptionValue(option,
						value));
			}
		}
		// The kept values are replaced by an even spread only when all weights total 0, for
		// example when every weight is missing or invalid; otherwise the raw weights stay.
		if (sum == 0) {
			normalizeValues(optionValues);
		}
		return optionValues;
	}

	// spread 100 evenly over the options, the remainder goes to the first ones
	private void normalizeValues(List<CustomDistributionOptionValue> optionValues) {
		// Integer split: with 3 options mean = 33 and the loop leaves sum = 1, so the first option
		// gets 34 and the others 33. With 7 options mean = 14 and sum ends at 2, so the first two
		// get 15.
		int sum = 100;
		int size = optionValues.size();
		// An empty list returns here, before the division.
		if (size == 0) {
			return;
		}
		Integer mean = sum / size;
		for (CustomDistributionOptionValue v : optionValues) {
			sum -= mean;
			v.setValue(mean);
		}
		CustomDistributionOptionValue ref;
		for (int i = 0; sum > i; i++) {
			ref = optionValues.get(i);
			ref.setValue(ref.getValue() + 1);
		}
	}

	private Double parseDouble(String str) {
		Double result = null;
		try {
			// Format errors are logged and turned into null, which createOptionValues then treats
			// as 0.
			result = Double.parseDouble(str);
		} catch (NumberFormatException e) {
			ErrorHandlingUtils.log(AnyLogicCorePlugin.getDefault(), e);
			result = null;
		}
		return result;
	}

	private OptionsList findOrCreateOptionsList(Model model,
			ParameterDefinition def) {
		// A definition without a reference has no list; callers pass the null on.
		OptionsListReference ref = def.getOptionsListReference();
		if (ref == null) {
			return null;
		}
		String name = ref.getName();
		OptionsList list = model.findOptionsList(name);
		// A list is created only if the model has none by that name, this command has not already
		// created one, and shouldCreateOptionsList agrees. Its options come from the definition's
		// pairs, in order.
		if (list == null && !optionsListNames.contains(name)
				&& shouldCreateOptionsList(def)) {
			list = ElementCreator.create(OptionsList.class);
			list.setName(name);
			for (MutablePair p : def.getOptions()) {
				list.addOption(new Option((String) p.getFirst()));
			}
			model.addModelElement(list);
			// Recorded for undo and redo, and by name to block a second creation for a later
			// definition.
			createdElements.add(list);
			optionsListNames.add(name);
			return list;
		}
		return list;
	}

	private boolean shouldCreateOptionsList(ParameterDefinition def) {
		String defaultType = def.getType();
		ParameterKind kind = def.getKind();
		List<MutablePair> options = def.getOptions();
		// True only for the options-list type text, with an options-list or distribution kind, and
		// a non-null option list.
		if (defaultType.equals(ParameterType.OPTIONS_LIST.getText())
				&& (kind == ParameterKind.OPTIONS_LIST || kind == ParameterKind.DISTRIBUTION)
				&& options != null) {
			return true;
		}
		return false;
	}

	private void createPresentation() {
		// Named after the embedded object plus _presentation and placed 100 to its right, with a
		// fresh id; an object at (200, 80) gives a presentation at (300, 80).
		presentation = new EmbeddedObjectPresentation();
		presentation.setId(IdGenerator.getId());
		presentation.setName(embeddedObject.getName() + "_presentation");
		presentation.setX(embeddedObject.getX() + 100);
		presentation.setY(embeddedObject.getY());
		embeddedObject.setPresentation(presentation);
		presentation.setParent(owner);
		presentation.setLabel(new Label(presentation));
		owner.addModelElement(presentation);
	}

	private void addElements() {
		// Model-level elements go back first. Unless placement is class-only, the embedded object,
		// distributions and map follow in the owner. When a presentation element was chosen, the
		// presentation returns to the owner and the chosen element to the population class.
		for (AbstractModelElement el : createdElements) {
			model.addModelElement(el);
		}
		if (wizard.placement.getValue() == PlacementMode.CLASS_ONLY) {
			return;
		}
		owner.addModelElement(embeddedObject);
		for (AbstractModelElement dis : distributions) {
			owner.addModelElement(dis);
		}
		AbstractModelElement selectedClass = wizard.presentationElement.getValue();
		if (selectedClass != null) {
			owner.addModelElement(presentation);
			populationClass.addModelElement(selectedClass);
		}
	}

	private void removeElements() {
		// Same order as addElements. Placement mode and presentation choice are read again from
		// the wizard, so the wizard must still hold the values it had when execute ran.
		for (AbstractModelElement el : createdElements) {
			model.removeModelElement(el);
		}
		if (wizard.placement.getValue() == PlacementMode.CLASS_ONLY) {
			return;
		}
		owner.removeModelElement(embeddedObject);
		for (AbstractModelElement dis : distributions) {
			owner.removeModelElement(dis);
		}
		AbstractModelElement selectedClass = wizard.presentationElement.getValue();
		if (selectedClass != null) {
			owner.removeModelElement(presentation);
			populationClass.removeModelElement(selectedClass);
		}
	}

}
