/*
 * Lets the user draw a path, wall, pathway or connection point by point with the mouse, then adds
 * it to the model as one undoable creation command. Creation begins on the first press or through
 * startFrom. initializeCreation builds the model element, its editable wrapper, a listening
 * PropertyChangeCommand, a PathCreateOperation and the on-screen feedback. Mouse moves then update
 * the operation, releases append polyline points, and a double click, or a release once a
 * connection's target is attached, calls finish. finish copies style from the setup element, stops
 * the listener and, if isValid passes, runs a CreateCommand carrying extra split, merge and
 * storage-link commands. The operation and command fields are only set once initializeCreation has
 * run.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.graphicaleditor.commands.SplitPathCommand;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableWall;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
import com.xj.anylogic.graphicaleditor.operations.PathCreateOperation;
import com.xj.anylogic.graphicaleditor.operations.TiePathCreateOperation;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.commands.MergePathCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.UiMessages;
import com.xj.anylogic.ui.StorageConnections;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

public class PathCreationTool extends AbstractTool implements ICreationTool {
	/**
	 * Current pointer position in model coordinates after snapping; every mouse handler overwrites
	 * it before using it.
	 */
	protected PrecisionPoint location = new PrecisionPoint();
	/**
	 * Mirror of the cursor about pressLocation while dragging, used as the curve tangent point.
	 */
	protected PrecisionPoint tangentLocation = new PrecisionPoint();
	/**
	 * First point of the element, set when creation starts and snapped in initializeCreation.
	 */
	protected PrecisionPoint startLocation = new PrecisionPoint();
	/**
	 * Last point appended on release; a release at this same position adds nothing, which prevents
	 * duplicate points.
	 */
	protected PrecisionPoint lastAddedPoint = new PrecisionPoint();
	/**
	 * Optional template element whose drawing style finish copies onto the new path or wall.
	 */
	protected AbstractModelElement setupElement;
	private Class<? extends AbstractModelElement> elementClass;
	private ElementFactory elementFactory;
	protected AbstractModelElement element;
	protected IEditable editable;
	protected IFeedback feedback;
	protected ConnectionHandle sourceHandle;
	protected ConnectionHandle targetHandle;
	/**
	 * Records property changes on the new model while it is drawn; finish hands it to the
	 * CreateCommand.
	 */
	protected PropertyChangeCommand command;
	protected PathCreateOperation operation;
	private boolean pressed = false;
	/**
	 * Bit set of FLAG_DRAGGING and FLAG_DRAG_THRESHOLD_EXCEEDED, cleared on every release.
	 */
	private int dragFlags = 0;
	private static final int FLAG_DRAGGING = 1;
	private static final int FLAG_DRAG_THRESHOLD_EXCEEDED = 2;
	private PanningTool panningTool;
	/**
	 * Model position of the latest press, the anchor from which drag distance and tangent are
	 * measured.
	 */
	private PrecisionPoint pressLocation;
	private PathFeedbackFigure feedbackFigure;

	/**
	 * The element class decides what initializeCreation instantiates; the panning tool is bound to
	 * this tool for right-button panning.
	 */
	public PathCreationTool(Class<? extends AbstractModelElement> elementClass) {
		this.elementClass = elementClass;
		panningTool = new PanningTool(this);
	}

	@Override
	public void activate(ToolManager manager) {
		super.activate(manager);
		// A fresh dashed-handle figure is added on each activation and removed again in
		// deactivate.
		feedbackFigure = new PathFeedbackFigure();
		getViewer().getFeedbackLayer().add(feedbackFigure);
	}

	/**
	 * Starts creation at a given point without a mouse press; because editable is then set, the
	 * next mouseDown only records the press and does not start over.
	 */
	public void startFrom(Point point, AbstractModelElement setupElement) {
		this.setupElement = setupElement;
		location.x = point.x;
		location.y = point.y;
		startLocation.x = point.x;
		startLocation.y = point.y;
		initializeCreation();
		getViewer().getLayer("Feedback Layer").repaint();
	}

	@Override
	public void deactivate() {
		// Handles are removed only inside this branch, since the same initializeCreation call that
		// creates them also creates the feedback.
		if (feedback != null) {
			getViewer().getLayer("Feedback Layer").remove(feedback);
			feedback = null;
			if (sourceHandle != null) {
				getViewer().getLayer("Feedback Layer").remove(sourceHandle);
			}
			if (targetHandle != null) {
				getViewer().getLayer("Feedback Layer").remove(targetHandle);
			}
		}
		if (feedbackFigure != null) {
			getViewer().getFeedbackLayer().remove(feedbackFigure);
			feedbackFigure = null;
		}
		// If the tool is left before finish, for example with Escape, the command stops tracking
		// the unfinished element here.
		if (command != null && command.isListening()) {
			command.stopListen();
		}
		super.deactivate();
	}

	@Override
	public boolean mouseDown(MouseEvent event) {
		// The right button only pans, and only when CONTEXT_MENU_TYPE is set; it never adds
		// points.
		if (event.button == MOUSE_RIGHT_BUTTON) {
			if (CONTEXT_MENU_TYPE) {
				panningTool.beginPanning(event);
			}
		} else {
			if (isActivated()) {
				pressed = true;
				location.setLocation(event.x, event.y);
				translateEventToModel(location);
				snap(location);
				pressLocation = new PrecisionPoint(location);
				// Only the first press starts creation; later presses just record pressLocation
				// for a possible drag.
				if (editable == null) {
					startLocation.setLocation(location);
					initializeCreation();
				}
				getViewer().getLayer("Feedback Layer").repaint();
				return true;
			}
		}
		return super.mouseDown(event);
	}

	/**
	 * Applies the viewer's snapping first, then wall-to-wall snapping when a wall is being drawn.
	 */
	protected void snap(PrecisionPoint location2) {
		getViewer().getSnapManager().snap(location2);
		if (editable instanceof EditableWall) {
			((EditableWall) editable).snap(location2);
		}
	}

	@Override
	public boolean mouseMove(MouseEvent event) {
		if (CONTEXT_MENU_TYPE && panningTool.continuePanning(event)) {
			return true;
		}

		if (isActivated() && editable != null) {
			location.setLocation(event.x, event.y);
			translateEventToModel(location);
			snap(location);
			// Dragging counts only after at least one release has been counted, except for
			// pathways, where the very first press may already drag.
			boolean dragging = operation.getMouseUpsCount() > 0 || editable instanceof EditablePathway;
			if (pressed && dragging) {
				dragFlags |= FLAG_DRAGGING;
				// A threshold of 35 screen pixels converted to model units; at zoom 2 it is 17.5
				// model units.
				double delta = 35d/getViewer().getZoomManager().getZoom();
				if (pressLocation.getDistance(location) > delta) {
					dragFlags |= FLAG_DRAG_THRESHOLD_EXCEEDED;
				}
				// The tangent is pressLocation shifted by (press minus cursor); press (10,10) and
				// cursor (30,20) give a tangent at (-10,0).
				tangentLocation.setLocation(pressLocation);
				tangentLocation.translate(pressLocation.getDifference(location));
				// Until the cursor has moved past the threshold the operation is not told about
				// the drag, so small jitter during a click does not bend the segment.
				if ((dragFlags & FLAG_DRAG_THRESHOLD_EXCEEDED) != 0) {
					operation.setDragging(true);
					operation.setTangentPoint(tangentLocation);
					operation.setLocation(pressLocation);
					operation.update();
				}
				feedbackFigure.setEndpoints(pressLocation, location);
			} else {
				// Without a drag, the segment simply follows the cursor; equal endpoints make the
				// feedback figure paint nothing.
				operation.setLocation(location);
				feedbackFigure.setEndpoints(location, location);
				operation.update();
			}
			// Validation is switched on only for connections in createOperation, so only they are
			// ever marked as wrong.
			if (operation.isValidation()) {
				((AbstractFeedback) feedback).setOperationIsWrong(!operation.isValid());
			}
			getViewer().getFeedbackLayer().repaint();
		}
		return super.mouseMove(event);
	}

	@Override
	public boolean mouseDoubleClick(MouseEvent event) {
		// Drops the last polyline point before committing, then finish decides whether the element
		// is valid and creates it.
		try {
			operation.removePolylinePoint();
		} catch (UnsupportedOperationException e) {
			// ignored: commit whatever points exist
		}
		operation.commit();
		finish();
		return true;
	}

	@Override
	public boolean mouseUp(MouseEvent event) {
		if (isActivated() && editable != null) {
			location.setLocation(event.x, event.y);
			translateEventToModel(location);
			snap(location);
			// A release where a point was already added, such as the first release after
			// startFrom, adds no point but is still counted below.
			if (!location.equals(lastAddedPoint)) {
				// Once a connection's target is attached, a release ends drawing instead of adding
				// another point.
				if (editable instanceof Connection && ((Connection) editable).isTargetConnected()) {
					finish();
				} else {
					operation.addPolylinePoint();
					lastAddedPoint.setLocation(location);
					// The first added point counts one extra release: the count goes 0 to 1 here
					// and to 2 below, and each later point adds only 1.
					if (operation.getMouseUpsCount() == 0) {
						operation.incMouseUps();
					}
				}
			}
			// Every release counts, including ones that added no point; mouseMove uses a count
			// above zero to allow dragging.
			operation.incMouseUps();
			pressed = false;
			dragFlags = 0;
			operation.setDragging(false);
		}
		return super.mouseUp(event);
	}

	/**
	 * Attaches extra commands to the given command, which must implement IHasExtraCommand or the
	 * cast fails. createdPropertyOwner is what the storage links point to when the command is not
	 * a CreateCommand; finish passes null because it always passes a CreateCommand.
	 */
	protected void createAdditionalCommands(AbstractCommand command,
			AbstractModelElement createdPropertyOwner) {
		if (editable instanceof EditablePath) {
			EditablePath editablePath = (EditablePath) editable;
			IHasExtraCommand extraCommandsExecutor = (IHasExtraCommand) command;
			CreateCommand createCommand = null;
			if (command instanceof CreateCommand) {
				createCommand = (CreateCommand) command;
			}
			AbstractContainerElement containerElement = getViewer().getContainerElement();

			PrecisionPoint location = new PrecisionPoint();

			// When the source end lies on an existing path, that path is either merged with the
			// new one or split at the attach point.
			if (editablePath.getSource() instanceof Path) {
				Path firstSplittedPath = (Path) editablePath.getSource();

				// Merging is possible only when both the new path and the existing one are
				// bidirectional.
				boolean unionWithin = editablePath.getOrigin().isBidirectional()
						&& firstSplittedPath.isBidirectional();
				// The point count is divided by 3 to give the last point index; a count of 12
				// gives a last index of 3.
				int lastPoint = firstSplittedPath.getPointsCount() / 3 - 1;
				location.setLocation(editablePath.getSourcePoint());
				int position = PathUtilities.getIndexOfNearestPoint(firstSplittedPath, location);

				// Attaching at an end vertex of a bidirectional path merges, and attaching
				// anywhere else splits. The third constructor flag marks the source side, and the
				// fourth says which end of the existing path is used.
				if (unionWithin && (position == 0 || position == lastPoint)) {
					// A CreateCommand has no created path until it runs, so
					// CreatedPathMergeCommand looks the path up later; otherwise the editable's
					// origin is merged directly.
					if (command instanceof CreateCommand) {
						if (position == 0) {
							extraCommandsExecutor.addExtraCommand(new CreatedPathMergeCommand(
									createCommand, firstSplittedPath, true, false));
						} else if (position == lastPoint) {
							extraCommandsExecutor.addExtraCommand(new CreatedPathMergeCommand(
									createCommand, firstSplittedPath, true, true));
						}
					} else {
						if (position == 0) {
							extraCommandsExecutor.addExtraCommand(new MergePathCommand(
									editablePath.getOrigin(), firstSplittedPath, true, false));
						} else if (position == lastPoint) {
							extraCommandsExecutor.addExtraCommand(new MergePathCommand(
									editablePath.getOrigin(), firstSplittedPath, true, true));
						}
					}
				} else {
					// Split index 0 refers to the source end of the new path; the target block
					// below uses 1.
					extraCommandsExecutor.addExtraCommand(new SplitPathCommand(containerElement, editablePath, 0, createCommand));
				}
			}
			// Same rules for the target end, with the source flag false and split index 1.
			if (editablePath.getTarget() instanceof Path) {
				Path secondSplittedPath = (Path) editablePath.getTarget();

				boolean unionWithin = editablePath.getOrigin().isBidirectional()
						&& secondSplittedPath.isBidirectional();
				int lastPoint = secondSplittedPath.getPointsCount() / 3 - 1;
				location.setLocation(editablePath.getTargetPoint());
				int position = PathUtilities.getIndexOfNearestPoint(secondSplittedPath, location);

				if (unionWithin && (position == 0 || position == lastPoint)) {
					if (command instanceof CreateCommand) {
						if (position == 0) {
							extraCommandsExecutor.addExtraCommand(new CreatedPathMergeCommand(
									createCommand, secondSplittedPath, false, false));
						} else if (position == lastPoint) {
							extraCommandsExecutor.addExtraCommand(new CreatedPathMergeCommand(
									createCommand, secondSplittedPath, false, true));
						}
					} else {
						if (position == 0) {
							extraCommandsExecutor.addExtraCommand(new MergePathCommand(
									editablePath.getOrigin(), secondSplittedPath, false, false));
						} else if (position == lastPoint) {
							extraCommandsExecutor.addExtraCommand(new MergePathCommand(
									editablePath.getOrigin(), secondSplittedPath, false, true));
						}
					}
				} else {
					extraCommandsExecutor.addExtraCommand(new SplitPathCommand(containerElement, editablePath, 1, createCommand));
				}
			}

			// Storages are linked only for elements of exactly the Path class, not its subclasses,
			// and only inside an ActiveObjectClass.
			if (element.getClass().equals(Path.class)
					&& containerElement instanceof ActiveObjectClass) {
				ActiveObjectClass aoc = (ActiveObjectClass) containerElement;
				for (Storage storage : aoc.getStorages()) {
					// b1 means the storage has no target yet; b2 means a two-aisle storage that
					// has no source yet.
					boolean b1 = storage.getTarget() == null;
					boolean b2 = storage.getType() == StorageTypeEnum.twoAisles
							&& storage.getSource() == null;
					if (b1 && StorageConnections.canConnect(editablePath.getModel(), storage,
							true)) {
						extraCommandsExecutor.addExtraCommand(new PropertyCommand(containerElement, storage,
								"Connection Target", null) {
							@Override
							public void execute() {
								// The value is read when the extra command executes, after the
								// CreateCommand has produced the new instance.
								if (command instanceof CreateCommand) {
									setValue(((CreateCommand) command).getCreatedInstance());
								} else {
									setValue(createdPropertyOwner);
								}
							}
						});
					}
					if (b2 && StorageConnections.canConnect(editablePath.getModel(), storage,
							false)) {
						extraCommandsExecutor.addExtraCommand(new PropertyCommand(containerElement, storage,
								"Connection Source", null) {
							@Override
							public void execute() {
								if (command instanceof CreateCommand) {
									setValue(((CreateCommand) command).getCreatedInstance());
								} else {
									setValue(createdPropertyOwner);
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Commits or discards the element being drawn and always returns the viewer to the default
	 * tool.
	 */
	protected void finish() {
		// Copies style from the template, if one was given, onto the drawn model before the create
		// command records it.
		if (editable instanceof EditablePath && setupElement instanceof Path) {
			EditablePath editablePath = (EditablePath) editable;
			Path setupPath = (Path) setupElement;
			Path path = editablePath.getModel();

			path.setDrawMode(setupPath.getDrawMode());
			path.setZ(setupPath.getZ());
			path.setPathType(setupPath.getPathType());
			path.setLineColor(setupPath.getLineColor());
			path.setLineMaterial(setupPath.getLineMaterial());
			path.setLineWidth(setupPath.getLineWidth());
			path.setWidth(setupPath.getWidth());
			path.setBidirectional(setupPath.isBidirectional());
		}
		if (editable instanceof EditableWall && setupElement instanceof AbstractWall) {
			EditableWall editableWall = (EditableWall) editable;
			AbstractWall setupWall = (AbstractWall) setupElement;
			Wall wall = editableWall.getModel();

			wall.setDrawMode(setupWall.getDrawMode());
			wall.setZ(setupWall.getZ());
			wall.setZHeight(setupWall.getZHeight());
			wall.setLineColor(setupWall.getLineColor());
			wall.setLineMaterial(setupWall.getLineMaterial());
			wall.setLineWidth(setupWall.getLineWidth());
		}

		// Listening stops and the command is detached from the live element before it becomes the
		// recorded change list inside the CreateCommand.
		command.stopListen();
		command.setElement(null);
		// Invalid input is discarded: the selection is cleared and nothing is added to the undo
		// stack.
		if (isValid()) {
			CreateCommand createCommand = new CreateCommand(getViewer().getContainerElement(),
					elementClass, command);
			if (elementFactory != null)
				createCommand.setElementFactory(elementFactory);
			createAdditionalCommands(createCommand, null);
			// The undo label is the create prefix followed by the element's type name.
			createCommand.executeInStack(UiMessages.createPrefix
					+ element.getObjectTypeName());
			getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
			getToolManager().setDefaultTool();
			getViewer().setSelectionToElement(createCommand.getCreatedInstance(), true);
		} else {
			getViewer().setSelectionEmpty(true);
			getToolManager().setDefaultTool();
		}
	}

	/**
	 * With exactly six points, the element is rejected if points 0 and 3 coincide. The operation's
	 * verdict counts only when validation is on, so a non-connection passes this part whatever
	 * isValid returns.
	 */
	protected boolean isValid() {
		boolean selfIntersect = false;
		PointList points = ((IPointable) editable).getPoints();
		if (points.size() == 6) {
			selfIntersect = points.getPoint(0).equals(points.getPoint(3));
		}
		boolean operationIsValid = !(operation.isValidation() && !operation.isValid());
		return !selfIntersect && operationIsValid;
	}

	private void initializeCreation() {

		// Shows the crosshair cursor while the element is being drawn.
		getViewer().setCursor(AnyLogicCursors.GE_CROSS);

		getViewer().setSelectionEmpty(false);
		AbstractContainerElement container = getViewer().getContainerElement();

		// A factory set through setElementFactory takes precedence over the default element
		// creator.
		if (elementFactory != null) {
			element = elementFactory.create(elementClass, container);
		} else {
			element = ElementCreator.create(elementClass, container);
		}
		createEditable();
		if (editable instanceof IPointable) {
			((IPointable) editable).setPoints(new PointList3D(new double[] { 0, 0, 15, 0, 40, 0, 50,
					0, 60, 0, 70, 0 }));
		}
		// The command starts listening only after the seed list is set, so later edits made while
		// drawing are recorded.
		command = new PropertyChangeCommand(container, editable.getModel());
		command.startListen();
		// The start point is snapped here too, because startFrom passes an unsnapped point.
		snap(startLocation);
		createOperation();
		operation.update();
		createFeedback();
		// A copy, so that later edits of lastAddedPoint do not move startLocation.
		lastAddedPoint = new PrecisionPoint(startLocation);
	}

	protected void createOperation() {
		// Pathways use the tie operation, which is what allows dragging on the first press in
		// mouseMove.
		if (editable instanceof EditablePathway) {
			operation = new TiePathCreateOperation(editable);
		} else {
			operation = new PathCreateOperation(editable);
		}
		operation.setValidation(editable instanceof Connection);
		operation.setStartLocation(startLocation);
		operation.setLocation(location);
	}

	protected void createFeedback() {
		feedback = FeedbackFactory.createFeedback(editable);
		// Inserted at index 0 of the layer, so it is painted beneath the connection handles added
		// later.
		getViewer().getLayer("Feedback Layer").add(feedback, 0);
		((AbstractFeedback) feedback).setScale(getViewer().getZoomManager().getZoom());
		// Tells the feedback which kind of operation drives it.
		feedback.setOperation(operation.getClass(), false);
		getViewer().getLayer("Feedback Layer").repaint();
	}

	/**
	 * Wraps the new element in an editable, parents its origin to the container, and adds the
	 * extras each editable kind needs.
	 */
	protected void createEditable() {
		editable = EditableFactory.createEditable(element);
		if (editable instanceof IOriginable) {
			((IOriginable) editable).getOrigin().setParent(getViewer().getContainerElement());
		}
		if (editable instanceof EditableWall) {
			// The cast assumes a wall is drawn inside an ActiveObjectClass; the new wall gets
			// every other wall, but not itself, to snap against.
			ActiveObjectClass aoc = (ActiveObjectClass) getViewer().getContainerElement();
			EditableWall editableWall = (EditableWall) editable;
			List<AbstractWall> walls = new LinkedList<AbstractWall>();
			for (AbstractMarkup m : aoc.getMarkupElements(true)) {
				if (m instanceof AbstractWall && m != element) {
					walls.add((AbstractWall) m);
				}
			}
			editableWall.setWalls(walls);
		}
		// Connections get visible source and target handles, scaled to the current zoom;
		// deactivate removes them.
		if (editable instanceof Connection) {
			double zoom = getViewer().getZoomManager().getZoom();
			sourceHandle = new ConnectionHandle((Connection) editable, ConnectionHandle.SOURCE_HANDLE);
			sourceHandle.setScale(zoom);
			getViewer().getLayer("Feedback Layer").add(sourceHandle);
			targetHandle = new ConnectionHandle((Connection) editable, ConnectionHandle.TARGET_HANDLE);
			targetHandle.setScale(zoom);
			getViewer().getLayer("Feedback Layer").add(targetHandle);
		}
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		// Escape switches to the default tool, whose switch runs deactivate and clears the
		// feedback.
		if (event.character == '\u001B') {
			getToolManager().setDefaultTool();
			return true;
		} else if ((event.character == '\u007F' || event.character == '\b') && operation != null) {
			operation.removePolylinePoint();
			operation.update();
			// An impossible position, so the next release always appends a point, even at the
			// location of the point just removed.
			lastAddedPoint.setLocation(Integer.MAX_VALUE, Integer.MAX_VALUE);
			getViewer().getLayer("Feedback Layer").repaint();
		}
		return super.keyDown(event);
	}
	
	@Override
	public boolean focusLost(FocusEvent event) {
		// Focus loss is consumed, so a drawing in progress is kept.
		return true;
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_CROSS;
	}

	@Override
	public void setElementFactory(ElementFactory factory) {
		elementFactory = factory;
	}

	/**
	 * Keeps the feedback and handles at a constant on-screen size when the zoom changes.
	 */
	@Override
	public boolean zoomChanged(double zoom) {
		if (feedback != null) {
			((AbstractFeedback) feedback).setScale(zoom);
			getViewer().getLayer("Feedback Layer").repaint();
		}
		if (sourceHandle != null) {
			sourceHandle.setScale(zoom);
		}
		if (targetHandle != null) {
			targetHandle.setScale(zoom);
		}
		return super.zoomChanged(zoom);
	}

	@Override
	public boolean mouseWheelScrolled(Event event) {
		performMouseWheel(event);
		return super.mouseWheelScrolled(event);
	}

	/**
	 * Dashed line with round dots drawn from the mirrored tangent point to the cursor, in screen
	 * coordinates, while the user drags a curve.
	 */
	private class PathFeedbackFigure extends Figure {

		Point startPoint = new Point();
		Point endPoint = new Point();
		Point tangentPoint = new Point();
		private int[] dashPattern = new int[] {3, 3};

		public void setEndpoints(Point start, Point end) {
			startPoint.setLocation(start);
			endPoint.setLocation(end);
			// Tangent = start + (start minus end); start (10,10) and end (30,20) give (-10,0). All
			// three points are then scaled by the zoom.
			tangentPoint.setLocation(start);
			tangentPoint.translate(startPoint.getDifference(endPoint));

			double zoom = getViewer().getZoomManager().getZoom();

			startPoint.scale(zoom);
			endPoint.scale(zoom);
			tangentPoint.scale(zoom);

			// Bounds span from the tangent to the end point, plus a 15-pixel margin so the dots
			// are not clipped.
			bounds.x = Math.min(tangentPoint.x, endPoint.x);
			bounds.y = Math.min(tangentPoint.y, endPoint.y);
			bounds.width = Math.abs(tangentPoint.x - endPoint.x) + 1;
			bounds.height = Math.abs(tangentPoint.y - endPoint.y) + 1;
			bounds.expand(15, 15);
		}

		@Override
		protected void paintFigure(Graphics gfx) {
			// When start and end are equal, as in non-drag moves, nothing is painted.
			if (startPoint.getDistance(endPoint) > 0) {
				gfx.setForegroundColor(ColorConstants.blue);
				gfx.setBackgroundColor(ColorConstants.white);
				gfx.setLineStyle (SWT.LINE_CUSTOM);
				gfx.setLineDash (dashPattern);
				gfx.drawLine(tangentPoint, endPoint);
				Utilities.dropLineStyle(gfx);
				gfx.setLineStyle (SWT.LINE_SOLID);
				// A radius of 3 gives a 6-by-6 dot centred on each point.
				int radius = 3;
				int centerX = tangentPoint.x - radius;
				int centerY = tangentPoint.y - radius;
				gfx.fillOval(centerX, centerY, 2 * radius, 2 * radius);
				gfx.drawOval(centerX, centerY, 2 * radius, 2 * radius);
				centerX = endPoint.x - radius;
				centerY = endPoint.y - radius;
				gfx.fillOval(centerX, centerY, 2 * radius, 2 * radius);
				gfx.drawOval(centerX, centerY, 2 * radius, 2 * radius);
			}
		}
	}

	/**
	 * Merge whose path is read from the CreateCommand's created instance in setInitialValues
	 * rather than when it is constructed, so it acts on the newly created path.
	 */
	class CreatedPathMergeCommand extends MergePathCommand {
		private CreateCommand createCommand;

		public CreatedPathMergeCommand(CreateCommand cc, Path inPath,
				boolean mergeSource, boolean last) {
			super(null, inPath, mergeSource, last);
			createCommand = cc;
		}

		@Override
		protected void setInitialValues() {
			this.inPath = (Path) createCommand.getCreatedInstance();
			super.setInitialValues();
		}
	}
}
