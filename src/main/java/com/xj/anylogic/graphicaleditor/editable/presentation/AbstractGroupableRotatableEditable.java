/*
 * Adds the element's own rotation to the rotation of its groups, and stores only what remains of a
 * new absolute rotation after subtracting them.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

public abstract class AbstractGroupableRotatableEditable<T extends AbstractGraphicalElement & IGroupable & IRotatable> extends AbstractGroupableEditable<T> implements com.xj.anylogic.graphicaleditor.editable.IRotatable {
	
    protected AbstractGroupableRotatableEditable(T model) {
		super(model);
	}
	
    @Override
    public float getRotation() {
        return model.getRotation() + super.getRotation();
    }

    @Override
	public void setRotation(float rotation) {
        // Subtracting every enclosing group's rotation keeps getRotation consistent: with groups
        // at 30 and 15, setting 90 stores 45, and getRotation returns 45 + 45 = 90.
        Group grp = getModelGroup();
        while (grp != null) {
            rotation -= grp.getRotation();
            grp = grp.getGroup();
        }
        model.setRotation(rotation);
	}
}
