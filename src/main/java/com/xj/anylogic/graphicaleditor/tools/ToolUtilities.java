/*
 * Hit-tests editor markup at a point. findNode walks the list built by getAttractableElements and
 * returns the first element whose outline contains the point, as judged by nodeContain.
 * findRailTrack does the same over rail tracks, using isPointOnTrack, which allows a fixed
 * distance from any track segment. Every test first moves the point into the element's own
 * coordinates by subtracting the element's x and y, so shapes are compared in local space.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class ToolUtilities {

	private static PrecisionRectangle scratchRectangle = new PrecisionRectangle();

	/**
	 * Returns the first match in list order, so where outlines overlap the earlier element wins;
	 * returns null when nothing contains the point or the model has no attractable markup.
	 */
	public static IAttractable findNode(ActiveObjectClass model, Point point) {
		IAttractable result = null;
		
		for (IAttractable current : getAttractableElements(model)) {
			if (nodeContain((AbstractModelElement) current, point)) {
				return current;
			}
		}
		
		return result;
	}
	
	/**
	 * Adds every markup element that is itself IAttractable, plus the waiting area of each
	 * ServiceWithArea and, only when enabled, of each ServiceWithLine. An element that is both
	 * attractable and a service therefore contributes two entries.
	 */
	public static List<IAttractable> getAttractableElements(ActiveObjectClass model) {
		List<IAttractable> result = new LinkedList<IAttractable>();
		
		for (AbstractModelElement element : (Collection<AbstractModelElement>) (Collection) model.getMarkupElements(true)) {
			if (element instanceof IAttractable){
				result.add((IAttractable) element);
			}
			
			if (element instanceof ServiceWithArea) {
				result.add(((Services) element).getWaitingArea());
			} else  if (element instanceof ServiceWithLine) {
				ServiceWithLine service = (ServiceWithLine) element;
				
				if (service.isWaitingAreaEnabled()) {
					
					result.add(service.getWaitingArea());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Rectangles are tested against the outline PortGeometry builds, and polygons against their
	 * own point list; any other element type gives false. Offsets are truncated to int, so a point
	 * 5.9 units past the origin is tested as 5.
	 */
	public static boolean nodeContain(AbstractModelElement element, Point point) {
		boolean result = false;
	    
	    if (element instanceof AbstractRectangleMarkup) {
	    	AbstractRectangleMarkup markup = (AbstractRectangleMarkup) element;
	        
	        int diffX = (int) (point.x - markup.getX());
	        int diffY = (int) (point.y - markup.getY());
	        
	        if (PortGeometry.getOutline(markup).polygonContainsPoint(diffX, diffY)) {
	        	result = true;
	    	}
	    } else if (element instanceof AbstractPolygonMarkup) {
	    	AbstractPolygonMarkup markup = (AbstractPolygonMarkup) element;
	        
	        PointList container = markup.getPointList();
	        int diffX = (int) (point.x - markup.getX());
	        int diffY = (int) (point.y - markup.getY());
	        if (container.polygonContainsPoint(diffX, diffY)) {
	        	result = true;
	    	}        
	    }
	    return result;
	}
	
	public static RailTrack findRailTrack(ActiveObjectClass source, PrecisionPoint point) {
		RailTrack result = null;
		
		for (RailTrack current : source.getRailTracks()) {
			if (isPointOnTrack(current, point)) {
				return current;
			}
		}
		
		return result;
	}

	/**
	 * A point counts as on the track when it lies within 10.0 units of any segment, measured after
	 * moving it into the track's local frame; the loop stops at the first such segment.
	 */
	private static boolean isPointOnTrack(RailTrack track, PrecisionPoint point) {
		boolean result = false;
		
		double x = point.preciseX() - track.getX();
		double y = point.preciseY() - track.getY();
		List<PathSegment> segments = track.getSegments();
		for (PathSegment segment : segments) {
			if (segment.isNear(x, y, 10.0)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
}
