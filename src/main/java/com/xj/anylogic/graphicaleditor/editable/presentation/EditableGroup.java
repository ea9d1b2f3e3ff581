/*
 * Adapts a Group model for the editor as a movable, rotatable element. getAffectedProperties
 * reports only position and rotation, and getCenterDelta always yields a zero offset, so the
 * group's own x,y point serves as its center.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

import java.util.Set;

public class EditableGroup extends AbstractGroupableRotatableEditable<Group> implements ICenterable, IRotatable{

    private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
            "x",
            "y",
            "Rotation"
    });
    /**
     * Static and shared, so every EditableGroup returns this same zero array.
     */
    private static final double[] centerDelta = {0, 0};

    public EditableGroup(Group group) {
        super(group);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    @Override
    public double[] getCenterDelta() {
        return centerDelta;
    }
}
