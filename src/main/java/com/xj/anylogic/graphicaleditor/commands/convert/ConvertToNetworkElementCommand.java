/*
 * Converts a drawn shape into a network markup element: a BaseLine becomes a Path whose vertices
 * are tripled and set to straight segments, and a Rectangle becomes a RectangleNode with the same
 * width and height. create picks the branch by the source's type, then copies graphical properties
 * and appearance from the source onto the result. createPath is protected and takes the Path
 * class, so subclasses can reuse the point conversion for another Path type.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class ConvertToNetworkElementCommand extends AbstractConvertCommand {

    public ConvertToNetworkElementCommand(AbstractContainerElement container, AbstractModelElement source) {
        super(container, source);
    }

    @Override
    AbstractModelElement create(AbstractModelElement source) {
        AbstractModelElement newModel = null;
        if (source instanceof BaseLine) {
            newModel = createPath(Path.class, source);
        } else if (source instanceof Rectangle) {
            Rectangle rectangle = (Rectangle)source;
            RectangleNode rectanleNode = ElementCreator.create(RectangleNode.class, getContainer());
            rectanleNode.setWidth(rectangle.getWidth());
            rectanleNode.setHeight(rectangle.getHeight());
            newModel = rectanleNode;
        }
        // This runs after either branch, so both target types take the source's graphical
        // properties and appearance, not just the size set above.
        ConvertHelper.copyGraphicalProperties(source, newModel);
        ConvertHelper.copyAppearance(source, newModel);
        return newModel;
    }

    protected AbstractModelElement createPath(Class<? extends Path> clazz, AbstractModelElement el) {
        PointList pointList = ConvertHelper.getPointList((BaseLine)el);
        // allocate more points
        PointList newPointList = pointList.getCopy();
        // getCopy followed by setSize(0) yields an empty list of the same type, which is then used
        // as the output buffer.
        newPointList.setSize(0);
        // Each source vertex is written three times, e.g. a two-point line (A, B) yields A, A, A,
        // B, B, B, six entries in all.
        for (int i = 0; i < pointList.size(); i++) {
            Point pi = pointList.getPoint(i);
            newPointList.addPoint(pi);
            newPointList.addPoint(pi);
            newPointList.addPoint(pi);
        }
        // set linear segments
        int n = newPointList.size() / 3;
        // Dividing by three recovers the source vertex count, so setStraitSegment runs once per
        // vertex: twice for the two-point example.
        for (int i = 0; i < n; i++) {
            PathUtilities.setStraitSegment(i, newPointList);
        }
        // The cast lets the subclass chosen through clazz flow through, for example RailTrack from
        // the rail conversion.
        Path path = (Path)ElementCreator.create(clazz, getContainer());
        path.setPointList(newPointList);
        return path;
    }
}
