/*
 * Holds the class reference of an agent class as a graphical element; its setter fires "Aoc
 * Reference" so listeners see each change.
 */
package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;

/**
 * The link from an agent to the agent class that contains it ("Aoc Reference").
 */
public class ContainerLink extends AbstractGraphicalElement {
	private ClassReference<ActiveObjectClass> aocReference;

	public ContainerLink() {
	}

	public ContainerLink(ClassReference<ActiveObjectClass> aocReference) {
		this.aocReference = aocReference;
	}

	public ClassReference<ActiveObjectClass> getAocReference() {
		return aocReference;
	}

	public void setAocReference(ClassReference<ActiveObjectClass> aocReference) {
		// The old value is read before assigning so the event carries both references; either may
		// be null.
		ClassReference<ActiveObjectClass> old = this.aocReference;
		this.aocReference = aocReference;
		firePropertyChange("Aoc Reference", old, aocReference);
	}
}
