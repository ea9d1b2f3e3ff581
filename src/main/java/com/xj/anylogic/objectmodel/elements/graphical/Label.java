package com.xj.anylogic.objectmodel.elements.graphical;

/**
 * Name label of a graphical element; its x and y are an offset from the owner's label anchor.
 */
public class Label extends AbstractGraphicalElement {

	/** A label not yet given to an owner (set with the owner's setLabel). */
	public Label() {
	}

	public Label(AbstractGraphicalElement owner) {
		this(owner, 0, 0);
	}

	public Label(AbstractGraphicalElement owner, double x, double y) {
		super(x, y);
		setParent(owner);
	}
}
