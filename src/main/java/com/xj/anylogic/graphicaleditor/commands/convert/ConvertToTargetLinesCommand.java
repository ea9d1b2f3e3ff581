/*
 * Turns a Polyline, Pixel or Line into a TargetLine, using the source's colour as the line colour
 * and building the point list from the source geometry. Graphical properties are copied
 * afterwards, but appearance is not.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ConvertToTargetLinesCommand extends AbstractConvertCommand {


    public ConvertToTargetLinesCommand(AbstractContainerElement container, AbstractModelElement source) {
        super(container, source);
    }

    @Override
    AbstractModelElement create(AbstractModelElement source) {
        // The branches are tried in order and only the first matching type runs, so that type
        // decides the shape.
        TargetLine newElement = null;
        if (source instanceof Polyline) {
            Polyline src = (Polyline)source;
            newElement = ElementCreator.create(TargetLine.class, getContainer());
            // A copy is stored, so later edits to the TargetLine's points do not reach the
            // Polyline's own list.
            newElement.setPointList(src.getPointList().getCopy());
            newElement.setLineColor(src.getLineColor());
        } else if (source instanceof Pixel) {
            newElement = ElementCreator.create(TargetLine.class, getContainer());
            newElement.setLineColor(((Pixel)source).getColor());
            // A Pixel has no extent, so it gets a fixed horizontal segment 20 units long, from
            // (-10, 0) to (10, 0), centred on its own origin.
            PointList pl = new PointList();
            pl.addPoint(new PrecisionPoint(-10, 0));
            pl.addPoint(new PrecisionPoint(10, 0));
            newElement.setPointList(pl);
        } else if (source instanceof Line) {
            Line src = (Line)source;
            newElement = ElementCreator.create(TargetLine.class, getContainer());
            // The segment starts at the local origin and ends at the Line's offset, e.g. DX 30 and
            // DY -5 give a segment from (0, 0) to (30, -5).
            PointList pl = new PointList();
            pl.addPoint(new PrecisionPoint(0, 0));
            pl.addPoint(new PrecisionPoint(src.getDX(), src.getDY()));
            newElement.setLineColor(src.getLineColor());
            newElement.setPointList(pl);
        }
        ConvertHelper.copyGraphicalProperties(source, newElement);
        return newElement;
    }
}
