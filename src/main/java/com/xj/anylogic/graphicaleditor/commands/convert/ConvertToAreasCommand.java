/*
 * Turns a plain Rectangle into a pedestrian RectangleArea, or a Polyline into a PolygonArea, as
 * the create step of the base convert command. The area is created in the command's container and
 * takes its size or points and its line colour from the source. It then gets absolute position,
 * rotation, draw mode and name through ConvertHelper.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.PolygonArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.RectangleArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ConvertToAreasCommand extends AbstractConvertCommand {

	public ConvertToAreasCommand(AbstractContainerElement parent,
			AbstractModelElement element) {
		super(parent, element);
	}

	@Override
	protected AbstractModelElement create(AbstractModelElement element) {
		AbstractGraphicalElement dest = null;
		// Any other element type leaves dest null; copyGraphicalProperties then does nothing, and
		// the null result makes doit keep the original.
		if (element instanceof com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle) {
			com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle rectangle = (com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle) element;
			RectangleArea area = ElementCreator.createElement(
					RectangleArea.class, getContainer());
			area.setWidth(rectangle.getWidth());
			area.setHeight(rectangle.getHeight());
			area.setLineColor(rectangle.getLineColor());
			dest = area;
		} else if (element instanceof Polyline) {
			Polyline polyline = (Polyline) element;
			PolygonArea area = ElementCreator.createElement(
					PolygonArea.class, getContainer());

			// The polygon points are rotated by the polyline's total rotation, including enclosing
			// Groups, so the area's own points carry the turn. Working on a copy leaves the
			// polyline's list unchanged.
			PointList pl = polyline.getPointList().getCopy();
			float rotation = ConvertHelper.getRotaion(polyline);
			PrecisionPoint p = new PrecisionPoint();
			for(int i = 0;i<pl.size();i++){
				pl.getPoint(p, i);
				Utilities.rotatePointByDegrees(p, rotation);
				pl.setPoint(p, i);
			}
			area.setPointList(pl);
			area.setLineColor(polyline.getLineColor());
			dest = area;
		}
		ConvertHelper.copyGraphicalProperties(element, dest);
		return dest;
	}

}
