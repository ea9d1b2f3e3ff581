package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.options.Option;

/**
 * The weight a custom distribution gives to one option of its options list.
 */
public class CustomDistributionOptionValue {
	private final Option option;
	private double value;

	public CustomDistributionOptionValue(Option option, double value) {
		this.option = option;
		this.value = value;
	}

	public Option getOption() {
		return option;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
