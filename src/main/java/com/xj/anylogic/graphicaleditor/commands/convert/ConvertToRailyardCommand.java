/*
 * Railyard variant of the network conversion, built from a map that pairs each BaseLine and an
 * integer with an AbstractShape. It only overrides the path factory, so the inherited conversion
 * builds RailTrack elements.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.util.Pair;

import java.util.Map;

public class ConvertToRailyardCommand extends ConvertToNetworkCommand {

    public ConvertToRailyardCommand(AbstractContainerElement container, Map<Pair<BaseLine, Integer>, AbstractShape> addedBaseLines) {
        super(container, addedBaseLines);
    }

    /**
     * The snap indices and snap shapes pass through unchanged; only the element class differs from
     * the inherited path factory.
     */
    @Override
    protected Path createPath(BaseLine baseLine, Integer startSnapIndex, Integer endSnapIndex, AbstractShape startSnapShape, AbstractShape endSnapShape) {
        return createPath(RailTrack.class, baseLine, startSnapIndex, endSnapIndex, startSnapShape, endSnapShape);
    }
}
