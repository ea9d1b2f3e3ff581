/*
 * Computes an axis-aligned bounding rectangle for a graphical model element for use in alignment,
 * choosing a rule by the element's runtime type in a single if/else chain where the first matching
 * branch wins. Icon-like elements get a fixed-size box centred on their position. Shapes list
 * their corners, rotate them about their anchor, pass them through Utilities.convertToAbsolute
 * with their group, and take the enclosing box. Nested containers recurse into their children.
 * Markup branches skip the group conversion, and any unmatched type yields null.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphics3d.Renderer;
import com.xj.anylogic.graphics3d.RendererRegistry;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.IOffset;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Database;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.ExcelFile;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Insert;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.KeyValueTable;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Query;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.TextFile;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Update;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
import com.xj.anylogic.objectmodel.elements.graphical.event.DynamicEvent;
import com.xj.anylogic.objectmodel.elements.graphical.event.Event;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.DensityMap;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServicePoint;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Schedule;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractImage;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Arc;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Camera3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISMap;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Text;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CollectionVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.util.FileUtils;

import java.util.Collection;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class AlignHelper {
	/**
	 * Returns null when no branch matches the element's type, so callers must handle null, as the
	 * container branch below does for its children. Because branches are tried in order, a type
	 * that matches several instanceof tests is measured only by the first.
	 */
	public static PrecisionRectangle getAlignBounds(AbstractGraphicalElement element) {
		if (element instanceof Parameter || element instanceof AuxVariable) {
			// A 12x12 box centred on the element's raw position, with no group conversion; for
			// example, a position of (100,50) gives the box (94,44,12,12).
			return new PrecisionRectangle(element.getX() - 6, element.getY() - 6, 12, 12);
		} else if (element instanceof StockVariable) {
			double width = ((StockVariable)element).getWidth();
			double height = ((StockVariable)element).getHeight();
			// Unlike Rectangle, a stock's position is its centre, so half the size is subtracted
			// on each axis; for example, width 40 and height 20 at (100,50) give (80,40,40,20).
			return new PrecisionRectangle(element.getX() - width / 2.0, element.getY() - height / 2.0, width, height);
		} else if (element instanceof Event) {
			// Events get a 12-wide, 22-high box centred on the position, so it extends 11 above
			// and 11 below.
			return new PrecisionRectangle(element.getX() - 6, element.getY() - 11, 12, 22);
		} else if (element instanceof DynamicEvent) {
			// Same height as Event but 18 wide, so the box extends 9 to each side.
			return new PrecisionRectangle(element.getX() - 9, element.getY() - 11, 18, 22);
		} else if (element instanceof PlainVariable ||
				element instanceof Function ||
				element instanceof TableFunction ||
				element instanceof AbstractDataElement ||
				element instanceof CustomDistribution) {
			// Data-like elements share a 16x16 centred box.
			return new PrecisionRectangle(element.getX() - 8, element.getY() - 8, 16, 16);
		} else if (element instanceof CollectionVariable) {
			return new PrecisionRectangle(element.getX() - 9, element.getY() - 9, 18, 18);
		} else if (element instanceof Schedule) {
			// The box is 16 by 13 but is offset 7 upward, so it reaches 6 below the position
			// rather than 6.5.
			return new PrecisionRectangle(element.getX() - 8, element.getY() - 7, 16, 13);
		} else if (element instanceof Port) {
			return new PrecisionRectangle(element.getX() - 4, element.getY() - 4, 8, 8);
		} else if (element instanceof AgentLink || element instanceof ContainerLink) {
			return new PrecisionRectangle(element.getX() - 12, element.getY() - 12, 24, 24);
		} else if (element instanceof AbstractChart) {
			double[] points = new double[]{ element.getX(), element.getY() };
			AbstractChart chart = (AbstractChart) element;
			// Only the top-left corner is converted, read back from the same array; width and
			// height are used unchanged and no rotation is applied.
			Utilities.convertToAbsolute(points, chart.getGroup());
			return new PrecisionRectangle(points[0], points[1], chart.getWidth(), chart.getHeight());
		} else if (element instanceof Line) {
			Line line = (Line)element;
			// The array holds the start point and the end point, found by adding DX and DY to the
			// start.
			double[] points = { line.getX(), line.getY(), line.getX() + line.getDX(), line.getY() + line.getDY() };
			Utilities.convertToAbsolute(points, line.getGroup());
			// A zero-size rectangle at the start, unioned with the end point, gives a positive
			// size even when DX or DY is negative; for example, start (10,10) with DX -4 and DY 6
			// becomes (6,10,4,6).
			PrecisionRectangle ret = new PrecisionRectangle(points[0], points[1], 0, 0);
			ret.union(new PrecisionPoint(points[2], points[3]));
			return ret;
		} else if (element instanceof Polyline) {
			Polyline polyline = (Polyline)element;
			// Works on a copy so that the translate below does not move the polyline's own stored
			// points.
			PointList pointsList = polyline.getPointList().getCopy();
			pointsList.translate(new PrecisionPoint(polyline.getX(), polyline.getY()));
			
			// Sized for the flat x0,y0,x1,y1 layout that toIntArray produces: two entries per
			// point.
			double[] points = new double[pointsList.size() * 2];
			int index = 0;
			for (int pt: pointsList.toIntArray()) {
				points[index++] = pt;
			}
			
			Utilities.convertToAbsolute(points, polyline.getGroup());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof Rectangle) {
			Rectangle rectangle = (Rectangle)element;
			double left = rectangle.getX();
			double right = rectangle.getX() + rectangle.getWidth();
			double top = rectangle.getY();
			double bottom = rectangle.getY() + rectangle.getHeight();
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			// Corners are rotated about the rectangle's top-left anchor before conversion;
			// findBoundsOfPoints then takes the box enclosing all four rotated corners, which can
			// be larger than the unrotated shape.
			Utilities.rotatePoints(points, rectangle.getRotation(), rectangle.getX(), rectangle.getY());
			Utilities.convertToAbsolute(points, rectangle.getGroup());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof Oval) {
			Oval oval = (Oval)element;
			// For a circle, radiusX is used on both axes, so any stored radiusY is ignored.
			double radiusY = oval.isCircle() ? oval.getRadiusX() : oval.getRadiusY();
			double left = oval.getX() - oval.getRadiusX();
			double right = oval.getX() + oval.getRadiusX();
			double top = oval.getY() - radiusY;
			double bottom = oval.getY() + radiusY;
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			// An oval rotates about its centre (its X,Y), unlike Rectangle, which rotates about
			// its corner.
			Utilities.rotatePoints(points, oval.getRotation(), oval.getX(), oval.getY());
			Utilities.convertToAbsolute(points, oval.getGroup());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof Arc) {
			Arc arc = (Arc)element;
			// The full ellipse box is used with both radii, whatever part of the ellipse the arc
			// covers.
			double left = arc.getX() - arc.getRadiusX();
			double right = arc.getX() + arc.getRadiusX();
			double top = arc.getY() - arc.getRadiusY();
			double bottom = arc.getY() + arc.getRadiusY();
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			Utilities.rotatePoints(points, arc.getRotation(), arc.getX(), arc.getY());
			Utilities.convertToAbsolute(points, arc.getGroup());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof Pixel) {
			Pixel pixel = (Pixel)element;
			double[] points = new double[]{ pixel.getX(), pixel.getY() };
			Utilities.convertToAbsolute(points, pixel.getGroup());
			// A pixel contributes only its converted position, as a zero-size rectangle.
			return new PrecisionRectangle(points[0], points[1], 0, 0);
		} else if (element instanceof Text) {
			Text text = (Text)element;
			double[] points = new double[]{ text.getX(), text.getY() };
			Utilities.convertToAbsolute(points, text.getGroup());
			// Text contributes only its converted anchor point, with zero size; its rendered
			// extent is not measured.
			return new PrecisionRectangle(points[0], points[1], 0, 0);
		} else if (ModelUtilities.isNestedContainer(element)) {
			@SuppressWarnings("unchecked")
			IContainer<AbstractModelElement> container = (IContainer<AbstractModelElement>)element;
			// The 16x16 icon box around the container's own position is kept only if no child
			// yields bounds.
			PrecisionRectangle bounds = new PrecisionRectangle(element.getX() - 8, element.getY() - 8, 16, 16);
			
			boolean isFirstElement = true;
			
			// Each graphical child is measured by a recursive call, so nested containers are
			// measured down through all levels; non-graphical children and children whose type
			// yields null are skipped.
			for (Object el : container.getChildren()) {
				if (el instanceof AbstractGraphicalElement) {
					PrecisionRectangle childBounds = getAlignBounds((AbstractGraphicalElement)el);
					if (childBounds == null) {
						continue;
					}
					// The first measurable graphical child replaces the 16x16 icon box rather than
					// joining it, so the icon only counts when the container has no measurable
					// graphical children.
					if (isFirstElement) {
						bounds = childBounds;
						isFirstElement = false;
					} else {
						// union enlarges bounds in place to cover each further child's rectangle.
						bounds.union(childBounds);
					}
				}
			}

			return bounds;		
		} else if (element instanceof AbstractImage) {
			AbstractImage image = (AbstractImage)element;
			double left = image.getX();
			double right = image.getX() + image.getWidth();
			double top = image.getY();
			double bottom = image.getY() + image.getHeight();
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			// Images are measured exactly as rectangles: corners rotated about the top-left
			// anchor, then converted and enclosed.
			Utilities.rotatePoints(points, image.getRotation(), image.getX(), image.getY());
			Utilities.convertToAbsolute(points, image.getGroup());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof GISMap) {
			GISMap map = (GISMap)element;
			double[] points = new double[]{ element.getX(), element.getY() };
			Utilities.convertToAbsolute(points, map.getGroup());
			// As with charts, only the position is converted; the map's width and height are used
			// unchanged, with no rotation.
			return new PrecisionRectangle(points[0], points[1], map.getWidth(), map.getHeight());
		} else if (element instanceof Control) {
			Control control = (Control)element;
			double[] points = new double[]{ element.getX(), element.getY() };
			Utilities.convertToAbsolute(points, control.getGroup());
			return new PrecisionRectangle(points[0], points[1], control.getWidth(), control.getHeight());
		} else if (element instanceof Object3D) {
			Object3D object3D = (Object3D)element;

			// The renderer is looked up by the model file path made absolute against the model;
			// the box depends on whether a valid renderer is found.
			Renderer renderer = RendererRegistry.getRendererForFile(FileUtils.makeAbsoluteFileName(object3D.getFileName(), object3D.getModel()));
			
			double left = object3D.getX();
			double right = object3D.getX();
			double top = object3D.getY();
			double bottom = object3D.getY();
			
			// Without a valid renderer, a fixed fallback is used: left is X-20, right stays at X,
			// top is Y-15 and bottom is Y+35; for example, at (100,100) this gives left 80, right
			// 100, top 85, bottom 135.
			if (renderer == null || !renderer.isValid()) {
				left -= 20;
				top -= 15;
				bottom += 20 + 15;
			} else {
				// The renderer's bounds are offsets from the object's position, scaled for its
				// axis order and scale; for example, X 100 with bounds.x -10 and width 30 gives
				// left 90 and right 120.
				org.eclipse.swt.graphics.Rectangle bounds = renderer.getScaledBounds(object3D.getAxisOrder().ordinal(), object3D.getScale());
				left += bounds.x;
				top += bounds.y;
				right += bounds.x + bounds.width;
				bottom += bounds.y + bounds.height;
			}
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			// Whichever box was chosen is rotated about the object's position before conversion.
			Utilities.rotatePoints(points, object3D.getRotation(), object3D.getX(), object3D.getY());

			
			Utilities.convertToAbsolute(points, object3D.getGroup());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof Light3D) {
			Light3D light = (Light3D)element;
			
			double[] points = new double[]{ light.getX(), light.getY() };
			Utilities.convertToAbsolute(points, light.getGroup());
			// Lights and cameras, like pixels, are measured as a zero-size rectangle at their
			// converted position.
			return new PrecisionRectangle(points[0], points[1], 0, 0);
		} else if (element instanceof Camera3D) {
			Camera3D camera = (Camera3D)element;
			
			double[] points = new double[]{ camera.getX(), camera.getY() };
			Utilities.convertToAbsolute(points, camera.getGroup());
			return new PrecisionRectangle(points[0], points[1], 0, 0);
		} else if (element instanceof ExcelFile ||
				element instanceof TextFile ||
				element instanceof Database ||
				element instanceof Query ||
				element instanceof KeyValueTable ||
				element instanceof Insert ||
				element instanceof Update) {
			// Connectivity elements share an 18x18 box centred on their raw position.
			return new PrecisionRectangle(element.getX() - 9, element.getY() - 9, 18, 18);
		} else if (element instanceof EmbeddedObject || element instanceof EmbeddedObjectPresentation) {
			// Embedded objects give a zero-size rectangle at their raw position, without group
			// conversion.
			return new PrecisionRectangle(element.getX(), element.getY(), 0, 0);
		} else if (element instanceof Attractor || element instanceof PointNode ||
				element instanceof RailroadSwitch || element instanceof ServicePoint) {
			// Point-like markup gets a 24x24 box centred on its position, the same size as agent
			// and container links.
			return new PrecisionRectangle(element.getX() - 12, element.getY() - 12, 24, 24);
		} else if (element instanceof AbstractRectangleMarkup) {
			AbstractRectangleMarkup markup = (AbstractRectangleMarkup)element;
			double left = markup.getX();
			double right = markup.getX() + markup.getWidth();
			double top = markup.getY();
			double bottom = markup.getY() + markup.getHeight();
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			// Rectangle markup is rotated like a shape but is not passed through
			// convertToAbsolute, so its bounds stay in its own coordinates.
			Utilities.rotatePoints(points, markup.getRotation(), markup.getX(), markup.getY());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof AbstractPolygonMarkup ||
				element instanceof Pathway || element instanceof TargetLine ||
				element instanceof Path ||  element instanceof RailTrack || 
				element instanceof QueueLine || element instanceof Wall) {
			// The cast expects every type listed here to implement IPolylineModel. The points are
			// relative to the element, so bounds are taken first and then translated by X,Y.
			PointList points = ((IPolylineModel)element).getPointList().getCopy();			
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			bounds.translate(element.getX(), element.getY());
			return bounds;
		} else if (element instanceof RectangleWall) {
			RectangleWall wall = (RectangleWall)element;
			double left = wall.getX();
			double right = wall.getX() + wall.getWidth();
			double top = wall.getY();
			double bottom = wall.getY() + wall.getHeight();
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			// Rectangle walls follow the rectangle-markup rule: rotation about the top-left
			// anchor, with no group conversion.
			Utilities.rotatePoints(points, wall.getRotation(), wall.getX(), wall.getY());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof OvalWall) {
			OvalWall wall = (OvalWall)element;
			// As for Oval, a circular wall uses radiusX for both axes and rotates about its
			// centre.
			double radiusY = wall.isCircle() ? wall.getRadiusX() : wall.getRadiusY();
			double left = wall.getX() - wall.getRadiusX();
			double right = wall.getX() + wall.getRadiusX();
			double top = wall.getY() - radiusY;
			double bottom = wall.getY() + radiusY;
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			Utilities.rotatePoints(points, wall.getRotation(), wall.getX(), wall.getY());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof Scale) {
			Scale scale = (Scale)element;
			double left = scale.getX();
			double right = scale.getX() + scale.getLength();
			double top = scale.getY();
			double bottom = scale.getY();
			// A scale is a zero-height segment of its length from the anchor; after rotation its
			// box becomes two-dimensional unless the segment stays horizontal or vertical.
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom 
			};
			Utilities.rotatePoints(points, scale.getRotation(), scale.getX(), scale.getY());
			PrecisionRectangle bounds = new PrecisionRectangle();
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof ServiceLine || element instanceof FlowStatistics) {
			// Measured like Line from a start point and a DX,DY offset, but with no group
			// conversion.
			IOffset end = (IOffset)element;
			double[] points = new double[] { 
				element.getX(), element.getY(), 
				element.getX() + end.getDX(), element.getY() + end.getDY() };
			PrecisionRectangle ret = new PrecisionRectangle(points[0], points[1], 0, 0);
			ret.union(new PrecisionPoint(points[2], points[3]));
			return ret;
		} else if (element instanceof Storage) {
			Storage storage = (Storage)element;
			
			// off stays 0.0, so the 2 * off terms below add nothing.
			double off = 0.0;
			
			// Absolute values are used so that a negative stored aisle height still enlarges the
			// box.
			double aisleHeight = Math.abs(storage.getAisleHeight());
			double rightAisleHeight = Math.abs(storage.getRightAisleHeight());
			
			double addVertHeight = 0.0;
			double heightDiff = 0.0;
			
			switch (storage.getType()) {
			case oneAisle:
				// With the aisle below, the box only grows downward. With the aisle above, top
				// moves up by the aisle height and the height grows by the same amount; for
				// example, Y 100, height 40 and aisle 10 give top 90 and bottom 140.
				if (storage.isAisleBelow()) {
					addVertHeight = aisleHeight;
				} else {
					heightDiff = -aisleHeight; 
					addVertHeight = aisleHeight;
				}
				break;
			case twoAisles:
				// Two aisles: the first aisle extends the box upward and the right aisle extends
				// it downward, so the height grows by both.
				heightDiff = -aisleHeight; 
				addVertHeight = aisleHeight + rightAisleHeight;
				break;
			case twoStorages: 
				// Two storages: top is unchanged and the height grows by the aisle plus the second
				// storage's height. A type not listed in this switch leaves both adjustments at
				// zero.
				addVertHeight = aisleHeight + storage.getRightHeight();
				break;
			} 

			double left = storage.getX() - off;
			double top = storage.getY() - off + heightDiff;
			double height = storage.getHeight() + 2 * off + addVertHeight;
			double right = left + (storage.getWidth() + 2 * off);
			double bottom = top + height;
			double[] points = new double[] {
				left, top,
				right, top,
				right, bottom,
				left, bottom
			};
			PrecisionRectangle bounds = new PrecisionRectangle();
			// The storage box is rotated about the storage's X,Y, with no group conversion.
			Utilities.rotatePoints(points, storage.getRotation(), storage.getX(), storage.getY());
			Utilities.findBoundsOfPoints(bounds, points);
			return bounds;
		} else if (element instanceof DensityMap) {
			DensityMap map = (DensityMap)element;
			// A density map uses its raw position and size, with no rotation or group conversion.
			return new PrecisionRectangle(map.getX(), map.getY(), map.getWidth(), map.getHeight());
		}
		
		// Reached for any element type not handled above; the container branch skips such
		// children.
		return null;
	}

}
