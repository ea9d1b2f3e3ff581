/*
 * Exposes a pedestrian ServicePoint to the editor for rotation and origin tracking only. Rotation
 * reads and writes the model angle unchanged. The constructor records the service point itself as
 * its origin, which setOrigin may later replace.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServicePoint;

import java.util.Set;

public class EditableServicePoint extends AbstractGraphicalEditable<ServicePoint>
	implements IOriginable, IRotatable {
	private AbstractModelElement origin;

	public EditableServicePoint(ServicePoint model){
		super(model);

		setOrigin(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public float getRotation() {
		return model.getRotation();
	}

	@Override
	public void setRotation(float value) {
		model.setRotation(value);
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = origin;
	}
}
