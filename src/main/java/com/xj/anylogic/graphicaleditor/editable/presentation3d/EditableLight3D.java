/*
 * Wraps a 3D light so the editor can move it and turn it about the X and Z axes. The light stores
 * these turns as angles, so the rotation interface is mapped onto the model's angle X and Z
 * values. The light reports no offset for centring.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IRotatableXZ;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;

import java.util.Set;

public class EditableLight3D extends AbstractGroupableEditable<Light3D> implements ICenterable, IRotatableXZ {

    /**
     * These names use "Angle" to match the light's own fields, although the interface methods
     * speak of rotation.
     */
    private static final Set<String> propertyNames = Utilities.createHashSet( "x", "y", "Angle X", "Angle Z" );

    private Light3D light;

    public EditableLight3D(Light3D light) {
        super(light);
        this.light = light;
    }

    @Override
    public Set<String> getAffectedProperties() {
        return propertyNames;
    }

    @Override
    public float getRotationX() {
        return model.getAngleX();
    }

    @Override
    public float getRotationZ() {
        return model.getAngleZ();
    }

    @Override
    public void setRotationX(float rotationX) {
        model.setAngleX(rotationX);
    }

    @Override
    public void setRotationZ(float rotationZ) {
        model.setAngleZ(rotationZ);
    }

	/**
	 * The offset is always zero on both axes. Each call returns a new array, so a caller may
	 * change it without affecting other callers.
	 */
	@Override
	public double[] getCenterDelta() {
		return new double[] {0, 0};
	}
}
