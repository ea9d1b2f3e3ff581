/*
 * Wraps an embedded object presentation so it can be moved and rotated within groups, and keeps an
 * origin element alongside the edited model. Only x and y are reported as affected, and the centre
 * offset is zero.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;

import java.util.Set;

public class EditableEOPresentation extends AbstractGroupableRotatableEditable<EmbeddedObjectPresentation> implements ICenterable, INotClonable, IOriginable, IRotatable {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y");

	private EmbeddedObjectPresentation origin;

	public EditableEOPresentation(EmbeddedObjectPresentation model) {
		super(model);
		// The model is its own origin until setOrigin replaces it.
		origin = model;
	}

	@Override
	public EmbeddedObjectPresentation getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		// The cast throws ClassCastException for any other element type.
		this.origin = (EmbeddedObjectPresentation) origin;
	}

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

	/**
	 * A zero offset shared by all instances.
	 */
	private static final double[] centerDelta = new double[] {0, 0};

	@Override
	public double[] getCenterDelta() {
		return centerDelta;
	}
}
