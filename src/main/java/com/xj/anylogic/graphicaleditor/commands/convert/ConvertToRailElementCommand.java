/*
 * Rail variant of the network conversion: a BaseLine becomes a RailTrack through the inherited
 * createPath vertex tripling, and an Oval becomes a RailroadSwitch. In both cases graphical
 * properties and appearance are then copied from the source.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.ui.ElementCreator;

public class ConvertToRailElementCommand extends ConvertToNetworkElementCommand {

    public ConvertToRailElementCommand(AbstractContainerElement container, AbstractModelElement source) {
        super(container, source);
    }

    /**
     * This replaces the parent's create entirely, so a Rectangle gets no node here, and no size
     * from the Oval is set on the switch.
     */
    @Override
    AbstractModelElement create(AbstractModelElement source) {
        AbstractModelElement newModel = null;
        if (source instanceof BaseLine) {
            newModel = createPath(RailTrack.class, source);
        } else if (source instanceof Oval) {
            newModel = ElementCreator.create(RailroadSwitch.class, getContainer());
        }
        ConvertHelper.copyGraphicalProperties(source, newModel);
        ConvertHelper.copyAppearance(source, newModel);
        return newModel;
    }
}
