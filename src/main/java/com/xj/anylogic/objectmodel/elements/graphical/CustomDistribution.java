package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.options.OptionsList;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom discrete distribution over the options of an options list, each with a weight. Fires
 * "Options List", "Option Values".
 */
public class CustomDistribution extends AbstractGraphicalElement {
	private OptionsList optionsList;
	private List<CustomDistributionOptionValue> optionValues = new ArrayList<>();

	public CustomDistribution() {
		setShowLabel(true);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		CustomDistribution copy = (CustomDistribution) super.clone();
		copy.optionValues = new ArrayList<>(optionValues);
		return copy;
	}

	public OptionsList getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(OptionsList optionsList) {
		OptionsList old = this.optionsList;
		this.optionsList = optionsList;
		firePropertyChange("Options List", old, optionsList);
	}

	/** The option weights in order; a copy. */
	public List<CustomDistributionOptionValue> getOptionValues() {
		return new ArrayList<>(optionValues);
	}

	public void setOptionValues(List<CustomDistributionOptionValue> optionValues) {
		List<CustomDistributionOptionValue> old = getOptionValues();
		this.optionValues = new ArrayList<>(optionValues);
		firePropertyChange("Option Values", old, getOptionValues());
	}
}
