package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

/**
 * Responsible for a selecting a point in a polyline.
 * Requires the following parameters:
 * 1) element in which a point should be picked
 * 2) Set<Integer> of point indices is a list of points that are possible. Index values in
 * the set also should be literally correspond to indices in polyline element.
 */
public class PointSelectionTool extends AbstractTool {

    /** Mouse location */
    private PrecisionPoint mouseLocation = new PrecisionPoint();
    /** Current zoom */
    private double zoom;
    /** Set of feedbacks for the points */
    private Map<Integer, AbstractFeedback> pointFeedbacks = new HashMap<Integer, AbstractFeedback>();
    private List<IFigure> pointFigures = new ArrayList<IFigure>();
    /** Element in which a point should be selected */
    private AbstractGraphicalElement graphicalElement;
    /** Polyline model for graphicalElement */
    private IPolylineModel polylineModel;
    private Cursor currentCursor;
    /** A selected index of the point */
    private int selectedIndex = -1;
    /** A set of indices of points in a polyline, that can be selected */
    private Set<Integer> pointIndices;
    /** A tool for panning */
    private PanningTool panningTool;


    /**
     * @param element in which point is selected
     * @param pointIndices set of valid indices of points in a polyline
     */
    public PointSelectionTool(AbstractGraphicalElement element, Set<Integer> pointIndices) {
        // The element must implement IPolylineModel, or the cast throws ClassCastException. Every
        // index in the set must exist in its point list.
        this.graphicalElement = element;
        this.pointIndices = pointIndices;
        this.polylineModel = (IPolylineModel) element;
        panningTool = new PanningTool(this);
    }

    @Override
    public void activate(ToolManager toolManager) {
        super.activate(toolManager);
        zoom = getViewer().getZoomManager().getZoom();
        applyCursor(AnyLogicCursors.GE_NORMAL);
        // Handles are built once, so each handle keeps the point position read at activation.
        addPointFeedbacks();// add handles
        getViewer().showDimLayer(true);
        getViewer().getFeedbackLayer().repaint();
        // Regular selection handles are hidden so that only the selectable points show.
        // deactivate() makes them visible again.
        getViewer().getHandleLayer().setVisible(false);
    }

    /**
     * Adds a feedback with the point highlighting for every point
     * that can be selected in the polyline (element).
     */
    private void addPointFeedbacks() {
        Iterator<Integer> it = pointIndices.iterator();
        while (it.hasNext()) {
            int index = it.next();
            PointHandleFeedback feedback = new PointHandleFeedback(index);
            pointFeedbacks.put(index, feedback);
            getViewer().getFeedbackLayer().add(feedback);
            feedback.setScale(zoom);
        }
    }

    public void finish() {
    }

    @Override
    public boolean mouseDown(MouseEvent me) {
        // Button 3 is the right button and button 1 the left one.
        if (me.button == MOUSE_RIGHT_BUTTON) {
            // right mouse button
            if (CONTEXT_MENU_TYPE) panningTool.startPanning(me);
        } else if (me.button == MOUSE_LEFT_BUTTON) {
            // left mouse button, stop selection
            if (isActivated()) getToolManager().setDefaultTool();
            // The left click ends the tool even if no point is hovered; getIndex() then returns
            // -1.
            finish();
        }
        // Runs for every button so the base tool keeps its mouse location current.
        return super.mouseDown(me); // to update locations
    }

    /** Sets a new index, and repaints the old and the new feedback. */
    public void setIndex(int index) {
        // Both the new and the previous handle repaint, because paintFigure compares against
        // selectedIndex. An index of -1 has no feedback and is skipped.
        AbstractFeedback oldSelectedF = pointFeedbacks.get(index);
        AbstractFeedback curSelectedF = pointFeedbacks.get(selectedIndex);
        this.selectedIndex = index;
        if (oldSelectedF != null) oldSelectedF.repaint();
        if (curSelectedF != null) curSelectedF.repaint();
    }

    /** @returns selected index of point, or -1 if none is selected */
    public int getIndex() {
        return selectedIndex;
    }

