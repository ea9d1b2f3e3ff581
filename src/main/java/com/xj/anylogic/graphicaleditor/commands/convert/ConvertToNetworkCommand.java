/*
 * Converts lines, together with the shapes placed at chosen points on them, into a network of Path
 * elements joined by nodes. Each shape becomes one connectable: a RectangleNode, PointNode or
 * RailroadSwitch. Each line is cut at its marked point indices into consecutive Paths whose ends
 * attach to those nodes, and the source lines and shapes are removed. The first execute builds
 * every element and records where each original lived; later executes only reapply the same
 * removals and additions. undo removes the new elements and puts the originals back into their
 * recorded containers in their former order.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.PortGeometry;
import com.xj.anylogic.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ConvertToNetworkCommand extends AbstractCommand {

	/**
	 * Originals to take out of the model; only elements whose parent was an IContainer are
	 * recorded here.
	 */
	private Set<AbstractModelElement> removedElements = new HashSet<AbstractModelElement>();
	private Set<AbstractModelElement> addedElements = new HashSet<AbstractModelElement>();
	/**
	 * One connectable per shape, however many line points the shape sits on.
	 */
	private Map<AbstractShape, IConnectable> connectableByShape = new HashMap<AbstractShape, IConnectable>();
	/**
	 * Weighted count of the line points touching each shape, used to pick the kind of node a
	 * Rectangle becomes.
	 */
	private Map<AbstractShape, Integer> connectionCountByShape = new HashMap<AbstractShape, Integer>();
	private Map<AbstractModelElement, IContainer> containerByElement = new HashMap<AbstractModelElement, IContainer>();
	/**
	 * The sibling that followed each original in an orderable container, captured while the
	 * originals are still in place.
	 */
	private Map<AbstractModelElement, AbstractModelElement> followingByElement = new HashMap<AbstractModelElement, AbstractModelElement>();

	/**
	 * Keys are (line, point index) pairs and values are the shapes at those points. The
	 * single-element constructor leaves it empty, and buildElements requires it.
	 */
	private Map<Pair<BaseLine, Integer>, AbstractShape> shapeByLinePoint;
	/**
	 * Sorted sets, so consecutive entries give the segments each line is cut into.
	 */
	private Map<BaseLine, Set<Integer>> pointIndicesByLine = new HashMap<BaseLine, Set<Integer>>();

	/**
	 * Makes buildElements run only once, so repeated execute calls reuse the same created objects.
	 */
	private boolean initialized = false;

	/**
	 * With a non-BaseLine element nothing is tracked and the map is empty, so execute changes
	 * nothing.
	 */
	public ConvertToNetworkCommand(AbstractContainerElement parent, AbstractModelElement element) {
		this(parent, new HashMap<Pair<BaseLine, Integer>, AbstractShape>());
		// A lone line has no marked points and becomes one path between its ends.
		if (element instanceof BaseLine) {
			pointIndicesByLine.put((BaseLine) element, new TreeSet<Integer>());
			trackElement(element);
		}
	}

	/**
	 * Stores the caller's map itself, not a copy.
	 */
	public ConvertToNetworkCommand(AbstractContainerElement parent, Map<Pair<BaseLine, Integer>, AbstractShape> map) {
		super(parent);
		shapeByLinePoint = map;
	}

	@Override
	public void execute() {
		// Names are deduplicated only on this first run, after the new elements have been added.
		if (!initialized) {
			initialized = true;
			buildElements();
			applyElements();
			ensureUniquePathNames(addedElements);
		} else {
			applyElements();
		}
	}
	
	/**
	 * Every Path cut from one line copies that line's name. The first path keeps it, and each
	 * later duplicate gets the container's free variant of it. Only names among the given elements
	 * are compared.
	 */
	private void ensureUniquePathNames(Set<AbstractModelElement> elements){
		Set<String> names = new HashSet<String>();
		for(AbstractModelElement element:elements){
			if(element instanceof Path){
				String name = element.getName();
				if(names.contains(name)){
					name = getContainer().getFreeElementName(name);
					element.setName(name);
				}
				names.add(name);
			}
		}
	}

	/**
	 * Each original is removed from the container recorded for it, and all new elements go into
	 * this command's container.
	 */
	private void applyElements() {
		boolean acquired = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			for (AbstractModelElement element : removedElements) {
				containerByElement.get(element).removeModelElement(element);
			}
			for (AbstractModelElement element : addedElements) {
				getContainer().addModelElement(element);
			}
			System.err.println("Convert.doIt():");

		} finally {
			if (acquired) {
				AnylogicWorkspace.getWorkspace().endTransaction();
			}
		}
	}

	private void buildElements() {
		boolean acquired = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {

			// end points count as one connection, inner points as two
			for (Pair<BaseLine, Integer> point : shapeByLinePoint.keySet()) {
				AbstractShape shape = shapeByLinePoint.get(point);
				if (!connectionCountByShape.containsKey(shape)) {
					connectionCountByShape.put(shape, 0);
				}
				Integer currentCount = connectionCountByShape.get(shape);
				int pointListSize = ConvertHelper.getPointList(point.getFirst()).size();
				Integer index = point.getSecond();
				// Index pointListSize - 1 is the line's last point. Example: a shape at index 0 of
				// one line and at index 2 of a 5-point line gets 1 + 2 = 3.
				if (index == 0 || index == pointListSize - 1)
					connectionCountByShape.put(shape, currentCount + 1);
				else
					connectionCountByShape.put(shape, currentCount + 2);
			}

			// The connectable is created from the first line point met for the shape in the map's
			// iteration order; a PointNode is placed at that point.
			for (Pair<BaseLine, Integer> point : shapeByLinePoint.keySet()) {
				AbstractShape shape = shapeByLinePoint.get(point);
				if (!connectableByShape.containsKey(shape)) {
					IConnectable connectable = createConnectable(point);
					addedElements.add((AbstractModelElement) connectable);
					connectableByShape.put(shape, connectable);
					trackElement(shape);

				}
			}

			// A line is tracked for removal the first time it appears here.
			for (Pair<BaseLine, Integer> point : shapeByLinePoint.keySet()) {
				if (!pointIndicesByLine.containsKey(point.getFirst())) {
					pointIndicesByLine.put(point.getFirst(), new TreeSet<Integer>());
					trackElement(point.getFirst());
				}
				pointIndicesByLine.get(point.getFirst()).add(point.getSecond());
			}
			// Adding both ends makes the cuts cover the whole line; the TreeSet ignores an end
			// that was already marked.
			for (BaseLine line : pointIndicesByLine.keySet()) {
				pointIndicesByLine.get(line).add(0);
				pointIndicesByLine.get(line).add(ConvertHelper.getPointList(line).size() - 1);
			}

			for (BaseLine line : pointIndicesByLine.keySet()) {
				Set<Integer> indices = pointIndicesByLine.get(line);
				Integer[] points = indices.toArray(new Integer[0]);
				// Example: a 5-point line marked at 2 has indices {0, 2, 4} and yields paths over
				// points 0–2 and 2–4. An end with no shape gets a null shape and stays
				// unconnected.
				for (int i = 0; i < indices.size() - 1; i++) {
					Integer start = points[i];
					Integer end = points[i + 1];
					Path path = createPath(line, start, end, shapeByLinePoint.get(new Pair<BaseLine, Integer>(line, start)),
							shapeByLinePoint.get(new Pair<BaseLine, Integer>(line, end)));
					addedElements.add(path);
				}
			}
		} finally {
			if (acquired) {
				AnylogicWorkspace.getWorkspace().endTransaction();
			}
		}
	}

	/**
	 * Records the element's container and following sibling before anything is removed, so undo
	 * can restore it. An element without an IContainer parent is left in place.
	 */
	private void trackElement(AbstractModelElement element) {
		AbstractModelElement parent = element.getParent();
		if (parent instanceof IContainer) {
			IContainer container = (IContainer) parent;
			removedElements.add(element);
			containerByElement.put(element, container);

			if (parent instanceof IOrderableContainer) {
				IOrderableContainer orderableContainer = (IOrderableContainer) parent;
				followingByElement.put(element, orderableContainer.getFollowingElement(element));
			}
		}
	}

	protected Path createPath(BaseLine sourceLine, Integer startIndex, Integer endIndex, AbstractShape startShape, AbstractShape endShape) {
		return createPath(Path.class, sourceLine, startIndex, endIndex, startShape, endShape);
	}

	/**
	 * Path points are local to the source line: copyGraphicalProperties gives the path the line's
	 * absolute position and rotation, and the slice startIndex..endIndex of the line's points is
	 * copied in.
	 */
	protected Path createPath(Class<? extends Path> pathClass, BaseLine sourceLine, Integer startIndex, Integer endIndex, AbstractShape startShape,
			AbstractShape endShape) {
		Path path = (Path) ElementCreator.createElement(pathClass, getContainer());
		ConvertHelper.copyGraphicalProperties(sourceLine, path);
		ConvertHelper.copyAppearance(sourceLine, path);

		PointList sourcePointList = ConvertHelper.getPointList(sourceLine);
		PointList pathPointList = sourcePointList.getCopy();
		pathPointList.setSize(0);
		// Each base point is stored three times, so base point k sits at entry 3k. For indices 2
		// to 4 that is 9 entries, and the last base point is at 6, the pathPointList.size() - 3
		// used below.
		for (int i = startIndex; i <= endIndex; i++) {

			Point p = sourcePointList.getPoint(i);
			pathPointList.addPoint(p);
			pathPointList.addPoint(p);
			pathPointList.addPoint(p);
		}
		int pathSize = pathPointList.size();
		// setStraitSegment is applied to each base point in turn, pathSize / 3 of them.
		for(int i=0; i<(pathSize/3); i++){
			PathUtilities.setStraitSegment(i, pathPointList);
		}
		// A shape with no connectable, including a null shape, gives null here and leaves that end
		// of the path free.
		IConnectable source = connectableByShape.get(startShape);
		IConnectable target = connectableByShape.get(endShape);
		if (source != null) {
			path.setSource(source);
			adjustEndpoint(path, pathPointList,source,0);
		}
		if (target != null) {
			path.setTarget(target);
			adjustEndpoint(path, pathPointList,target,pathPointList.size()-3);
		}
		
		// The list is set on the path only after both ends have been adjusted.
		path.setPointList(pathPointList);
		return path;
	}

	/**
	 * Moves the base point at baseIndex onto the connectable, working in path-local coordinates.
	 * The offset is the target's absolute position minus the path origin minus the point.
	 */
	private void adjustEndpoint(Path path, PointList list, IConnectable connectable, int baseIndex) {
		Point old = list.getPoint(baseIndex);
		double x = path.getX();
		double y = path.getY();
		double ox = 0;
		double oy = 0;
		// Example: with the path at (100, 50), endpoint (0, 0) and node at (120, 60), the offset
		// is (20, 10), so the endpoint becomes (20, 10) relative to the path.
		if(connectable instanceof PointNode || connectable instanceof RailroadSwitch){
			AbstractGraphicalElement element = (AbstractGraphicalElement) connectable;
			ox = element.getX()-x-(old.preciseX());
			oy = element.getY()-y-(old.preciseY());
		}else if (connectable instanceof RectangleNode){
			RectangleNode node = (RectangleNode) connectable;
			PrecisionPoint p1 = new  PrecisionPoint();
			PrecisionPoint p2 = new  PrecisionPoint();
			PrecisionPoint sp1 = new PrecisionPoint();
			PrecisionPoint sp2 = new PrecisionPoint();
			if(baseIndex == 0){
				list.getPoint(p1, baseIndex);
				list.getPoint(p2, baseIndex+3);
			}else{
				list.getPoint(p1, baseIndex);
				list.getPoint(p2, baseIndex-3);				
			}
			p1.translate(x, y);
			p2.translate(x, y);
			PointList pl = PortGeometry.getOutline(node);
			int size = pl.size();
			// The modulo wraps the last outline edge back to the first point. When several edges
			// cross the segment, the last one found wins; with none, the offset stays zero and the
			// point does not move.
			for(int i = 0;i<size;i++){
				pl.getPoint(sp1, i);
				pl.getPoint(sp2, (i+1)%(size));
				sp1.translate(node.getX(), node.getY());
				sp2.translate(node.getX(), node.getY());
				PrecisionPoint intersection = Utilities.getIntersection(p1, p2, sp1, sp2);
				if(intersection != null){
					ox = intersection.preciseX()-(old.preciseX())-x;
					oy = intersection.preciseY()-(old.preciseY())-y;
				}
			}
		}
		old.translate(ox,oy);
		PathUtilities.translateBasePointTo(baseIndex, old, list);
	}

	/**
	 * An Oval becomes a railroad switch at the oval's absolute position and rotation.
	 */
	private IConnectable createSwitch(Oval oval) {
		IConnectable result = (IConnectable) ElementCreator.createElement(RailroadSwitch.class, getContainer());
		ConvertHelper.copyGraphicalProperties(oval, (AbstractModelElement) result);
		return result;
	}

	/**
	 * Any shape other than a Rectangle must be an Oval here, because of the cast.
	 */
	private IConnectable createConnectable(Pair<BaseLine, Integer> point) {
		AbstractShape shape = shapeByLinePoint.get(point);
		if (shape instanceof Rectangle)
			return createConnectableForRectangle((Rectangle) shape, point);
		return createSwitch((Oval) shape);
	}

	/**
	 * A RectangleNode is built when the shape touches only one line end or is wider or taller than
	 * 19; otherwise a PointNode, marked fake when its count exceeds 2. Example: a 10 by 10
	 * rectangle at an inner point gets count 2 and a plain PointNode; at three line ends it gets
	 * count 3 and a fake one.
	 */
	private IConnectable createConnectableForRectangle(Rectangle rect, Pair<BaseLine, Integer> point) {
		int type = 0;
		boolean fakeNode = false;
		Integer connectionCount = connectionCountByShape.get(rect);
		if (connectionCount == 1 || rect.getWidth() > 19 || rect.getHeight() > 19)
			type = 1;
		if (connectionCount > 2)
			fakeNode = true;
		AbstractGraphicalElement connectable;
		switch (type) {
		case 1:
			RectangleNode node = ElementCreator.createElement(RectangleNode.class, getContainer());
			node.setWidth(rect.getWidth());
			node.setHeight(rect.getHeight());
			connectable = node;
			ConvertHelper.copyGraphicalProperties(rect, connectable);
			ConvertHelper.copyAppearance(rect, connectable);
			break;
		default:
			PointNode node2 = ElementCreator.createElement(PointNode.class, getContainer());
			node2.setFakeNode(fakeNode);
			ConvertHelper.copyAppearance(rect, node2);
			double x1 = ConvertHelper.getX(rect);
			double y1 = ConvertHelper.getY(rect);

			double x2 = x1 + rect.getWidth();
			double y2 = y1 + rect.getHeight();
			BaseLine line = point.getFirst();
			Integer index = point.getSecond();

			// The PointNode sits on the line point, not on the rectangle: the local point is
			// rotated by the line's total rotation and shifted by the line's absolute position.
			PointList pl = ConvertHelper.getPointList(line);
			PrecisionPoint p = new PrecisionPoint();
			pl.getPoint(p, index);
			float rotation = ConvertHelper.getRotaion(line);
			double lx = ConvertHelper.getX(line);
			double ly = ConvertHelper.getY(line);
			Utilities.rotatePointByDegrees(p, rotation);
			p.translate(lx, ly);

			node2.setX(p.preciseX());
			node2.setY(p.preciseY());
			node2.setName(rect.getName());
			connectable = node2;
		}
		return (IConnectable) connectable;
	}

	@Override
	public void redo() {
		super.redo();
	}

	@Override
	public void undo() {
		boolean acquired = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {

			// Each new element is removed from its current parent, wherever it is now.
			for (AbstractModelElement element : addedElements) {
				if (element.getParent() instanceof IContainer) {
					((IContainer) element.getParent()).removeModelElement(element);
				}
			}
			// Each original goes back before the child that followed it, once that one is back.
			Set<AbstractModelElement> pending = new HashSet<AbstractModelElement>(removedElements);
			// Example: if A was followed by B and both were removed, A waits while B is re-added,
			// then A is added and moved before B. An element whose follower was not removed is
			// placed at once.
			while (!pending.isEmpty()) {
				for (AbstractModelElement element : new ArrayList<AbstractModelElement>(pending)) {
					AbstractModelElement following = followingByElement.get(element);
					if (following != null && pending.contains(following))
						continue;
					IContainer container = containerByElement.get(element);
					container.addModelElement(element);
					if (following != null && container instanceof IOrderableContainer)
						((IOrderableContainer) container).moveBefore(element, following);
					pending.remove(element);
				}
			}
			super.undo();
		} finally {
			if (acquired) {
				AnylogicWorkspace.getWorkspace().endTransaction();
			}
		}
	}

}
