/*
 * Static helpers the convert commands use to carry a shape's placement and look over to a newly
 * created element. Position and rotation are resolved to absolute values by walking up every
 * enclosing Group. This way the new element, created directly in a container, keeps where and how
 * the old shape was drawn. copyAppearance copies only values that differ from the defaults held
 * here, and otherwise leaves the target's own values.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IFillableStatic;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractAreaMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractGroundElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractGroundLineElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PathTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractLineStyledShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ConvertHelper {

	/**
	 * Sentinels for copyAppearance: a source colour equal to one of these counts as unset and is
	 * not copied to the target.
	 */
	private static final Integer defaultLineColor = -16777216;
	private static final Integer defaultFillColor = -1;

	/**
	 * Adds the element's own rotation, when it is IRotatable, to the rotation of each enclosing
	 * Group. A non-rotatable element starts at 0, and the walk stops at the first parent that is
	 * not a Group.
	 */
	public static float getRotaion(AbstractGraphicalElement obj) {
		float rotation = 0;
		if (obj instanceof IRotatable)
			rotation = ((IRotatable) obj).getRotation();
		AbstractModelElement parent = obj.getParent();
		while (parent instanceof Group) {
			rotation += ((Group) parent).getRotation();
			parent = parent.getParent();
		}
		return rotation;
	}

	/**
	 * Applies Utilities.convertToAbsolute to the point (x, y) once for each enclosing Group,
	 * innermost first. An element with no Group parent returns its own x unchanged.
	 */
	public static double getX(AbstractGraphicalElement obj) {
		double x = obj.getX();
		double y = obj.getY();
		double[] p = { x, y };
		AbstractModelElement parent = obj.getParent();
		while (parent instanceof Group) {
			Utilities.convertToAbsolute(p, ((Group) parent));
			parent = parent.getParent();
		}
		return p[0];
	}

	/**
	 * Same walk as getX, returning the y coordinate instead.
	 */
	public static double getY(AbstractGraphicalElement obj) {
		double x = obj.getX();
		double y = obj.getY();
		double[] p = { x, y };
		AbstractModelElement parent = obj.getParent();
		while (parent instanceof Group) {
			Utilities.convertToAbsolute(p, ((Group) parent));
			parent = parent.getParent();
		}
		return p[1];
	}

	public static void copyRotation(AbstractGraphicalElement source,
			AbstractModelElement dest) {
		if (dest instanceof IRotatable)
			((IRotatable) dest).setRotation(getRotaion(source));
	}

	/**
	 * Acts only when both sides are animation layer elements; otherwise dest is untouched,
	 * including when dest is null. X, Y and rotation are the absolute values from the helpers
	 * above.
	 */
	public static void copyGraphicalProperties(AbstractModelElement source,
			AbstractModelElement dest) {
		if (source instanceof AbstractAnimationLayerElement
				&& dest instanceof AbstractAnimationLayerElement) {
			AbstractAnimationLayerElement adest = (AbstractAnimationLayerElement) dest;
			AbstractAnimationLayerElement asrc = (AbstractAnimationLayerElement) source;
			adest.setX(getX(asrc));
			adest.setY(getY(asrc));
			copyRotation(asrc, adest);
			adest.setDrawMode(asrc.getDrawMode());
			dest.setName(asrc.getName());
		}
	}
	/**
	 * A Polyline gives its own point list, and a Line gives two points, (0, 0) and (dx, dy),
	 * relative to its position. Any other BaseLine gives null.
	 */
	public static PointList getPointList(BaseLine line){
		PointList pl = null;
		if(line instanceof Polyline){
			pl =  ((Polyline)line).getPointList();
		}else if (line instanceof Line){
			Line l = ((Line)line);
			pl = new PrecisionPointList();
			pl.addPoint(new PrecisionPoint());
			pl.addPoint(new PrecisionPoint(l.getDX(),l.getDY()));
		}
		return pl;
	}
	/**
	 * Reads colour, style and width from the source where its type has them. It then writes to the
	 * target only what the target's type can hold and what differs from the defaults.
	 */
	public static void copyAppearance(AbstractModelElement source, AbstractModelElement target) {
		Integer lineColor = defaultLineColor;
		Integer fillColor = defaultFillColor;
		EnumLineStyle lineStyle = null;
		// Width 1 is treated as the default: style, path type and area line width are copied only
		// when the source width differs from 1.
		double lineWidht = 1;

		if (source instanceof AbstractLineStyledShape) {
			AbstractLineStyledShape shape = (AbstractLineStyledShape) source;
			lineColor = shape.getLineColor();
			lineStyle = shape.getLineStyle();
			lineWidht = shape.getLineWidth();
		}
		if (source instanceof IFillableStatic) {
			IFillableStatic shape = (IFillableStatic) source;
			fillColor = shape.getFillColor();
		}
		if (target instanceof AbstractGroundLineElement) {
			AbstractGroundLineElement gElement = (AbstractGroundLineElement) target;
			if (!defaultLineColor.equals(lineColor)) {
				gElement.setLineColor(lineColor);
			}
		}
		if (target instanceof Path) {
			Path path = (Path) target;
			if (!defaultLineColor.equals(lineColor)) {
				path.setLineColor(lineColor);
			}
			if (lineWidht != 1) {
				path.setLineWidth(lineWidht);
				if (lineStyle != null) {
					// Example: a DOTTED source of width 2 gives a dashedLine path; a style with no
					// case here leaves the path type as created.
					switch (lineStyle) {
					case DOTTED:
					case DASHED: {
						path.setPathType(PathTypeEnum.dashedLine);
						break;
					}
					case SOLID: {
						path.setPathType(PathTypeEnum.line);
						break;
					}
					}
				}
			}
		}
		if (target instanceof PointNode) {
			PointNode node = (PointNode) target;
			if (!defaultLineColor.equals(lineColor))
				node.setColor(lineColor);
		}
		if (target instanceof AbstractAreaMarkup) {
			AbstractAreaMarkup area = (AbstractAreaMarkup) target;
			if (!defaultLineColor.equals(lineColor))
				area.setLineColor(lineColor);
			if (!defaultFillColor.equals(fillColor))
				area.setFillColor(fillColor);
			if (lineWidht != 1){
				area.setLineWidth(lineWidht);
				if(lineStyle != null){
					area.setLineStyle(lineStyle);
				}
			}
		}

	}

}
