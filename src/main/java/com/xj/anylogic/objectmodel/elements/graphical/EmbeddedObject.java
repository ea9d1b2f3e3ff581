/*
 * Models an embedded agent of another class: a class reference, a replication switch with its
 * count code, environment membership, parameter values and an optional presentation. Each setter
 * keeps the old value, assigns the new one, then fires a property event. Parameter values sit in a
 * private list and go out only as copies, so they change only through the setter and its event.
 * The presentation links back to its owner, and both setPresentation and clone point that link at
 * the right object.
 */
package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.ParamNameValue;
import com.xj.anylogic.objectmodel.elements.graphical.controls.IReplicatable;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent (or population of agents when replicated) of another agent class embedded in this one.
 * Fires "Aoc Reference", "Replicated", "Replication", "In Environment", "Parameters",
 * "Presentation".
 */
public class EmbeddedObject extends AbstractGraphicalElement implements IReplicatable {
	private ClassReference<ActiveObjectClass> aocReference;
	private boolean replicatedFlag;
	/**
	 * Used only while replicatedFlag is true, so a code can stay stored while replication is off.
	 */
	private String replicationCode = "";
	private boolean inEnvironment;
	private List<ParamNameValue> parametersNamesAndValues = new ArrayList<>();
	private EmbeddedObjectPresentation presentation;

	public EmbeddedObject() {
		setShowLabel(true);
	}

	public EmbeddedObject(ClassReference<ActiveObjectClass> aocReference) {
		this.aocReference = aocReference;
		setShowLabel(true);
	}

	public EmbeddedObject(String name, ActiveObjectClass aoc) {
		this(new ClassReference<>(aoc));
		setName(name);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		EmbeddedObject copy = (EmbeddedObject) super.clone();
		// The list is made anew so the copy and this object never share one list; the entries
		// themselves stay shared.
		copy.parametersNamesAndValues = new ArrayList<>(parametersNamesAndValues);
		if (presentation != null) {
			copy.presentation = (EmbeddedObjectPresentation) presentation.clone();
			// Points the cloned presentation's owner at the copy, not at this object.
			copy.presentation.setOwner(copy);
		}
		return copy;
	}

	public ClassReference<ActiveObjectClass> getAocReference() {
		return aocReference;
	}

	public void setAocReference(ClassReference<ActiveObjectClass> aocReference) {
		ClassReference<ActiveObjectClass> old = this.aocReference;
		this.aocReference = aocReference;
		firePropertyChange("Aoc Reference", old, aocReference);
	}

	public boolean isReplicatedFlag() {
		return replicatedFlag;
	}

	public void setReplicatedFlag(boolean replicatedFlag) {
		boolean old = this.replicatedFlag;
		this.replicatedFlag = replicatedFlag;
		firePropertyChange("Replicated", old, replicatedFlag);
	}

	public String getReplicationCode() {
		return replicationCode;
	}

	public void setReplicationCode(String replicationCode) {
		String old = this.replicationCode;
		this.replicationCode = replicationCode;
		firePropertyChange("Replication", old, replicationCode);
	}

	/** The number of copies when replicated, else "" (a single agent). */
	@Override
	public String getReplication() {
		// For example, a flag of true with code "50" gives "50"; a flag of false gives "" even
		// when the code is "50".
		return replicatedFlag ? replicationCode : "";
	}

	public boolean isInEnvironment() {
		return inEnvironment;
	}

	public void setInEnvironment(boolean inEnvironment) {
		boolean old = this.inEnvironment;
		this.inEnvironment = inEnvironment;
		firePropertyChange("In Environment", old, inEnvironment);
	}

	/** The values given to the embedded class's parameters; a copy. */
	public List<ParamNameValue> getParametersNamesAndValues() {
		return new ArrayList<>(parametersNamesAndValues);
	}

	public void setParametersNamesAndValues(List<ParamNameValue> values) {
		// The old list is copied before the field is replaced, so the event's old and new lists
		// are separate objects.
		List<ParamNameValue> old = getParametersNamesAndValues();
		this.parametersNamesAndValues = new ArrayList<>(values);
		firePropertyChange("Parameters", old, getParametersNamesAndValues());
	}

	public EmbeddedObjectPresentation getPresentation() {
		return presentation;
	}

	/** Sets the presentation and makes this object its owner. */
	public void setPresentation(EmbeddedObjectPresentation presentation) {
		EmbeddedObjectPresentation old = this.presentation;
		this.presentation = presentation;
		// A null presentation leaves the owner link of the previous presentation as it was.
		if (presentation != null)
			presentation.setOwner(this);
		firePropertyChange("Presentation", old, presentation);
	}
}