    @Override
    public boolean mouseMove(MouseEvent me) {
        if (CONTEXT_MENU_TYPE)
            if (panningTool.processPanning(me)) return true;

        // we need to check if mouse is over any of the rectangles.
        // we calculate the distances from the mouse to the point and if
        // it satisfies the condition, then we assume we are over the point
        mouseLocation.x = me.x;
        mouseLocation.y = me.y;
        // Mouse coordinates are absolute model coordinates, while list points are relative to the
        // element, hence the translate below.
        translateEventToModel(mouseLocation); // create model coords (which are absolute)
        PrecisionPoint pointCoord = new PrecisionPoint();
        double x = graphicalElement.getX();
        double y = graphicalElement.getY();
        int index = -1;

        PointList pointList = polylineModel.getPointList();
        Iterator<Integer> it = pointIndices.iterator();
        while (it.hasNext()) {
            int pointIndex = it.next();
            pointList.getPoint(pointCoord, pointIndex);
            pointCoord.translate(x, y);// (x,y) coordinates of the handle point
            double dist = pointCoord.getDistance(mouseLocation);
            // The threshold is in model units, compared after conversion to model coordinates. If
            // several points are within range, the set's iteration order decides which is taken.
            if (dist < 10) { // threshold
                index = pointIndex;
                break; // found
            }
        }

        if (index != -1)
            applyCursor(AnyLogicCursors.GE_HANDLE);
        else
            applyCursor(AnyLogicCursors.GE_NORMAL);
        // Called on every move, so leaving all points resets the selection to -1.
        setIndex(index);

        return super.mouseMove(me);
    }

    /**
     * The viewer cursor is updated only when the cursor actually changes.
     */
    private void applyCursor(Cursor cursor) {
        if (currentCursor != cursor) {
            currentCursor = cursor;
            updateCursor();
        }
    }

    @Override
    public Cursor getCursor() {
        return currentCursor;
    }

    @Override
    public boolean keyDown(KeyEvent ke) {
        // Escape cancels without finish(), but the last hovered index is kept.
        if (ke.character == SWT.ESC) {
            getToolManager().setDefaultTool();
        }
        return super.keyDown(ke);
    }

    @Override
    public boolean focusLost(FocusEvent fe) {
        // Losing focus cancels the selection the same way Escape does.
        getToolManager().setDefaultTool();
        return true;
    }

    @Override
    public void deactivate() {
        // remove ALL possible feedbacks
        IFigure feedbackLayer = getViewer().getFeedbackLayer();
        Iterator<AbstractFeedback> it = pointFeedbacks.values().iterator();
        while (it.hasNext()) {
            AbstractFeedback handleFeedback = it.next();
            feedbackLayer.remove(handleFeedback);
        }
        // The map is emptied so that a later activation starts with no stale handles.
        pointFeedbacks.clear();
        getViewer().showDimLayer(false);
        getViewer().getHandleLayer().setVisible(true);
        super.deactivate();
    }

    @Override
    public boolean zoomChanged(double scale) {
        // Stored so that handles added later use the current zoom.
        zoom = scale;
        // change scale for all point feedbacks
        Iterator<AbstractFeedback> it = pointFeedbacks.values().iterator();
        while (it.hasNext()) {
            AbstractFeedback handleFeedback = it.next();
            handleFeedback.setScale(scale);
        }
        return super.zoomChanged(scale);
    }

    /**
     * Overridden to handle mouse wheel scrolling.
     */
    @Override
    public boolean mouseWheelScrolled(Event event) {
        performMouseWheel(event);
        return super.mouseWheelScrolled(event);
    }

    /**
     * The feedback used for decoration.
     */
    class PointHandleFeedback extends AbstractFeedback {

        int index;
        /**
         * Auxiliary variables
         */
        PrecisionPoint location = new PrecisionPoint();
        Point point;
        /**
         * A size of the handle
         */
        int handleSize = 3;

        public PointHandleFeedback(int index) {
            this.index = index;
            // draw2d returns a copy of the point, so later edits to the polyline do not move this
            // handle.
            point = ((IPolylineModel) graphicalElement).getPointList().getPoint(index);
        }

        @Override
        public Rectangle getBounds() {
            // Element position plus relative point, scaled by zoom, gives the handle centre on
            // screen.
            location.setPreciseX((graphicalElement.getX() + point.preciseX()) * scale);
            location.setPreciseY((graphicalElement.getY() + point.preciseY()) * scale);
            bounds.setLocation(location);
            bounds.setSize(0, 0);
            // A zero-size rectangle expanded by 4 on each side gives an 8x8 area. That covers the
            // 6x6 square plus its 1-pixel outline.
            bounds.expand(handleSize + 1, handleSize + 1);
            return bounds;
        }

        @Override
        protected void paintFigure(Graphics graphics) {
            // Uses the location computed in getBounds(), so getBounds() must run before painting.
            graphics.translate(location);
            graphics.setBackgroundColor(ColorConstants.white);
            int p = -handleSize;
            int w = 2 * handleSize, h = 2 * handleSize;
            graphics.fillRectangle(p, p, w, h);
            // The selected handle gets a translucent blue layer over the white fill.
            if (index == selectedIndex) {
                graphics.setBackgroundColor(ColorConstants.blue);
                graphics.setAlpha(100);
                graphics.fillRectangle(p, p, w, h);
            }
            // Alpha is reset so the outline is always drawn opaque.
            graphics.setAlpha(255);
            graphics.drawRectangle(p, p, w, h);
        }
    }
}
