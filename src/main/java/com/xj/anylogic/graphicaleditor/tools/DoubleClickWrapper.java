/*
 * Turns double-clicks in the graphical editor into edits that depend on the clicked element's type
 * or on the handle that was hit. A double-click on a figure can add a vertex near the click, step
 * a property to its next value, switch between two editors, open the referenced class in its own
 * editor, or start a connection or path creation tool. A double-click on a handle can remove a
 * point or detach one end of a connection. Every model change is built as a PropertyCommand, or as
 * a CompoundCommand when several properties change together, so one undo step reverts it. Clicks
 * are first shifted into element-relative coordinates and then matched against segments by
 * insertNearestPoint or findContainingSegment, which insert into the point list they are given.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.PathwayUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.ElementCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.graphicaleditor.edit.ArcBoxEditor;
import com.xj.anylogic.graphicaleditor.edit.ArcDefaultEditor;
import com.xj.anylogic.graphicaleditor.edit.GenericEditor;
import com.xj.anylogic.graphicaleditor.edit.PolylineEditor;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonArea;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableTargetLine;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFlow;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableTransition;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCurve;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.ImageFigure;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
import com.xj.anylogic.graphicaleditor.handles.IHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.graphicaleditor.helpers.PathHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.INetworkElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatisticsDirectionEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.PolygonArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.IRailElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Arc;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AxisOrderEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Text;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;
import com.xj.anylogic.ui.SegmentShapeUtilities;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Holds only static methods and no fields, so each call works only on the element, point and
 * viewer passed in.
 */
public class DoubleClickWrapper {

