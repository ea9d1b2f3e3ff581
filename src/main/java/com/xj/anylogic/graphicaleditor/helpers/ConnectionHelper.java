/*
 * Decides what a connection being edited in the graphical editor may attach to.
 * findConnectableTarget hit-tests a point against the elements of the origin's container, using
 * per-kind boxes from getBoundsOf and a zoom-dependent tolerance from getTolerance.
 * validateConnection then accepts or rejects the chosen pair of ends, and the updatePoints
 * overloads snap a connection's stored end points onto its attached elements. The static viewers
 * map, filled by registerViewer and emptied by unregisterViewer, supplies zoom and figure bounds.
 * A container's viewer must be registered before point nodes in it are hit-tested, because that
 * lookup is used directly.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailTrack;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFlow;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IConnectableNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AbstractFormulaVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.PortGeometry;
import com.xj.anylogic.ui.ContainerLookup;
import com.xj.anylogic.ui.ConnectablePointHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class ConnectionHelper extends ConnectablePointHelper {
	
	/**
	 * Fallback tolerance in model units, returned by getTolerance when the element's container has
	 * no registered viewer.
	 */
	public static final double CONNECTION_TOLERANCE = 8;
	
	/**
	 * One viewer per container element; registering a second viewer for the same container
	 * replaces the first, and an entry stays until unregisterViewer removes it.
	 */
	protected static Map<AbstractContainerElement, FigureCanvasViewer> viewers = new HashMap<AbstractContainerElement, FigureCanvasViewer>();

	/**
	 * Returns the first connectable element under location, or null when the origin's container is
	 * not an ActiveObjectClass or nothing is hit; the kinds searched and their order depend on the
	 * connection's editable type, so the first hit in that order wins and elements in excludeSet
	 * are skipped.
	 */
	public static IConnectable findConnectableTarget(Point location, EditableConnection connection, Set<AbstractModelElement> excludeSet) {
		AbstractGraphicalElement origin = connection.getOrigin();
		AbstractContainerElement container = ContainerLookup.findContainer(origin);
		
		if(!(container instanceof ActiveObjectClass)) {
			return null;
		}
		
		ActiveObjectClass activeObjectClass = (ActiveObjectClass)container;
		
		// The tolerance shrinks as zoom grows: at zoom 2 it is 6 / 2 + 1 = 4 model units.
		double tolerance = getTolerance(origin);
		
		// A single rectangle is reused; every getBoundsOf call overwrites it before it is tested.
		PrecisionRectangle bounds = new PrecisionRectangle();
		// Rail tracks attach only to switches and other rail tracks, and this branch returns
		// before the variable search below.
		if(connection instanceof EditableRailTrack) {
			for(RailroadSwitch railSwitch : activeObjectClass.getRailroadSwitches()) {
				if(excludeSet.contains(railSwitch)) {
					continue;
				}
				
				getBoundsOf(bounds, railSwitch);
				
				if(bounds.contains(location)) {
					return railSwitch;
				}
			}
			
			pathLoop: for(Path path : activeObjectClass.getRailTracks()) {
				// The origin is skipped so that a track never snaps onto itself.
				if(origin == path || excludeSet.contains(path)) {
					continue;
				}
				
				getBoundsOf(bounds, path);
				
				// The bounding box is a cheap prefilter; only then are the path's segments tested
				// with the tolerance.
				if(bounds.contains(location)) {
					// Segments are stored relative to the path's own position, so the location is
					// shifted into that frame: location (110, 60) on a path at (100, 50) is tested
					// as (10, 10).
					PrecisionPoint relLoc = new PrecisionPoint(location.preciseX() - path.getX(),
							location.preciseY() - path.getY());

					for(PathSegment segment : path.getSegments()) {
						if(segment.containsPoint(relLoc.preciseX(), relLoc.preciseY(), tolerance)) {
							return path;
						}
					}
					
					// The box was hit but no segment lies within tolerance, so the next path is
					// tried.
					continue pathLoop;
				}
			}
			
			return null;
		}
		if(connection instanceof EditablePath) {
			// Paths attach to markup nodes first and to other paths afterwards.
			for(AbstractGraphicalElement markup : activeObjectClass.getMarkupElements(true)) {
				if(excludeSet.contains(markup)) {
					continue;
				}
				if(markup instanceof PolygonNode) {
					PolygonNode polygonNode = (PolygonNode)markup;
					
					PrecisionPoint prec = new PrecisionPoint(polygonNode.getX(), polygonNode.getY());
					
					// The polygon's points are local, so the node position is passed as their
					// offset.
					if(Utilities.polygonContains(location, ((PolygonNode)markup).getPointList(), prec, tolerance)) {
						return polygonNode;
					}
				}
				else if(markup instanceof RectangleNode) {
					RectangleNode rectangleNode = (RectangleNode)markup;
					
					// The location is moved into the rectangle's local frame, where its corner
					// sits at (0, 0).
					PrecisionDimension negTranslate = new PrecisionDimension(rectangleNode.getX(), rectangleNode.getY());
					negTranslate.negate();
					
					PrecisionPoint translatedLoc = new PrecisionPoint(location);
					translatedLoc.translate(negTranslate);
					
					negTranslate.negate();
					
					double w = rectangleNode.getWidth();
					double h = rectangleNode.getHeight();
					
					float rotation = rectangleNode.getRotation();

					// Five corners with the first repeated at the end form a closed outline, so
					// four consecutive pairs give the four edges.
					double[] ends = new double[] {
						0, 0,
						w, 0,
						w, h,
						0, h,
						0, 0
					};

					// The corners are rotated by the node's rotation. Only the outline is tested,
					// so a point inside the rectangle but away from every edge is not a hit.
					Utilities.rotatePoints(ends, rotation, 0, 0);
					
					// Edge i runs from ends[2i], ends[2i+1] to ends[2i+2], ends[2i+3]; for
					// example, i = 3 is the edge from (0, h) back to (0, 0).
					for(int i = 0; i < 4; ++i) {
						int offset = 2 * i;
						
						if(Utilities.segmentContainsPoint(translatedLoc, new PrecisionPoint(ends[offset], ends[offset + 1]), new PrecisionPoint(ends[offset + 2], ends[offset + 3]), tolerance)) {
							return rectangleNode;
						}
					}
				}
				else if(markup instanceof PointNode) {
					// Requires a registered viewer for this container; the map lookup is
					// dereferenced as is.
					double zoomScaleLevel = viewers.get(activeObjectClass).getZoomManager().getZoom();
					
					PointNode point = (PointNode)markup;
					
					// The hit box is 10 screen pixels plus 4 model units, centred on the point: 14
					// units wide at zoom 1, 9 at zoom 2.
					double size = 10 / zoomScaleLevel + 4;

					bounds.setPreciseBounds(point.getX() - size / 2, point.getY() - size / 2,
											size, size);
					if(bounds.contains(location)) {
						return (IConnectable)markup;
					}
				}
				else if(markup instanceof IConnectableNode) {
					// Any other connectable node uses its box from getBoundsOf.
					getBoundsOf(bounds, markup);
					if(bounds.contains(location)) {
						return (IConnectable)markup;
					}
				}
			}
			
			// Ordinary paths are tested the same way as rail tracks, after all markup nodes.
			pathLoop: for(Path path : activeObjectClass.getPaths()) {
				if(origin == path || excludeSet.contains(path)) {
					continue;
				}
				
				getBoundsOf(bounds, path);
				
				if(bounds.contains(location)) {
					PrecisionPoint relLoc = new PrecisionPoint(location.preciseX() - path.getX(),
							location.preciseY() - path.getY());

					for(PathSegment segment : path.getSegments()) {
						if(segment.containsPoint(relLoc.preciseX(), relLoc.preciseY(), tolerance)) {
							return path;
						}
					}
					
					continue pathLoop;
				}
			}
			
			return null;
		}
		// Connectors look at this class's own ports first, then at items inside embedded objects.
		if(connection instanceof EditableConnector) {
			for(Port port : activeObjectClass.getPorts()) {
				if(excludeSet.contains(port)) {
					continue;
				}
				
				getBoundsOf(bounds, port);
				
				if(bounds.contains(location)) {
					return port;
				}
			}
			
			// loc is passed to PortGeometry.findPortAt, and its coordinates are subtracted in
			// every translation below.
			PrecisionPoint loc = new PrecisionPoint();
			
			for(EmbeddedObject embeddedObject : activeObjectClass.getEmbeddedObjects()) {
				// An unresolved class reference is skipped, because its class element is read
				// next.
				if(excludeSet.contains(embeddedObject) ||
						!embeddedObject.getAocReference().isResolved()) {
					continue;
				}
				
				ActiveObjectClass aoclass = embeddedObject.getAocReference().getClassElement();
				// Only embedded classes that have at least one port, aux variable, stock or flow,
				// and for which findPortAt returns non-null, are searched item by item.
				if((aoclass.getPorts().size() > 0 ||
											  aoclass.getAuxVariables().size() > 0 ||
											  aoclass.getStockVariables().size() > 0 ||
											  aoclass.getFlows().size() > 0) &&
											  PortGeometry.findPortAt(aoclass, loc) != null) {
					for(Port port : aoclass.getPorts()) {
						getBoundsOf(bounds, port);
						
						// Item bounds are in the embedded class's coordinates; the shift by the
						// embedded object's position, less loc, moves them into this container's
						// frame.
						bounds.translate(new PrecisionPoint(embeddedObject.getX() - loc.x, embeddedObject.getY() - loc.y));
						
						if(bounds.contains(location)) {
							// The hit is wrapped so that callers know both the embedded object and
							// the item inside it.
							return new EmbeddedConnectableReference(embeddedObject, port);
						}
					}
					
					for(AuxVariable auxVariable : aoclass.getAuxVariables()) {
						getBoundsOf(bounds, auxVariable);
						
						bounds.translate(new PrecisionPoint(embeddedObject.getX() - loc.x, embeddedObject.getY() - loc.y));
						
						if(bounds.contains(location)) {
							return new EmbeddedConnectableReference(embeddedObject, auxVariable);
						}
					}
					
					for(StockVariable stockVariable : aoclass.getStockVariables()) {
						getBoundsOf(bounds, stockVariable);
						
						bounds.translate(new PrecisionPoint(embeddedObject.getX() - loc.x, embeddedObject.getY() - loc.y));
						
						if(bounds.contains(location)) {
							return new EmbeddedConnectableReference(embeddedObject, stockVariable);
						}
					}
					
					for(Flow flow : aoclass.getFlows()) {
						getBoundsOf(bounds, flow);
						
						bounds.translate(new PrecisionPoint(embeddedObject.getX() - loc.x, embeddedObject.getY() - loc.y));
						
						if(bounds.contains(location)) {
							return new EmbeddedConnectableReference(embeddedObject, flow);
						}
					}
				}
			}
		}
		
		// Connectors fall through to here after the embedded search, as do links and flows; rail
		// tracks and paths have already returned.
		for(AuxVariable auxVariable : activeObjectClass.getAuxVariables()) {
			if(!excludeSet.contains(auxVariable)) {
				getBoundsOf(bounds, auxVariable);
				if(bounds.contains(location)) {
					return auxVariable;
				}
			}
			for(Shadow shadow : auxVariable.getShadows()) {
				// Shadows are skipped when their declaring variable is excluded, regardless of
				// whether the shadow itself is in the set.
				if(!excludeSet.contains(auxVariable)) {
					getBoundsOf(bounds, shadow);
					if(bounds.contains(location)) {
						return shadow;
					}	
				}
			}
		}
		for(Parameter parameter : activeObjectClass.getParameters()) {
			if(!excludeSet.contains(parameter)) {
				getBoundsOf(bounds, parameter);
				if(bounds.contains(location)) {
					return parameter;
				}
			}
		}
		for(PlainVariable plainVariable : activeObjectClass.getPlainVariables()) {
			if(!excludeSet.contains(plainVariable)) {
				getBoundsOf(bounds, plainVariable);
				if(bounds.contains(location)) {
					return plainVariable;
				}
			}
		}
		for(StockVariable stockVariable : activeObjectClass.getStockVariables()) {
			if(!excludeSet.contains(stockVariable)) {
				getBoundsOf(bounds, stockVariable);
				if(bounds.contains(location)) {
					return stockVariable;
				}
			}
			for(Shadow shadow : stockVariable.getShadows()) {
				if(!excludeSet.contains(stockVariable)) {
					getBoundsOf(bounds, shadow);
					if(bounds.contains(location)) {
						return shadow;
					}	
				}
			}
		}
		// This is an exact class comparison: only a connection whose class is exactly EditableFlow
		// skips flows, while its subclasses still search them.
		if(!EditableFlow.class.equals(connection.getClass())) {
			for(Flow flow : activeObjectClass.getFlows()) {
				if(!excludeSet.contains(flow)) {
					getBoundsOf(bounds, flow);
					if(bounds.contains(location)) {
						return flow;
					}
				}
				for(Shadow shadow : flow.getShadows()) {
					if(!excludeSet.contains(flow)) {
						getBoundsOf(bounds, shadow);
						if(bounds.contains(location)) {
							return shadow;
						}	
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Fills box with the hit area of element in container coordinates; the first matching
	 * instanceof branch wins. For kinds with no branch, or for a shadow without a parent, only the
	 * location is set and the box keeps its previous size.
	 */
	public static void getBoundsOf(PrecisionRectangle box, AbstractGraphicalElement element) {
		box.setPreciseLocation(element.getX(), element.getY());
		if(element instanceof Port) {
			int offset = 4;
			// A 9 by 9 box shifted by 4 centres on the port: a port at (20, 20) covers (16, 16) to
			// (25, 25).
			box.setPreciseSize(9, 9);
			box.setPreciseX(box.preciseX() - offset);
			box.setPreciseY(box.preciseY() - offset);
		}
		else if(element instanceof StockVariable) {
			// The stock's own size is centred on its position: 40 by 20 at (100, 100) covers (80,
			// 90) to (120, 110).
			box.setPreciseSize(((StockVariable)element).getWidth(), ((StockVariable)element).getHeight());
			box.setPreciseX(box.preciseX() - box.preciseWidth() / 2);
			box.setPreciseY(box.preciseY() - box.preciseHeight() / 2);
		}
		else if(element instanceof AuxVariable) {
			box.setPreciseSize(15, 15);
			int offset = 7;
			box.setPreciseX(box.preciseX() - offset);
			box.setPreciseY(box.preciseY() - offset);
		}
		else if(element instanceof Parameter) {
			box.setPreciseSize(15, 15);
			int offset = 7;
			box.setPreciseX(box.preciseX() - offset);
			box.setPreciseY(box.preciseY() - offset);
		}
		else if(element instanceof PlainVariable) {
			// The box is 17 wide but shifted only 7, so it spans x - 7 to x + 10.
			box.setPreciseSize(17, 17);
			int offset = 7;
			box.setPreciseX(box.preciseX() - offset);
			box.setPreciseY(box.preciseY() - offset);
		}
		else if(element instanceof Shadow) {
			// A flow's shadow gets a 20 by 20 box centred on itself. Any other shadow reuses its
			// parent's box, moved by the shadow's offset from the parent.
			AbstractGraphicalElement parent = (AbstractGraphicalElement)element.getParent();
			if(parent instanceof Flow) {
				//for flow shadow
				box.setPreciseX(box.preciseX() - 10);
				box.setPreciseY(box.preciseY() - 10);
				box.setPreciseSize(20, 20);
			}
			else if(parent != null) {
				getBoundsOf(box, parent);
				// For example, a parent aux at (50, 50) has its box at (43, 43); a shadow at (80,
				// 60) gets 43 - 50 + 80 = 73 and 43 - 50 + 60 = 53.
				box.setPreciseX(box.preciseX() - parent.getX() + element.getX());
				box.setPreciseY(box.preciseY() - parent.getY() + element.getY());
			}
		}
		else if(element instanceof Flow) {
			Flow flow = (Flow)element;
			// The valve point is stored relative to the flow, so it is shifted by the flow's
			// position before the 20 by 20 box is centred on it.
			Point valve = flow.getPointList().getPoint(flow.getValveIndex());
			valve.translate(new PrecisionPoint(flow.getX(), flow.getY()));
			
			box.setPreciseX(valve.preciseX() - 10);
			box.setPreciseY(valve.preciseY() - 10);
			box.setPreciseSize(20, 20);
		}
		else if(element instanceof RectangleNode) {
			RectangleNode rectangleNode = (RectangleNode)element;
			
			// With an offset of 0, the box equals the rectangle's unrotated bounds.
			double offset = 0;
			
			box.setPreciseBounds(rectangleNode.getX() - offset / 2, rectangleNode.getY() - offset / 2,
					rectangleNode.getWidth() + offset, rectangleNode.getHeight() + offset);
		}
		else if(element instanceof PointNode) {
			PointNode pointNode = (PointNode)element;
			
			double offset = 10;
			
			box.setPreciseBounds(pointNode.getX() - offset / 2, pointNode.getY() - offset / 2, offset, offset);
		}
		else if(element instanceof PolygonNode) {			
			double offset = 10;
			
			box.setPreciseBounds(element.getX() - offset / 2, element.getY() - offset / 2, offset, offset);
		}
		else if(element instanceof Path) {
			// Paths and connectors take their figure's bounds from the registered viewer; with no
			// container or no viewer, the box keeps only its location.
			applyFigureBounds(box, element);
		}
		else if(element instanceof RailroadSwitch) {
			RailroadSwitch railSwitch = (RailroadSwitch)element;
			
			double offset = 10;
			
			box.setPreciseBounds(railSwitch.getX() - offset / 2, railSwitch.getY() - offset / 2, offset, offset);
		}
		else if(element instanceof Connector) {
			applyFigureBounds(box, element);
		}
	}
	
	/**
	 * Checks whether the edited connection may join the given ends.
	 * 
	 * @return false if the connection can't be made
	 */
	public static boolean validateConnection(IConnectable source, IConnectable target, IConnection edited) {
		if(edited instanceof Connector) {
			// A connector can never use itself as an end.
			if(edited == source || edited == target) {
				return false;
			}
			
			// A missing end is accepted, so a connector that is still being drawn passes.
			if(target == null || source == null) {
				return true;
			}
			
			//at least one end must belong to an embedded object
			
			boolean embeddedSource = (source instanceof EmbeddedConnectableReference);
			boolean embeddedTarget = (target instanceof EmbeddedConnectableReference);
			
			if(!embeddedSource && !embeddedTarget) {
				return false;
			}
			
			// This must be computed before the references are unwrapped below, because afterwards
			// only the inner items remain.
			boolean sameEmbeddedObject = (embeddedSource && embeddedTarget) &&
										 ((EmbeddedConnectableReference)source).getEmbeddedObject() == ((EmbeddedConnectableReference)target).getEmbeddedObject()
										 ;
											
			// Unwrapping lets the type checks below see the port or variable itself.
			if(embeddedSource) {
				source = ((EmbeddedConnectableReference)source).getItem();
			}
			if(embeddedTarget) {
				target = ((EmbeddedConnectableReference)target).getItem();
			}
			
			//an item of one embedded object can't be connected to itself
			if(sameEmbeddedObject) {
				if(target == source) {
					return false;
				}
			}
			
			// At this point at least one end is embedded, and two ports always match.
			if(target instanceof Port && source instanceof Port) {
				return true;
			}
			
			//exactly one end must be an external formula variable
			return (source instanceof AbstractFormulaVariable && ((AbstractFormulaVariable)source).isExternal()) ^
					 (target instanceof AbstractFormulaVariable && ((AbstractFormulaVariable)target).isExternal());
		}
		
		// For links and flows, a shadow stands for its declaring variable through sourceRef and
		// targetRef.
		boolean sourceDynamic = (source instanceof DynamicVariable);
		boolean sourceShadow = (source instanceof Shadow);
		boolean sourceDynamicShadow = (sourceShadow && ((Shadow)source).getParent() instanceof DynamicVariable);
		
		//reference to the declaring variable when the end is a shadow
		AbstractModelElement sourceRef = (sourceShadow ? ((Shadow)source).getParent() : (AbstractModelElement)source);
		
		boolean targetDynamic = (target instanceof DynamicVariable);
		boolean targetShadow = (target instanceof Shadow);
		boolean targetDynamicShadow = (targetShadow && ((Shadow)target).getParent() instanceof DynamicVariable);
		
		//same as above
		AbstractModelElement targetRef = (targetShadow ? ((Shadow)target).getParent() : (AbstractModelElement)target);
		
		if(edited instanceof Link) {
			// A link's source must be a dynamic variable, a dynamic variable's shadow, a parameter
			// or a plain variable, and its target a dynamic variable or a dynamic variable's
			// shadow; null ends are not checked.
			if((source != null && (!sourceDynamic && !sourceDynamicShadow && !(source instanceof Parameter) && !(source instanceof PlainVariable))) || (target != null && !targetDynamic && !targetDynamicShadow)) {
				return false;
			}
			
			//if link is connected to two equal objects but those objects aren't null - can't apply
			if(((sourceRef == targetRef) && target != null && source != null)) {
				return false;
			}
			
			return true;
		}
		
		if(edited instanceof Flow) {
			// Every non-null end of a flow must resolve to a stock, and the target must not be the
			// same stock as the source, so a flow from a stock to its own shadow is rejected.
			if((source != null && (!(sourceRef instanceof StockVariable))) || ((target != null) && (!(targetRef instanceof StockVariable) || (sourceRef == targetRef)))) {
				return false;
			}
			
			return true;
		}
		
		// Every other connection type is rejected.
		return false;
	}

	/**
	 * End points are stored relative to the connector's x and y, so each end is made absolute,
	 * handed to findConnectablePoint, read back and shifted back. The new copy then replaces the
	 * old list through the setter. With a one-point list, both ends share index 0 and the target
	 * adjustment wins.
	 */
	public static void updatePoints(Connector edited) {
		if(edited.getSource() != null || edited.getTarget() != null) {
			PointList newPoints = edited.getPointList().getCopy();
			
			if(edited.getSource() != null) {
				Point centralSource = newPoints.getFirstPoint();
				centralSource.translate(new PrecisionPoint(edited.getX(), edited.getY()));
				findConnectablePoint(edited.getSource(), centralSource);
				centralSource.translate(new PrecisionPoint(-edited.getX(), -edited.getY()));			
				
				newPoints.setPoint(centralSource, 0);
			}
			
			if(edited.getTarget() != null) {
				Point centralTarget = newPoints.getLastPoint();
				centralTarget.translate(new PrecisionPoint(edited.getX(), edited.getY()));
				findConnectablePoint(edited.getTarget(), centralTarget);
				centralTarget.translate(new PrecisionPoint(-edited.getX(), -edited.getY()));
				
				newPoints.setPoint(centralTarget, newPoints.size() - 1);
			}
			
			edited.setPointList(newPoints);
		}
	}
	
	/**
	 * Uses the same steps as the Connector overload, applied to a flow's first and last points.
	 */
	public static void updatePoints(Flow edited) {
		if(edited.getSource() != null || edited.getTarget() != null) {
			PointList newPoints = edited.getPointList().getCopy();
			
			if(edited.getSource() != null) {
				Point centralSource = newPoints.getFirstPoint();
				centralSource.translate(new PrecisionPoint(edited.getX(), edited.getY()));
				findConnectablePoint(edited.getSource(), centralSource);
				centralSource.translate(new PrecisionPoint(-edited.getX(), -edited.getY()));			
				
				newPoints.setPoint(centralSource, 0);
			}
			
			if(edited.getTarget() != null) {
				Point centralTarget = newPoints.getLastPoint();
				centralTarget.translate(new PrecisionPoint(edited.getX(), edited.getY()));
				findConnectablePoint(edited.getTarget(), centralTarget);
				centralTarget.translate(new PrecisionPoint(-edited.getX(), -edited.getY()));
				
				newPoints.setPoint(centralTarget, newPoints.size() - 1);
			}
			
			edited.setPointList(newPoints);
		}
	}
	
	/**
	 * A link stores its start as x and y and its end as a direction offset from that start.
	 */
	public static void updatePoints(Link edited) {
		if(edited.getSource() != null || edited.getTarget() != null) {		
			if(edited.getSource() != null) {
				Point centralSource = new PrecisionPoint(edited.getX(), edited.getY());

				findConnectablePoint(edited.getSource(), centralSource);
				edited.setX(centralSource.x);
				edited.setY(centralSource.y);
			}
			
			if(edited.getTarget() != null) {
				// The target is computed from the start as already snapped: start (12, 10) with
				// direction (30, 0) gives (42, 10); if that snaps to (40, 10), the direction
				// becomes (28, 0).
				Point centralTarget = new PrecisionPoint(edited.getX() + edited.getDirection().x, edited.getY() + edited.getDirection().y);
				findConnectablePoint(edited.getTarget(), centralTarget);
				centralTarget.translate(new PrecisionPoint(-edited.getX(), -edited.getY()));
				edited.setDirection(centralTarget);
			}
		}
	}
	
	/**
	 * The static map holds the viewer until unregisterViewer is called for the same container.
	 */
	public static void registerViewer(FigureCanvasViewer viewer) {
		AbstractContainerElement container = viewer.getContainerElement();
		viewers.put(container, viewer);
	}
	
	public static void unregisterViewer(FigureCanvasViewer viewer) {
		AbstractContainerElement container = viewer.getContainerElement();
		viewers.remove(container);
	}
	
	/**
	 * Walks up the parents to the nearest container, then takes the bounds of the figure its
	 * viewer shows for element; the figure lookup result is used as is.
	 */
	private static void applyFigureBounds(PrecisionRectangle box, AbstractGraphicalElement element) {
		AbstractModelElement owner = element.getParent();
		while(!(owner instanceof AbstractContainerElement) && owner != null) {
			owner = owner.getParent();
		}

		if(owner != null) {
			FigureCanvasViewer containerViewer = viewers.get(owner);
			
			if(containerViewer != null) {
				box.setBounds(containerViewer.getFigureManager().getFigureByModelElement(element).getBounds());
			}
		}
	}
	
	/**
	 * Converts a screen tolerance to model units: zoom 1 gives 6 / 1 + 1 = 7, zoom 0.5 gives 13,
	 * and with no viewer the result is 8.
	 */
	public static double getTolerance(AbstractModelElement element) {
		AbstractContainerElement container = ContainerLookup.findContainer(element);
		if(container != null && viewers.get(container) != null) {
			return 6 / viewers.get(container).getZoomManager().getZoom() + 1;
		}
		return CONNECTION_TOLERANCE;
	}
}
