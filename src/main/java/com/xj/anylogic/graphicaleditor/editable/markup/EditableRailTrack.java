/*
 * An editable path marked as rail-connectable, whose connectStorage hook is overridden to do
 * nothing.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

public class EditableRailTrack extends EditablePath implements RailConnectable {
    public EditableRailTrack(RailTrack _origin) {
        super(_origin);
    }

    @Override
    protected void connectStorage() {
    }
}
