package com.xj.anylogic.objectmodel.elements.options;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A model-level enumeration: a named list of options that parameters can be typed by. Fires
 * "Option Added".
 */
public class OptionsList extends AbstractModelElement {
	private List<Option> options = new ArrayList<>();

	@Override
	public Object clone() throws CloneNotSupportedException {
		OptionsList copy = (OptionsList) super.clone();
		copy.options = new ArrayList<>(options);
		return copy;
	}

	/** The options in order; a copy. */
	public List<Option> getOptions() {
		return new ArrayList<>(options);
	}

	public void addOption(Option option) {
		options.add(option);
		firePropertyChange("Option Added", null, option);
	}

	/** The option of that name, or null. */
	public Option getOption(String name) {
		for (Option o : options)
			if (o.getName().equals(name))
				return o;
		return null;
	}
}
