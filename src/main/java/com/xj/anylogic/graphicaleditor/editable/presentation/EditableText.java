/*
 * Adapts a Text model for moving and rotating with a fixed center offset. getAffectedProperties
 * reports position and rotation, and getCenterDelta always returns (0, 0), so the text's x,y point
 * serves as its center.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Text;

import java.util.Set;

public class EditableText extends AbstractGroupableRotatableEditable<Text> implements ICenterable{

    private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
            "x",
            "y",
            "Rotation"
    });
    /**
     * Static array shared by every text instance.
     */
    private static final double[] centerDelta = {0, 0};

    public EditableText(Text text) {
        super(text);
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
