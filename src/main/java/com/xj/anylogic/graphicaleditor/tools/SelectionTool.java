/*
 * Default pointer tool of the graphical editor: it turns mouse, key, wheel and drag-and-drop
 * events into selection changes and hands longer gestures to helper tools. A press stores its
 * position in the shared absolutePoint and modelPoint fields, then resolves a handle or model
 * element. It also sets a small press state plus pressedElement. mouseMove then either hands off
 * to panning, block selection or DragTool, or just updates the cursor. mouseUp completes the
 * pending click according to that state and resets it to idle, and clickedElement carries the
 * result of a release into mouseDoubleClick.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.FigureManager;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.helpers.SelectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.preferences.AnyLogicPreferencesPlugin;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.PortGeometry;
import com.xj.anylogic.ui.ContainerLookup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

public class SelectionTool extends AbstractTool implements IDroppableTool {

    /**
     * Tolerance in screen pixels for figure hit tests; findDeepElementAt and findNextElementAt
     * divide it by zoom, e.g. zoom 2 gives ceil(2.5) = 3 model units and zoom 0.5 gives 10.
     */
    public static final int FIGURE_TOLERANCE = 5;
    /**
     * Tolerance for handle hits, compared in findHandleAt against absolute coordinates rather than
     * model ones.
     */
    static final int HANDLE_TOLERANCE = 3;

    /**
     * Press states written by mouseDown and read by mouseMove and mouseUp; every mouseUp and
     * mouseDoubleClick sets STATE_IDLE again.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PENDING_DRAG = 1;
    private static final int STATE_CLICK_SELECTED = 2;
    private static final int STATE_DRAG_ELEMENT = 3;
    private static final int STATE_ADD_TO_SELECTION = 4;
    private static final int STATE_BLOCK_SELECT = 5;
    private static final int STATE_CONTEXT_MENU = 6;

    private int state = STATE_IDLE;

    /**
     * Element resolved at press time and consumed at release, where it is removed, cycled from or
     * selected depending on the state.
     */
    private AbstractModelElement pressedElement = null;
    /**
     * Element chosen by the last left release; mouseDoubleClick reuses it so a double-click acts
     * on what the first click picked.
     */
    private AbstractModelElement clickedElement = null;
    private PanningTool panningTool;
    private BlockSelectionTool blockSelectionTool;
    private DragTool dragTool;
    private DropTool dropTool;
    /**
     * Last pointer position in absolute coordinates, with modelPoint holding it in model
     * coordinates; both are mutable fields reused by findElementAt, findDeepElementAt,
     * findPortAtPoint, mouseUp and mouseDoubleClick, so they see whatever the latest mouseDown or
     * mouseMove stored.
     */
    private Point absolutePoint = new Point();
    private PrecisionPoint modelPoint = new PrecisionPoint();
    private Cursor cursor;

    private Preferences preferences;

    public SelectionTool() {
        preferences = AnyLogicPreferencesPlugin.getDefault().getPluginPreferences();
        panningTool = new PanningTool(this);
        blockSelectionTool = new BlockSelectionTool(this);
        // dropTool is not created here; dragEnter creates a fresh one for each drag.
        dragTool = new DragTool();
    }

    @Override
    public void activate(ToolManager toolManager) {
        super.activate(toolManager);
        // Every activation resets the cursor and notifies selection listeners of the current
        // selection.
        setCursorIfChanged(AnyLogicCursors.GE_NORMAL);
        getViewer().notifySelectionListeners();
    }


    private AbstractHandle findHandleAt(int x, int y) {
        AbstractHandle result = null;
        List list = getViewer().getHandleLayer().getChildren();
        // Scans from the last child to the first so the handle painted on top wins where handles
        // overlap; invisible handles are skipped.
        for (int i = list.size() - 1; i >= 0; i--) {
            Object obj = list.get(i);
            if (obj instanceof AbstractHandle) {
                AbstractHandle handle = (AbstractHandle) obj;
                if (handle.isVisible() && handle.containsPoint(x, y, HANDLE_TOLERANCE)) {
                    result = handle;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean mouseDown(MouseEvent mouseEvent) {
        // Focus is taken so that following key events such as F2 and arrow keys reach this tool.
        getViewer().getFigureCanvas().setFocus();

        absolutePoint.x = mouseEvent.x;
        absolutePoint.y = mouseEvent.y;
        // Both points start from the raw event coordinates and are then translated separately, one
        // into absolute space and one into model space.
        modelPoint.setLocation(absolutePoint);

        translateEventToAbsolute(absolutePoint);
        translateEventToModel(modelPoint);

        // Click on handle
        if (mouseEvent.button == MOUSE_LEFT_BUTTON) {
            // A left press on a visible handle hands the whole gesture to a HandleTool and returns
            // without calling super.
            AbstractHandle handle = findHandleAt(absolutePoint.x, absolutePoint.y);
            if (handle != null) {
                getToolManager().setActiveTool(new HandleTool(handle, mouseEvent));
                return true;
            }
        }

        AbstractModelElement element = findElementAt(modelPoint, true);

        // With the single-click-on-port preference on, pressing a port of an embedded agent starts
        // a connection, and the press still goes on into the selection logic below; the
        // preference-off case is handled in mouseDoubleClick.
        if (mouseEvent.button == MOUSE_LEFT_BUTTON && element instanceof EmbeddedObject && isProcessPortSingleClick()) {
            EmbeddedObject agent = (EmbeddedObject) element;
            if (findPortAtPoint(agent) != null) {
                DoubleClickWrapper.createConnectionFrom(modelPoint, getViewer());
            }
        }

        // Get the top-level element - if not holding ALT
        if (!isModifier(mouseEvent, ALT)) {
            // Climbs to the ancestor sitting directly under one of the stopping parents, so
            // clicking a nested shape resolves to its top-level owner; holding ALT keeps the
            // deepest hit.
            while (element != null) {
                AbstractModelElement parent = SelectionHelper.getContextContainer(element);
                if (parent == getViewer().getContextContainer()
                        || parent == getViewer().getContainerElement()
                        || parent instanceof ActiveObjectClass
                        || parent instanceof Ground
                        || parent instanceof Railyard) {
                    break;
                }
                element = parent;
            }
        }

        // skip element if it is locked graphical element
        if ((element instanceof AbstractAnimationLayerElement) && ModelUtilities.isLocked((AbstractAnimationLayerElement) element)) {
            element = findElementAt(modelPoint, false);
            while (element != null) {
                AbstractModelElement parent = SelectionHelper.getContextContainer(element);
                if (parent instanceof AbstractContainerElement) break;
                element = parent;
            }
        }

        if (mouseEvent.button == MOUSE_LEFT_BUTTON) {

            // Every left press primes DragTool, so a later move past its threshold can start
            // dragging from any of the press states chosen below.
            dragTool.initDragging(mouseEvent);

            if (isModifier(mouseEvent, SHIFT)) {
                extendSelection(mouseEvent, element);
            } else if (isModifier(mouseEvent, CTRL)) {
                toggleSelection(mouseEvent, element);
            } else {
                selectOnMouseDown(mouseEvent, element);
            }

        } else if (mouseEvent.button == MOUSE_RIGHT_BUTTON) {
            // In this mode the right button also pans, and selection is deferred to mouseUp
            // through STATE_CONTEXT_MENU; mouseMove clears that state once panning takes over, so
            // a pan never changes the selection.
            if (CONTEXT_MENU_TYPE) panningTool.startPanning(mouseEvent);

            // Select element on context-click
            AbstractModelElement deep = findDeepElementAt(modelPoint, getViewer().getSelectedElements());
            // A right press on part of the current selection keeps it; otherwise the element under
            // the pointer becomes the selection.
            if (deep == null && element != null) {
                if (CONTEXT_MENU_TYPE) {
                    pressedElement = element;
                    state = STATE_CONTEXT_MENU;
                } else {
                    getViewer().setSelectionToElement(element, true);
                }
            }
        }

        return super.mouseDown(mouseEvent);
    }


    /**
     * Plain left press: pressing inside the current selection keeps it so a multi-selection can be
     * dragged, and mouseUp later cycles to the element underneath if no drag happened; pressing
     * another element selects only it; pressing empty space clears the selection and starts a
     * rubber band.
     */
    private void selectOnMouseDown(MouseEvent mouseEvent, AbstractModelElement element) {
        AbstractModelElement deepElement = findDeepElementAt(modelPoint, getViewer().getSelectedElements());
        if (deepElement != null) {
            // We have pressed on one of already selected elements
            if (getViewer().isForcedSelectionNotification()) {
                getViewer().addElementToSelection(deepElement, false);
            }
            state = STATE_CLICK_SELECTED;
            pressedElement = deepElement;
        } else if (element != null) {
            getViewer().setSelectionToElement(element, false);
            state = STATE_DRAG_ELEMENT;
            pressedElement = element;
        } else {
            // Init block-select
            getViewer().setSelectionEmpty(false);
            blockSelectionTool.initSelecting(mouseEvent);
            state = STATE_BLOCK_SELECT;
        }
    }

    /**
     * Ctrl press: an unselected element is added at once, while a selected one is only marked
     * STATE_PENDING_DRAG and removed in mouseUp, so Ctrl-dragging a selected element still moves
     * the selection; empty space starts block selection.
     */
    private void toggleSelection(MouseEvent mouseEvent, AbstractModelElement element) {
        if (element != null) {
            if (getViewer().getSelectedElements().contains(element)) {
                state = STATE_PENDING_DRAG;
                pressedElement = element;
            } else {
                getViewer().addElementToSelection(element, false);
                state = STATE_ADD_TO_SELECTION;
            }
        } else {
            blockSelectionTool.initSelecting(mouseEvent);
            state = STATE_BLOCK_SELECT;
        }
    }

    /**
     * Shift press only ever adds: an already selected element stays selected and becomes the drag
     * target, unlike the Ctrl case.
     */
    private void extendSelection(MouseEvent mouseEvent, AbstractModelElement element) {
        if (element != null) {
            if (!getViewer().getSelectedElements().contains(element)) {
                getViewer().addElementToSelection(element, false);
                state = STATE_ADD_TO_SELECTION;
            } else {
                state = STATE_DRAG_ELEMENT;
                pressedElement = element;
            }
        } else {
            blockSelectionTool.initSelecting(mouseEvent);
            state = STATE_BLOCK_SELECT;
        }
    }

    /**
     * Hit-tests the ports of the agent's class: each port's bounds are moved by the agent position
     * minus the ports origin, scaled by zoom and compared with absolutePoint. Example: bounds
     * (10,10,4,4), origin (0,0), agent at (100,50), zoom 2 give (220,120,8,8). Returns null when
     * the class reference is unresolved, the class has no ports, aux or stock variables, or there
     * is no origin.
     */
    private Port findPortAtPoint(EmbeddedObject agent) {
        if (agent.getAocReference().isResolved()) {
            double zoom = getViewer().getZoomManager().getZoom();
            ActiveObjectClass aoc = agent.getAocReference().getClassElement();
            if (aoc.getPorts().size() > 0 || aoc.getAuxVariables().size() > 0 || aoc.getStockVariables().size() > 0) {
                PrecisionRectangle rectangle = new PrecisionRectangle();
                Point origin = PortGeometry.getPortsOrigin(aoc, null);
                if (origin == null) {
                    return null;
                } else {
                    for (Port port : aoc.getPorts()) {
                        ConnectionHelper.getBoundsOf(rectangle, port);
                        rectangle.translate(new PrecisionPoint(agent.getX() - origin.x, agent.getY() - origin.y));
                        rectangle.scale(zoom);
                        if (rectangle.contains(absolutePoint)) {
                            return port;
                        }
                    }
                }
            }
        }
        return null;
    }


    @Override
    public boolean mouseMove(MouseEvent mouseEvent) {
        // Order matters: active panning, a moving rubber band and a drag past the threshold each
        // take over and end the handling, and only otherwise does the move update cursor and
        // status; resetting to STATE_IDLE keeps mouseUp from completing a click that became a
        // gesture.
        if (CONTEXT_MENU_TYPE && panningTool.tryPanning(mouseEvent)) {
            state = STATE_IDLE;
            return true;
        }
        if (state == STATE_BLOCK_SELECT && blockSelectionTool.trySelecting(mouseEvent)) {
            state = STATE_IDLE;
            return true;
        }
        if ((state == STATE_DRAG_ELEMENT || state == STATE_CLICK_SELECTED || state == STATE_PENDING_DRAG || state == STATE_ADD_TO_SELECTION) && dragTool.checkDragThreshold(mouseEvent)) {
            getToolManager().setActiveTool(dragTool);
            return true;
        }

        absolutePoint.x = mouseEvent.x;
        absolutePoint.y = mouseEvent.y;
        modelPoint.setLocation(absolutePoint);
        translateEventToAbsolute(absolutePoint);
        // The handle test uses absolutePoint before the model translation, and a handle under the
        // pointer takes priority over figures for the cursor.
        AbstractHandle handle = findHandleAt(absolutePoint.x, absolutePoint.y);
        translateEventToModel(modelPoint);
        if (handle != null) {
            setCursorIfChanged(handle.getCursor());
        } else {
            AbstractModelElement element = findElementAt(modelPoint, false);
            // Ports on an agent get the handle cursor, other elements the hover cursor and empty
            // space the normal one.
            if (element != null) {
                if (element instanceof EmbeddedObject) {
                    EmbeddedObject agent = (EmbeddedObject) element;
                    if (findPortAtPoint(agent) != null) {
                        setCursorIfChanged(AnyLogicCursors.GE_HANDLE);
                    } else {
                        setCursorIfChanged(AnyLogicCursors.GE_OVER);
                    }
                } else {
                    setCursorIfChanged(AnyLogicCursors.GE_OVER);
                }
            } else {
                setCursorIfChanged(AnyLogicCursors.GE_NORMAL);
            }
        }
        // The status shows model coordinates, not screen ones.
        setCoordinatesStatus(String.format(UiStrings.COORDINATES_FORMAT, modelPoint.x, modelPoint.y));
        return true;
    }

    /**
     * The identity check skips updateCursor when nothing changed, which matters because mouseMove
     * calls this on every move.
     */
    private void setCursorIfChanged(Cursor cursor) {
        if (this.cursor != cursor) {
            this.cursor = cursor;
            updateCursor();
        }
    }

    @Override
    public boolean mouseUp(MouseEvent mouseEvent) {
        // LEFT
        if (mouseEvent.button == MOUSE_LEFT_BUTTON) {
            // Cleared on every left release; only the click-type states below set it again.
            clickedElement = null;
            switch (state) {
                case STATE_PENDING_DRAG:
                    // A Ctrl-click on a selected element that did not turn into a drag deselects
                    // it.
                    getViewer().removeElementFromSelection(pressedElement, true);
                    break;
                case STATE_CLICK_SELECTED:
                    clickedElement = pressedElement;
                    // A click without drag on an already selected element cycles downwards: the
                    // next figure below the pressed one at the point is chosen, and if there is
                    // none, the topmost element is used again, climbed to its container-level
                    // ancestor, so repeated clicks wrap around.
                    AbstractModelElement element = findNextElementAt(pressedElement, modelPoint.x, modelPoint.y, FIGURE_TOLERANCE);
                    if (element == null) {
                        element = getViewer().getFigureManager().findElementAt(modelPoint.x, modelPoint.y, FIGURE_TOLERANCE, false);
                        while (true) {
                            AbstractModelElement parent = SelectionHelper.getContextContainer(element);
                            if (parent == null || parent instanceof AbstractContainerElement) break;
                            element = parent;
                        }
                    }
                    if (pressedElement != element) {
                        getViewer().setSelectionToElement(element, true);
                    }
                    if (getViewer().isForcedSelectionNotification()) getViewer().notifySelectionListeners();
                    break;
                case STATE_DRAG_ELEMENT:
                    clickedElement = pressedElement;
                    // The selection set at press time is announced to listeners here, once the
                    // click is complete.
                    getViewer().notifySelectionListeners();
                    break;
                case STATE_ADD_TO_SELECTION:
                    getViewer().notifySelectionListeners();
                    break;
                case STATE_BLOCK_SELECT:
                    getViewer().notifySelectionListeners();
                    break;
                default:
                    break;
            }
        } else if (mouseEvent.button == MOUSE_RIGHT_BUTTON) {
            // Deferred context-menu selection; mouseMove resets the state when panning starts, so
            // a pan skips it.
            if (state == STATE_CONTEXT_MENU) getViewer().setSelectionToElement(pressedElement, true);
        }
        state = STATE_IDLE;
        return super.mouseUp(mouseEvent);
    }

    /**
     * The lookup reads the modelPoint field with FIGURE_TOLERANCE, so callers must have stored the
     * position there first.
     */
    private AbstractModelElement findElementAt(Point point, boolean filterByLockedState) {
        FigureManager figureManager = getViewer().getFigureManager();
        return figureManager.findElementAt(modelPoint.x, modelPoint.y, FIGURE_TOLERANCE, filterByLockedState);
    }

    /**
     * Returns the member of elements that is hit, not the nested child: a nested container counts
     * if any descendant is hit, other elements by their figure, and attractable elements and rail
     * tracks also by their attractors or children, recursively; null when nothing in the
     * collection is hit, including an empty one.
     */
    private AbstractModelElement findDeepElementAt(Point point, Collection<? extends AbstractModelElement> elements) {
        int t = (int) Math.ceil(FIGURE_TOLERANCE / getViewer().getZoomManager().getZoom());
        for (AbstractModelElement element : elements) {
            if (ModelUtilities.isNestedContainer(element)) {
                IContainer<?> container = (IContainer<?>) element;
                if (!container.getChildren().isEmpty() && findDeepElementAt(point, container.getChildren()) != null) {
                    return element;
                }
            } else {
                AbstractFigure figure = getViewer().getFigureManager().getFigureByModelElement(element);
                if (figure != null && figure.containsPoint(modelPoint.x, modelPoint.y, t)) {
                    return element;
                }
            }
            if (element instanceof IAttractable) {
                IAttractable attractor = (IAttractable) element;
                if (!attractor.getAttractors().isEmpty() && findDeepElementAt(point, attractor.getAttractors()) != null) {
                    return element;
                }
            }
            if (element instanceof RailTrack) {
                RailTrack track = (RailTrack) element;
                if (!track.getChildren().isEmpty() && findDeepElementAt(point, track.getChildren()) != null) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Finds the element drawn directly below pressedElement at (x, y), which lets repeated clicks
     * cycle through overlapping figures.
     */
    public AbstractModelElement findNextElementAt(AbstractModelElement pressedElement, int x, int y, int tolerance) {
        int t = (int) Math.ceil(tolerance / getViewer().getZoomManager().getZoom());
        AbstractModelElement result = null;
        FigureManager figureManager = getViewer().getFigureManager();
        AbstractFigure figure = figureManager.getFigureByModelElement(pressedElement);
        if (figure != null) {
            List children = getViewer().getFigureLayer().getChildren();
            // Get index of pressedFigure
            int index = 0;
            // If the figure is not a direct child of the figure layer, index ends at
            // children.size() and the scan covers every child.
            while (index < children.size()) {
                if (children.get(index) == figure) break;
                index++;
            }
            AbstractFigure f;
            // Loop over the figures below pressedFigure, topmost first
            int start = index - 1;
            int end = 0;

            NEXT:
            for (int i = start; i >= end; i--) {
                if (children.get(i) instanceof AbstractFigure) {
                    f = (AbstractFigure) children.get(i);
                    // The expanded-bounds check is a cheap prefilter before the exact
                    // containsPoint test; locked and disabled elements are skipped and the scan
                    // continues below them.
                    if (f.isVisible() && f.getBounds().getExpanded(t, t).contains(x, y)) {
                        // Primary bound test succeeded - do more detailed tests:
                        if (f.containsPoint(x, y, t)) {
                            AbstractModelElement element = figureManager.getModelElementOfFigure(f);
                            // check for locked item, omit if it is locked
                            if ((element instanceof AbstractAnimationLayerElement)
                                    && ModelUtilities.isLocked((AbstractAnimationLayerElement) element)) {
                                continue NEXT;
                            }
                            if (figureManager.isElementDisabled(element)) {
                                continue NEXT;
                            }
                            result = element;
                            break;
                        }
                    }
                }
            }
        }
        // Test context hierarchy
        if (result != null) {
            AbstractModelElement contextParentPressed = SelectionHelper.getContextContainer(pressedElement);
            AbstractModelElement contextParentResult = SelectionHelper.getContextContainer(result);
            if (contextParentPressed != contextParentResult) {
                // When the result lies in another context, it is replaced by its ancestors until
                // the next one would be null, a container, the pressed element or the pressed
                // element's parent; e.g. a shape inside a non-container group lying beside
                // pressedElement becomes that group.
                AbstractModelElement current = contextParentResult;
                // Climb up until a container, the pressed element or its context parent is reached
                while (current != null
                        && !(current instanceof AbstractContainerElement)
                        && current != pressedElement && current != contextParentPressed) {
                    result = current;
                    current = SelectionHelper.getContextContainer(result);
                }
            }
        }
        return result;
    }

    @Override
    public boolean mouseDoubleClick(MouseEvent mouseEvent) {
        // With no clicked element, or a container, the element at the last stored modelPoint is
        // used instead, if SelectionHelper allows selecting it.
        if (clickedElement == null || ModelUtilities.isContainer(clickedElement)) {
            AbstractModelElement modelElement = findElementAt(modelPoint, true);
            if (SelectionHelper.canBeSelected(modelElement, Collections.emptySet()))
                clickedElement = modelElement;
        }
        if (mouseEvent.button == MOUSE_LEFT_BUTTON && clickedElement != null) {
            PrecisionPoint precisionPoint = new PrecisionPoint(mouseEvent.x, mouseEvent.y);
            translateEventToModel(precisionPoint);
            getViewer().setSelectionToElement(clickedElement, true);
            // Handle the double-click only if the element belongs to the edited container
            AbstractContainerElement contextContainer = ContainerLookup.getContainerOf(clickedElement);
            // Double-clicks on elements outside the edited container only select them.
            if (getViewer().getContainerElement() == contextContainer) {
                // SWT.MOD2 is the Shift modifier, which routes to the shift double-click action.
                if ((mouseEvent.stateMask & SWT.MOD2) > 0) {
                    DoubleClickWrapper.figureShiftDoubleClicked(clickedElement, precisionPoint, getViewer());
                } else
                    // if clicked at port (single click on port option is disabled)
                    if (clickedElement instanceof EmbeddedObject && !isProcessPortSingleClick()) {
                        EmbeddedObject agent = (EmbeddedObject) clickedElement;
                        if (findPortAtPoint(agent) != null) {
                            DoubleClickWrapper.createConnectionFrom(modelPoint, getViewer());
                        } else {
                            DoubleClickWrapper.figureDoubleClicked(clickedElement, precisionPoint, getViewer());
                        }
                    } else {
                        DoubleClickWrapper.figureDoubleClicked(clickedElement, precisionPoint, getViewer());
                    }
            }
            state = STATE_IDLE;
        } else {
            state = STATE_IDLE;
        }
        return true;
    }


    @Override
    public boolean keyDown(KeyEvent keyEvent) {
        // Rename "F2 pressed"
        if (keyEvent.keyCode == SWT.F2) {
            // F2 does not end the handling; the key still goes through the panning and arrow-key
            // checks below.
            editSelectedLabel();
        }
        if (panningTool.handleKeyDown(keyEvent)) return true;
        // Handle dragging event
        if (dragTool.updateArrowKeyState(keyEvent)) {
            getToolManager().setActiveTool(dragTool);
            if (dragTool.getOperation() != null) {
                dragTool.keyDown(keyEvent);
            } else {
                getToolManager().setActiveTool(this);
            }
            return true;
        }
        return super.keyDown(keyEvent);
    }

    private void editSelectedLabel() {
        // Only a single selected graphical element gets label editing; any other selection leaves
        // the key without effect.
        if (!getViewer().selectionIsEmpty()) {
            final AbstractModelElement[] elements = getViewer().getSelectedElements().toArray(new AbstractModelElement[0]);
            if (elements != null && elements.length == 1) {
                AbstractModelElement element = elements[0];
                if (element instanceof AbstractGraphicalElement) {
                    AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement) element;
                    graphicalElement.getLabel();
                    LabelEditTool tool = new LabelEditTool(graphicalElement, false);
                    getViewer().getToolManager().setActiveTool(tool);
                }
            }
        }
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    // IDroppableTool implementation
    @Override
    public boolean dragEnter(DropTargetEvent dropTargetEvent) {
        // A new DropTool is created for each drag entry and takes over the drag from here.
        dropTool = new DropTool(this);
        getToolManager().setActiveTool(dropTool);
        dropTool.dragEnter(dropTargetEvent);
        return true;
    }

    @Override
    public boolean dropAccept(DropTargetEvent dropTargetEvent) {
        // Accepts only after dragEnter has created a DropTool.
        return dropTool != null;
    }

    @Override
    public boolean drop(DropTargetEvent dropTargetEvent) {
        if (dropTool != null) {
            getToolManager().setActiveTool(dropTool);
            dropTool.drop(dropTargetEvent);
            // Cleared so dropAccept refuses until the next dragEnter.
            dropTool = null;
        }
        return true;
    }


    @Override
    public boolean mouseWheelScrolled(Event event) {
        performMouseWheel(event);
        return super.mouseWheelScrolled(event);
    }

    public boolean isProcessPortSingleClick() {
        // Read on every call, so a changed preference applies without recreating the tool.
        return preferences.getBoolean("AnyLogic.ConnectionFlowChartsBySingleClickOnPort");
    }
}