	/**
	 * The instanceof chain is tested from top to bottom and the first match wins, so a model that
	 * passes several tests takes the earliest branch. Many branches shift p into element-relative
	 * coordinates in place, so the caller's point is changed after the call.
	 */
	public static void figureDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer)
	{	       

		// Storage and FlowStatistics elements get no double-click action from this method.
		if (model instanceof Storage || model instanceof FlowStatistics)
			return;

		else if (model instanceof Path)
		{
			// Paths, walls and queue lines all go through polylineModelDoubleClicked, which leaves
			// the insertion itself to PathUtilities.
			polylineModelDoubleClicked(model, p, viewer);
		}
		else if (model instanceof PolygonArea)
		{
			polygonAreaDoubleClicked(model, p, viewer);
		}
		else if (model instanceof Wall)
		{
			polylineModelDoubleClicked(model, p, viewer);
		}
		else if (model instanceof QueueLine)
		{
			polylineModelDoubleClicked(model, p, viewer);
		}
		else if (model instanceof Pathway)
		{
			pathwayDoubleClicked(model, p, viewer);
		}
		else if (model instanceof Curve)
		{
			curveDoubleClicked(model, p, viewer);
		}
		else if (model instanceof TargetLine)
		{
			targetLineDoubleClicked(model, p, viewer);
		}

		else if (model instanceof Group)
		{
			// nothing to do for groups
		}
		else if (model instanceof Object3D)
		{
			AxisOrderEnum old = ((Object3D)model).getAxisOrder();
			// Steps through the first three axis orders by ordinal, wrapping round, so ordinal 0
			// becomes 1, 1 becomes 2, and 2 becomes 0.
			int newpos = (old.ordinal() + 1) % 3;
			new PropertyCommand(viewer.getContainerElement(), model, "Axis Order", 
					AxisOrderEnum.values()[newpos])
			.executeInStack("Axis Order");
			// After the single command has run, the default tool is restored, ending whatever tool
			// led to the double-click.
			viewer.getToolManager().setDefaultTool();
		}
		else if (model instanceof Text)
		{
			// nothing to do for text
		}

		else if (model instanceof Transition)
		{	        	
			// The editable wrapper supplies the element's origin and its point list. The points
			// are stored relative to that origin, which is why the click is shifted by getX and
			// getY before the search.
			EditableTransition t = new EditableTransition((Transition)model);
			// make the point relative to the element
			p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
			PointList points = t.getPoints();
			// The hit tolerance is ceil(5 / zoom) model units, which keeps it near five screen
			// pixels. A zoom of 2.0 gives ceil(2.5) = 3, and a zoom of 1.0 gives 5.
			int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
			// -1 means no segment was near enough. In that case nothing is committed and the
			// active tool stays as it is.
			if (left != -1)
			{
				// there we should notify that the point was inserted
				AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
				// The undo label is the edit prefix followed by the element name.
				command.executeInStack(UiStrings.editPrefix + " " + model.getName());
				viewer.getToolManager().setDefaultTool();
			}	            
		}

		else if (model instanceof Flow)
		{	        	
			EditableFlow t = new EditableFlow((Flow)model);
			// make the point relative to the element
			p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
			PointList points = t.getPoints();
			int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
			if (left != -1)
			{
				AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
				// there we should notify that the point was inserted
				if (left <= t.getModel().getValveIndex())
				{
					// The point list and the valve index go into one compound command, so a single
					// undo restores both together.
					CompoundCommand<ElementCommand> compound = new CompoundCommand<ElementCommand>(viewer.getContainerElement(), -1);
					compound.addCommand((PropertyCommand) command);
					command = new PropertyCommand(viewer.getContainerElement(), model, "Valve Index", t.getModel().getValveIndex() + 1);
					compound.addCommand((PropertyCommand) command);
					command = compound;
				}
				command.executeInStack(UiStrings.editPrefix + " " + model.getName());
				viewer.getToolManager().setDefaultTool();
			}	            
		}
		else if (model instanceof Connector)
		{	        	
			// Connectors are handled the same way as transitions: shift the click, insert a vertex
			// on the nearest segment, and commit the list.
			EditableConnector t = new EditableConnector((Connector)model);
			// make the point relative to the element
			p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
			PointList points = t.getPoints();
			int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
			if (left != -1)
			{

				// there we should notify that the point was inserted
				AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
				command.executeInStack(UiStrings.editPrefix + " " + model.getName());
				viewer.getToolManager().setDefaultTool();
			}	            
		}

		else if (model instanceof Arc)
		{
			// switch arc editor mode
			if (viewer.getCurrentEditor() instanceof ArcDefaultEditor)
			{
				// Switches the arc between its default editor and its box editor in either
				// direction. No command runs and the model does not change. If the current editor
				// is neither of the two, nothing happens.
				viewer.setCurrentEditor(((ArcDefaultEditor) viewer.getCurrentEditor()).createBoxEditor());
			}
			else 			if (viewer.getCurrentEditor() instanceof ArcBoxEditor)
			{
				viewer.setCurrentEditor(((ArcBoxEditor) viewer.getCurrentEditor()).createDefaultEditor());
			}
		}
		else if (model instanceof PolygonNode)
		{
			polygonNodeDoubleClicked(model, p, viewer);
		}
		else if (model instanceof Polyline)
		{
			if (viewer.getCurrentEditor() instanceof PolylineEditor)
			{
				// If the polyline editor is active, it is swapped for its pointable editor before
				// the point list is edited.
				viewer.setCurrentEditor(((PolylineEditor) viewer.getCurrentEditor()).createPointableEditor());
			}
			EditablePolyline<Polyline> t = new EditablePolyline<Polyline>((Polyline)model);
			// account for rotation
			p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
			// The stored points lie in the unrotated frame of the shape, so the click is also
			// rotated by the negative rotation before it is matched against them.
			Utilities.rotatePointByDegrees((PrecisionPoint) p, -t.getRotation());
			PointList points = t.getPoints();
			// For a closed polyline the first point is appended again, so the closing segment can
			// be searched like any other. For points A,B,C,D the list becomes A,B,C,D,A. A click
			// near D–A inserts at index 4, just before the copy of A.
			if (((Polyline)model).isClosed())
			{
				// first and last point overlaps
				points.addPoint(points.getFirstPoint());
			}
			int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
			if (left != -1)
			{
				if (((Polyline)model).isClosed())
				{
					// Drops the temporary copy of the first point again, so only the real vertices
					// plus the new one are committed.
					points.removePoint(points.size() - 1);
				}

				// there we should notify that the point was inserted
				AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
				command.executeInStack(UiStrings.editPrefix + " " + model.getName());
				viewer.getToolManager().setDefaultTool();
			}
		}
		else if (model instanceof Image)
		{				
			// Toggles the "Original Size" flag. Turning it off just sets the flag.
			boolean os = ((Image)model).isOriginalSize();
			PropertyCommand orSizeCmd = new PropertyCommand(viewer.getContainerElement(), model, "Original Size", !os);
			if (os)
			{
				orSizeCmd.executeInStack(UiStrings.originalSize);
			}
			else
			{
				// Turning original size on also resets Width and Height to the decoded pixel size,
				// all in one compound command. A 640×480 image, for example, gets Width 640.0 and
				// Height 480.0. The size is only added when the figure is an ImageFigure with
				// image data of positive width and height.
				CompoundCommand<ElementCommand> cc = new CompoundCommand<ElementCommand>(viewer.getContainerElement(), -1);
				cc.addCommand(orSizeCmd);

				AbstractFigure f = viewer.getFigureManager().getFigureByModelElement(model);
				if (f != null && f instanceof ImageFigure)
				{
					ImageData id = ((ImageFigure)f).getImageData();
					if (id != null && id.width > 0 && id.height > 0)
					{
						PropertyCommand rsCmd = new PropertyCommand(viewer.getContainerElement(), model, "Width", (double)id.width);
						cc.addCommand(rsCmd);
						rsCmd = new PropertyCommand(viewer.getContainerElement(), model, "Height", (double)id.height);
						cc.addCommand(rsCmd);
					}
				}

				cc.executeInStack(UiStrings.restoreImageSize);
			}
			viewer.getToolManager().setDefaultTool();

		}
		else if (model instanceof EmbeddedObject)
		{
			// Embedded objects and container links both open the editor of the class they refer
			// to.
			openActiveObjectClassEditor(viewer, ((EmbeddedObject)model).getAocReference());
		}
		else if (model instanceof ContainerLink)
		{
			openActiveObjectClassEditor(viewer, ((ContainerLink)model).getAocReference());
		}
		else if (model instanceof Port)
		{
			// A port starts a Connector creation at the port's own position, not at the click.
			createConnectionFrom(new Point(((AbstractGraphicalElement)model).getX(), ((AbstractGraphicalElement)model).getY()), viewer);
		}
		else if (model instanceof Variable)
		{
			// Chooses the connection type from the variable's kind. A stock, or a shadow of a
			// stock, starts a Flow. An auxiliary variable, a parameter, or a shadow of an
			// auxiliary variable or a flow starts a Link. Any other variable leaves tool null and
			// nothing happens.
			ConnectionCreationTool tool = null;
			
			if (model instanceof StockVariable || (model instanceof Shadow && ((Shadow)model).getParent() instanceof StockVariable))
			{
				StockVariable sv = (model instanceof Shadow) ? (StockVariable)((Shadow)model).getParent() : (StockVariable)model;
				// The "Array" entry passes the stock's array setting to the flow creation tool as
				// an initial property.
				HashMap h = new HashMap();
				h.put("Array", sv.isArray());
				tool = new ConnectionCreationTool(Flow.class, h);
			}
			else if (model instanceof AuxVariable || (model instanceof Shadow && ((Shadow)model).getParent() instanceof AuxVariable))
			{				
				tool = new ConnectionCreationTool(Link.class);
			}
			else if (model instanceof Shadow && ((Shadow)model).getParent() instanceof Flow)
			{			
				tool = new ConnectionCreationTool(Link.class);
			}
			else if (model instanceof Parameter)
			{
				tool = new ConnectionCreationTool(Link.class);
			}
			
			if (tool != null)
			{
				viewer.getToolManager().setActiveTool(tool);
				// The tool is made active before startFrom, so it begins at the raw click, which
				// this branch leaves unshifted.
				tool.startFrom(p);
			}
		}		
	}

	/**
	 * Acts only when the reference is resolved and the class sits directly under a Model.
	 * Otherwise the double-click does nothing.
	 */
	private static void openActiveObjectClassEditor(FigureCanvasViewer viewer, ClassReference<ActiveObjectClass> ref) {
		if (ref != null && ref.isResolved() && ref.getClassElement().getParent() instanceof Model)
		{
			// Clears the selection before the class editor opens.
			viewer.setSelectionEmpty(true);
			ElementContainerEditorInput in = new ElementContainerEditorInput((AbstractContainerElement) ref.getClassElement(), null);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				// Opens the editor without activating it. If opening fails, PartInitException is
				// printed to standard error and nothing else is done.
				page.openEditor(in, "com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor", false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}                             
		}
	}

	/**
	 * Inserts a vertex into a polygon node. It follows the Polyline branch except that no rotation
	 * is applied.
	 */
	private static void polygonNodeDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer) 
	{
		if (viewer.getCurrentEditor() instanceof PolylineEditor)
		{
			viewer.setCurrentEditor(((PolylineEditor) viewer.getCurrentEditor()).createPointableEditor());
		}
		EditablePolygonNode t = new EditablePolygonNode((PolygonNode)model);
		p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
		PointList points = t.getPoints();
		// A closed node gets a temporary copy of its first point, so the closing edge can be
		// searched too. The copy is removed again once a point has been inserted.
		if (((PolygonNode)model).isClosed())
		{
			// first and last point overlaps
			points.addPoint(points.getFirstPoint());
		}
		int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
		if (left != -1)
		{
			if (((PolygonNode)model).isClosed())
			{
				points.removePoint(points.size() - 1);
			}
			// there we should notify that the point was inserted ?
			AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
			command.executeInStack(UiStrings.editPrefix + " " + model.getName());
			viewer.getToolManager().setDefaultTool();
		}

	}
	/**
	 * Inserts a vertex into a pedestrian polygon area. The area is always treated as closed, so
	 * its closing edge is always searched.
	 */
	private static void polygonAreaDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer) 
	{
		if (viewer.getCurrentEditor() instanceof PolylineEditor)
		{
			viewer.setCurrentEditor(((PolylineEditor) viewer.getCurrentEditor()).createPointableEditor());
		}
		EditablePolygonArea t = new EditablePolygonArea((PolygonArea)model);
		p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
		PointList points = t.getPoints();
		points.addPoint(points.getFirstPoint()); // the area is always closed

		int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
		if (left != -1)
		{
			// there we should notify that the point was inserted
			points.removePoint(points.size() - 1);
			AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
			command.executeInStack(UiStrings.editPrefix + " " + model.getName());
			viewer.getToolManager().setDefaultTool();
		}

	}

	/**
	 * Adds an anchor to a curve. The hit search always runs on the control-point form, pointsV,
	 * and is converted with toControlPointList when the curve stores plain points. The insertion
	 * goes into the list the curve actually stores.
	 */
	private static void curveDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer) 
	{
		if (viewer.getCurrentEditor() instanceof PolylineEditor)
		{
			viewer.setCurrentEditor(((PolylineEditor) viewer.getCurrentEditor()).createPointableEditor());
		}
		Curve curve = (Curve)model;
		EditableCurve t = new EditableCurve(curve);
		p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
		PointList pointsV = curve.isControlPoints() ? curve.getPointList() : 
			ModelUtilities.toControlPointList(curve.getPointList(), curve.isClosed());
			PointList points = t.getPoints();
			// left is the index of the first control point of the segment that was hit, always a
			// multiple of 3, or -1.
			int left = findContainingSegment(p, pointsV, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), curve.isClosed());
			if (left != -1)
			{

				if (curve.isControlPoints()) {
					// A segment is anchor, control, control, anchor at left..left+3. Three copies
					// of the click inserted at left+2 give anchor, control, P, P, P, control,
					// anchor. The result is a new anchor at the click whose two neighbouring
					// control points are also at the click.
					int index = left + 2;
					points.insertPoint(p, index);
					points.insertPoint(p, index);
					points.insertPoint(p, index);
				} else
				{
					// In plain-point form each control segment matches one plain segment. left = 6
					// means plain segment 2, so the new point goes in at index 3, between plain
					// points 2 and 3.
					points.insertPoint(p, left / 3 + 1);
				}	            	
				// there we should notify that the point was inserted
				AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
				command.executeInStack(UiStrings.editPrefix + " " + model.getName());
				viewer.getToolManager().setDefaultTool();
			}
	}

	private static void storageDoubleClicked(AbstractModelElement model, FigureCanvasViewer viewer) 
	{
		Storage s = (Storage)model;
		StorageTypeEnum type = s.getType();
		switch (s.getType())
		{
		case oneAisle:
			type = StorageTypeEnum.twoAisles;
			break;
		case twoAisles: 
			type = StorageTypeEnum.twoStorages;
			break;
		case twoStorages:
			type = StorageTypeEnum.oneAisle;
			break;
		}
		new PropertyCommand(viewer.getContainerElement(), model, "Storage Type", 
				type)
		.executeInStack("Storage Type");
		viewer.getToolManager().setDefaultTool();	  	
	}

	private static void flowStatisticsDoubleClicked(AbstractModelElement model, FigureCanvasViewer viewer) 
	{
		FlowStatistics fs = (FlowStatistics)model;
		FlowStatisticsDirectionEnum type = fs.getDirection();
		switch (fs.getDirection())
		{
		case left:
			type = FlowStatisticsDirectionEnum.right;
			break;
		case right: 
			type = FlowStatisticsDirectionEnum.both;
			break;
		case both:
			type = FlowStatisticsDirectionEnum.left;
			break;
		}
		new PropertyCommand(viewer.getContainerElement(), model, "FlowStatistics Direction", 
				type)
		.executeInStack("Ped Flow Statistics Direction");
		viewer.getToolManager().setDefaultTool();		
	}
	
	/**
	 * Inserts a vertex into a target line. The line is treated as open, so there is no closing
	 * segment.
	 */
	private static void targetLineDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer)
	{
		if (viewer.getCurrentEditor() instanceof PolylineEditor)
		{
			viewer.setCurrentEditor(((PolylineEditor) viewer.getCurrentEditor()).createPointableEditor());
		}
		EditableTargetLine t = new EditableTargetLine((TargetLine)model);
		p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));
		PointList points = t.getPoints();
		
		int left = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), false);
		if (left != -1)
		{
			// there we should notify that the point was inserted ?
			AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
			command.executeInStack(UiStrings.editPrefix + " " + model.getName());
			viewer.getToolManager().setDefaultTool();
		}
	}

	/**
	 * Inserts a vertex into a pathway, whose point list is stored in groups of three. The search
	 * therefore steps over groups with stepThree set.
	 */
	private static void pathwayDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer)
	{
		EditablePathway t = new EditablePathway((Pathway)model);
		p.setLocation(new PrecisionPoint(p.preciseX() - t.getX(), p.preciseY() - t.getY()));

		PointList points = t.getPoints();
			int right = insertNearestPoint(p, points, (int) Math.ceil(5 / viewer.getZoomManager().getZoom()), true);
			// insertNearestPoint returns either -1 or an index of at least 3 when stepping by
			// three, so this test is true exactly when a point was inserted.
			if (right > 2)
			{
				// The new group at right copies the radius of the group before it, and then
				// PathwayUtilities.updateRadius is applied to that earlier group.
				PathwayUtilities.setRadius(points, right, PathwayUtilities.getRadius(points, right - 3));
				PathwayUtilities.updateRadius(points, right - 3);
				
				commitPointList(model, viewer, points);
			}
	}

	/**
	 * Copies the model's point list so the model is only changed through the command.
	 * PathUtilities.insertPoint receives the unshifted click together with the element.
	 */
	private static void polylineModelDoubleClicked(AbstractModelElement model, Point p, FigureCanvasViewer viewer) {

		IPolylineModel t = (IPolylineModel)model;
		PointList points = t.getPointList().getCopy();
		PathUtilities.insertPoint(p, (AbstractGraphicalElement)t, points);
		commitPointList(model, viewer, points);
	}
	
	/**
	 * Commits a point list as one undoable "pointlist changed" edit and restores the default tool.
	 */
	private static void commitPointList(AbstractModelElement model, FigureCanvasViewer viewer, PointList points)
	{
		// there we should notify that the point was inserted
		AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
		command.executeInStack(UiStrings.editPrefix + " " + model.getName());
		viewer.getToolManager().setDefaultTool();
		// If a GenericEditor is current, it is replaced with one created by createEditor after the
		// command has changed the points.
		if (viewer.getCurrentEditor() instanceof GenericEditor)
		{
			viewer.setCurrentEditor(((GenericEditor) viewer.getCurrentEditor()).createEditor());
		}
	}

	/**
	 * Activates a Connector creation tool and starts it at p. The tool must be active before
	 * startFrom is called.
	 */
	public static void createConnectionFrom(Point p, FigureCanvasViewer viewer) {		            
		ConnectionCreationTool tool = new ConnectionCreationTool(Connector.class);
		viewer.getToolManager().setActiveTool(tool);
		tool.startFrom(p);
	}

	/**
	 * Handles a double-click on a handle of the selected element. It does nothing unless exactly
	 * one element is selected, and that element is taken as the owner of the handle.
	 */
	public static void handleDoubleClicked(IHandle handle, FigureCanvasViewer viewer)
	{
		Collection<?> selected = viewer.getSelectedElements();
		if (selected.size() != 1)
			return;
		AbstractModelElement model = (AbstractModelElement) selected.iterator().next();

		if (handle instanceof LabelHandle)
		{
			// A label handle hands over to a tool that edits the label.
			LabelEditTool let = new LabelEditTool((LabelHandle)handle);
			viewer.getToolManager().setActiveTool(let);
		}

		if (handle instanceof PointHandle)
		{
			// rpi is the index of the double-clicked point. The removal command is built before
			// any point is removed and runs afterwards on the same list object.
			PointList points = ((IPointable) EditableFactory.createEditable(model)).getPoints();
			int rpi = ((PointHandle)handle).getPointIndex();

			boolean commit = false;
			AbstractCommand command = new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points);
			if (model instanceof Pathway) {
				// A pathway stores three points per vertex, so more than 6 points means at least
				// two groups are left after removing one.
				if (points.size() > 6)
				{
					// Rounds the index down to the start of its group: rpi 7 gives 6. Removing
					// three times at that index deletes the whole group, because each removal
					// shifts the later points down.
					int squasher = 3 * (rpi / 3);
					points.removePoint(squasher);
					points.removePoint(squasher);
					points.removePoint(squasher);
					PathwayUtilities.updateRadius(points, rpi);
					if (rpi > 2)
						PathwayUtilities.updateRadius(points, rpi - 3);
					commit = true;
				}
			}
			else if (model instanceof PolygonNode)
			{
				// A polygon node keeps at least three vertices, so only a node with more than
				// three loses one.
				if (points.size() > 3)
				{
					points.removePoint(rpi);
					PolygonNode node = (PolygonNode)model;

					// The node origin and its negation convert points between the node's frame and
					// each path's frame.
					PrecisionDimension nodepoint = new PrecisionDimension(node.getX(), node.getY());	            
					Dimension nodepointInv = nodepoint.getNegated();

					CompoundCommand<ElementCommand> cc = new CompoundCommand<ElementCommand>(viewer.getContainerElement(), -1);
					cc.addCommand(new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points));

	                PrecisionPoint nearest = new PrecisionPoint();
	                PrecisionPoint nodepointR = new PrecisionPoint();
					
					/* tune connections */
					for (IConnection ic : node.getIncomingConnections())
					{
						// Incoming connections are taken to be Paths. For each one, a copy of its
						// point list gets its last base point, at size - 3, moved onto the node
						// outline.
						Path p = (Path)ic;
						// incoming
						PointList cPoints = p.getPointList().getCopy();
						Point p0 = cPoints.getFirstPoint();

						PrecisionDimension pointpoint = new PrecisionDimension(p.getX(), p.getY());
						Dimension pointpointInv = pointpoint.getNegated();

						// Converts a path point into node coordinates: add the path origin, then
						// subtract the node origin. With a path at (20,10), a point at (90,45) and
						// a node at (100,50), the result is (10,5).
						nodepointR.setLocation(p0);
		            	nodepointR.translate(pointpoint);
						nodepointR.translate(nodepointInv);
						// Finds the point on the new outline nearest to that node-relative point,
						// then moves it back into the path's frame with the opposite translations.
						PathHelper.findNearestPoint(points, nearest, nodepointR);
						nearest.translate(nodepoint);
						nearest.translate(pointpointInv);
						PathUtilities.translateBasePointTo(cPoints.size() - 3, nearest, cPoints);
						cc.addCommand(new PropertyCommand(viewer.getContainerElement(), p, "pointlist changed", cPoints));
					}
					for (IConnection ic : node.getOutgoingConnections())
					{
						Path p = (Path)ic;
						// outgoing
						PointList cPoints = p.getPointList().getCopy();
						// For outgoing paths the point taken is the one at size - 3, and the first
						// base point, index 0, is moved to the nearest outline point.
						Point p0 = cPoints.getPoint(cPoints.size() - 3);

						PrecisionDimension pointpoint = new PrecisionDimension(p.getX(), p.getY());
						Dimension pointpointInv = pointpoint.getNegated();
		            	
						nodepointR.setLocation(p0);
		            	nodepointR.translate(pointpoint);
						nodepointR.translate(nodepointInv);
						PathHelper.findNearestPoint(points, nearest, nodepointR);
						nearest.translate(nodepoint);
						nearest.translate(pointpointInv);
						PathUtilities.translateBasePointTo(0, nearest, cPoints);
						cc.addCommand(new PropertyCommand(viewer.getContainerElement(), p, "pointlist changed", cPoints));
					}
					// The attractor updates join the same compound command, so one undo restores
					// the vertex, the connected paths and the attractors together.
					moveAttractors(viewer, cc, node, points, rpi);
					command = cc;
					
					commit = true;
				}
			}
			else if (model instanceof AbstractPolygonMarkup) 
			{
				AbstractPolygonMarkup m = (AbstractPolygonMarkup)model;
					
				// Polygon markup also keeps at least three vertices. The removal and any attractor
				// changes are committed as one compound command.
				if (points.size() > 3)
				{
					points.removePoint(rpi);
					CompoundCommand<ElementCommand> cc = new CompoundCommand<ElementCommand>(viewer.getContainerElement(), -1);
					cc.addCommand(new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points));
					command = cc;
					moveAttractors(viewer, cc, m, points, rpi);
					commit = true;
				}
			}	
			
			else if (model instanceof Path || model instanceof Wall  || model instanceof QueueLine)
			{
				System.err.println("dw");
				// Paths, walls and queue lines store three points per vertex. Only the first point
				// of a group (rpi divisible by 3) can be removed, and only when more than two
				// groups exist.
				if ((rpi % 3 == 0) && (points.size() > 6))
				{
					// Whether the segments on both sides are curved is read before removal,
					// because removing the group shifts the indices.
					boolean curve = SegmentShapeUtilities.isCurvedSegment(rpi, points);
					boolean prevcurve = SegmentShapeUtilities.isCurvedSegment(rpi - 3, points);
					// The removals go in descending order, so rpi+2 and rpi+1 are still valid
					// after each earlier removal.
					points.removePoint(rpi + 2);
					points.removePoint(rpi + 1);
					points.removePoint(rpi);
					// If both neighbouring segments were curved, the joined segment that now
					// starts at rpi - 3 is made straight.
					if (curve && prevcurve) {
						
						int newRpi = rpi - 3;
						PathUtilities.setStraitSegment(newRpi, points);
					}
					commit = true;
				}
			}
			
			else if (model instanceof Curve && ((Curve)model).isControlPoints())
			{         		
				// In a curve with control points, anchors sit at multiples of 3. Only an anchor
				// can be removed, and only when more than 6 points remain.
				if ((points.size() > 6) && (rpi % 3 == 0))
				{
					// Removes the anchor and the control point after it. For rpi = 3 in
					// A0,c1,c2,A1,c4,c5,A2 this first removes 4 and then 3.
					points.removePoint(rpi + 1);
					points.removePoint(rpi);
					if (rpi == 0)
					{
						// When the first anchor is removed, the control point that followed it is
						// moved into the last slot instead of being kept at the front.
						Point pend = points.getPoint(0);
						points.removePoint(rpi);
						points.setPoint(pend, points.size()-1);
					}
					else
					{
						// Otherwise the control point before the anchor is also removed. For rpi =
						// 3 this leaves A0,c1,c5,A2, one segment of four points.
						points.removePoint(rpi - 1);
					}
					commit = true;
				}
			}	

			else if (model instanceof Flow)
			{
				// A flow keeps at least two points.
				if (points.size() > 2)
				{  
					points.removePoint(rpi);
					commit = true;
				}
				Flow flow = (Flow)model;
				// Removing a point at or before the valve moves the valve one place to the left,
				// but never below 1. A valve at 1 with rpi 0 stays at 1.
				if (rpi <= flow.getValveIndex())
				{
					int valveIndex = flow.getValveIndex() - 1;
					if (valveIndex < 1)
						valveIndex = 1;
					CompoundCommand<ElementCommand> cc = new CompoundCommand<ElementCommand>(viewer.getContainerElement(), -1);
					PropertyCommand cmd = new PropertyCommand(viewer.getContainerElement(), model, 
							"Valve Index", valveIndex);
					cc.addCommand(cmd);
					cc.addCommand((PropertyCommand) command);
					command = cc;
				}
			}
			else {
				// Any other pointable element keeps at least two points.
				if (points.size() > 2)
				{
					points.removePoint(rpi);
					commit = true;
				}
			}

			// The command only runs when a point was actually removed. The default tool is
			// restored in either case.
			if (commit)
			{
				// undo: delete using a property command
				command.executeInStack(UiStrings.removePoints + " " + model.getName());
			}
			viewer.getToolManager().setDefaultTool();
		}
		else if (handle instanceof ConnectionHandle)
		{

			// A connection handle marks the source or target end of a polyline model.
			ConnectionHandle ch = (ConnectionHandle)handle;
			System.err.println("DoubleClickWrapper.handleDoubleClicked():" + handle);	
			if (model instanceof IPolylineModel)
			{
				IPolylineModel ptlm = (IPolylineModel)model;
				PointList points = ptlm.getPointList().getCopy();

				boolean commit = false;
				CompoundCommand<ElementCommand> cc = new CompoundCommand<ElementCommand>(viewer.getContainerElement(), -1);
				// One compound command holds the edited point list and clears the matching
				// "Connection Source" or "Connection Target" property, so the end is detached and
				// undo restores both.
				cc.addCommand(new PropertyCommand(viewer.getContainerElement(), model, "pointlist changed", points));

				String prop = ch.getType() == ConnectionHandle.SOURCE_HANDLE ? "Connection Source" : "Connection Target";
				cc.addCommand(new PropertyCommand(viewer.getContainerElement(), model, prop, null));
				if (model instanceof Path) {
					Path me = (Path)model;
					// For a Path, the end group is removed only when that end has no source or
					// target. The path must also have more than two groups of three points.
					boolean remove = true;
					if ((ch.getType() == ConnectionHandle.SOURCE_HANDLE) && (me.getSource() != null))
						remove = false;
					if ((ch.getType() == ConnectionHandle.TARGET_HANDLE) && (me.getTarget() != null))
						remove = false;

					if (remove && (points.size() > 6))
					{
						// The end group is either at 0 for the source end or at size - 3 for the
						// target end. It is removed in descending order so the indices stay valid.
						int baseIndex = ch.getType() == ConnectionHandle.SOURCE_HANDLE ? 0 : points.size() - 3;
						points.removePoint(baseIndex + 2);
						points.removePoint(baseIndex + 1);
						points.removePoint(baseIndex);
						commit = true;
					}
				}	
				else if (model instanceof Connector)
				{
					// For a Connector, the first or last point is removed, as long as more than
					// two points remain.
					int remove = ch.getType() == ConnectionHandle.SOURCE_HANDLE ? 0 : points.size() - 1;
					if (points.size() > 2)
					{
						points.removePoint(remove);
						commit = true;
					}	            	
				}

				// If no point was removed, the command does not run, so the end is not detached
				// either.
				if (commit)
				{
					cc.executeInStack(UiStrings.removePoints + " " + model.getName());
					viewer.getToolManager().setDefaultTool();
				}
			}
		}
	}

	/**
	 * Adds attractor position changes to a compound command after a polygon vertex has been
	 * removed.
	 */
	private static void moveAttractors(FigureCanvasViewer viewer, CompoundCommand<ElementCommand> command,
			AbstractPolygonMarkup node, PointList cPoints, int rpi) {
		// Only the removal of vertex 0 moves attractors. Removing any other vertex adds no
		// attractor command.
		if (rpi == 0 && cPoints.size() >= 1)
		{
			Point p = cPoints.getPoint(0);
			for(Attractor a : node.getAttractors())
			{
				// Each attractor's x and y are reduced by the new first point's coordinates. With
				// a first point of (15,-4), an attractor at (40,20) becomes (25,24).
				double fx = a.getX() - p.preciseX();
				double fy = a.getY() - p.preciseY();
				command.addCommand(new PropertyCommand(viewer.getContainerElement(), a, "x", fx));
				command.addCommand(new PropertyCommand(viewer.getContainerElement(), a, "y", fy));
			}
		}

		return;
	}

	/**
	 * Finds the first segment the click lies near, inserts the click's projected foot point into
	 * that segment, and returns the insertion index. It returns -1 if no segment is near enough.
	 * The point list is changed in place.
	 */
	private static int insertNearestPoint(Point p, PointList points, int precision, boolean stepThree) {
		Point p1 = new Point();
		Point p2 = new Point();

		// With stepThree the segments run between the first points of consecutive groups, at
		// indices i-3 and i. Otherwise they run between neighbouring points.
		int step =  stepThree ? 3 : 1;
		// linear lookup over the segments
		for (int i = step, si = points.size(); i < si; i += step) {
			points.getPoint(p1, i - step);
			points.getPoint(p2, i);

			// Zero-length segments are skipped, because their direction cannot be normalised.
			if (!p1.equals(p2))
			{
				int lx = p2.x - p1.x;
				int ly = p2.y - p1.y;	      
				double ll = Math.sqrt(lx * lx + ly * ly);

				// Unit direction vector of the segment.
				double llx = (1.0 * lx) / ll;
				double lly = (1.0 * ly) / ll;

				// project     	      	

				int px = p.x - p1.x;
				int py = p.y - p1.y;

				// dl is the distance of the click along the segment from p1, and hl is its signed
				// distance across it. Both are truncated to int.
				int dl = (int)(px*llx+py*lly);
				int hl = (int)(py*llx-px*lly);

				// the click must be close to the segment and away from its ends
				if ( (hl > -precision) && (hl <= precision) &&
						( dl > precision ) && ( dl <= (int)ll - precision ) )
				{
					// The click must lie within precision of the line and more than precision from
					// p1, and it may reach at most precision from p2. With p1 (0,0), p2 (100,0), a
					// click at (40,3) and precision 5: dl = 40 and hl = 3, so (40,0) is inserted
					// at index i.
					Point p0 = new Point();
					// insert the projected point; three copies when stepping by three

					p0.x = p1.x + (int)(dl*llx);
					p0.y = p1.y + (int)(dl*lly);

					if (stepThree) {
						// With stepThree, three copies go in before index i-1, making a whole new
						// group.
						points.insertPoint(p0, i - 1);
						points.insertPoint(p0, i - 1);
						points.insertPoint(p0, i - 1);
					} else
					{
						points.insertPoint(p0, i);
					}	            	
					// The first segment that qualifies wins, and the returned index is i.
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Finds the first cubic segment (four points starting at a multiple of 3) whose four-point
	 * polygon contains the click, or whose polyline passes within precision of it. It returns that
	 * segment's first index, or -1.
	 */
	private static int findContainingSegment(Point p, PointList points, int precision, boolean closed) {
		PointList temp = new PointList();
		PrecisionPoint transfer = new PrecisionPoint();
		int result = -1;
		
		// For a closed curve the indices wrap with modulo, so the closing segment can be read.
		// With 9 points, i takes 0, 3 and 6, and i = 6 reads points 6, 7, 8 and 0.
		int j = closed ? points.size() + 2 : points.size();
		
		for (int i = 0, si = j; i < si - 4; i += 3) {
			temp.removeAllPoints();
			temp.addPoint(points.getPoint(transfer, (i + 0) % points.size()));
			temp.addPoint(points.getPoint(transfer, (i + 1) % points.size()));
			temp.addPoint(points.getPoint(transfer, (i + 2) % points.size()));
			temp.addPoint(points.getPoint(transfer, (i + 3) % points.size()));
			
			if (temp.polygonContainsPoint(p.x,p.y) || temp.polylineContainsPoint(p.x, p.y, precision))
			{
				result = i;
				break;
			}	
		}
		
		return result;
	}

	/**
	 * Shift-double-click starts drawing a new path from the clicked element. The type depends on
	 * the element: a rail track for rail elements, a Path for network elements and a Wall for
	 * walls. The rail test comes first, and other elements get no action.
	 */
	public static void figureShiftDoubleClicked(AbstractModelElement model, PrecisionPoint p, FigureCanvasViewer viewer)
	{
		if (model instanceof IRailElement)
		{
			startPathCreation(p, viewer, RailTrack.class, model);
		}
		else if (model instanceof INetworkElement)
		{
			startPathCreation(p, viewer, Path.class, model);
		}
		else if (model instanceof AbstractWall)
		{			
			startPathCreation(p, viewer, Wall.class, model);
		}	
	}

	/**
	 * Activates a path creation tool for the given class, then starts it at p with the clicked
	 * element passed as the start.
	 */
	private static void startPathCreation(PrecisionPoint p, FigureCanvasViewer viewer, Class clazz, AbstractModelElement model) {
		PathCreationTool tool = new PathCreationTool(clazz);
		viewer.getToolManager().setActiveTool(tool);
		tool.startFrom(p, model);
	}
}
