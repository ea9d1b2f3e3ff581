/*
 * Wraps a 3D camera so the graphical editor can move it and turn it about the X and Z axes. Each
 * rotation getter and setter reads or writes the camera model's own rotation values directly. The
 * property name set tells the editor which fields an edit changes.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IRotatableXZ;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Camera3D;

import java.util.Set;

public class EditableCamera3D extends AbstractGroupableEditable<Camera3D> implements IRotatableXZ {

	/**
	 * One static set shared by every instance; it lists the position and the two rotation fields.
	 */
	private static final Set<String> propertyNames = Utilities.createHashSet( "x", "y", "Rotation X", "Rotation Z" );

	private Camera3D camera;

	public EditableCamera3D(Camera3D camera) {
		super(camera);
		this.camera = camera;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return propertyNames;
	}

	@Override
	public float getRotationX() {
		return model.getRotationX();
	}

	@Override
	public float getRotationZ() {
		return model.getRotationZ();
	}

	@Override
	public void setRotationX(float rotationX) {
		model.setRotationX(rotationX);
	}

	@Override
	public void setRotationZ(float rotationZ) {
		model.setRotationZ(rotationZ);
	}
}
