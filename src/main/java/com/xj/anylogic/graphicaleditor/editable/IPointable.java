/*
 * Contract for items shaped by an indexed draw2d point list. Points can be replaced as a whole
 * list, read, set or removed by index, counted, or appended as doubles or as a Point.
 */
package com.xj.anylogic.graphicaleditor.editable;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public interface IPointable {
	public PointList getPoints();
	public void setPoints(PointList points);
	public int getPointsCount();
	public void setPoint(Point point, int index);
	public void setPoint(double x, double y, int index);
	public Point getPoint(int index);
	public void removePoint(int index);
	public void addPoint(double x, double y);
	public void addPoint(Point point);
}
