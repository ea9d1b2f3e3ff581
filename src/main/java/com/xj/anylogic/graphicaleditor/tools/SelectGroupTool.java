/*
 * Lets the user pick a group by clicking a marker drawn over it while the rest of the view is
 * dimmed. On activation it walks the container children, descending into nested groups, and adds a
 * crosshair marker, plus a label copy where the group has a label, for each group that is not
 * excluded and is shown by a GroupFigure. Mouse moves hit-test the markers in absolute coordinates
 * and remember the hovered group. A left click hands that group, which may be null, to the
 * Selectable callback. Escape, loss of focus or the click return to the default tool, and
 * deactivation removes the markers.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Selectable;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGroup;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.LabelFeedback;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.GroupFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

public class SelectGroupTool extends AbstractTool {

    /**
     * A LinkedHashMap keeps insertion order, and a parent is inserted before its nested groups, so
     * when markers overlap the hit test in mouseMove picks the outer group.
     */
    private HashMap<AbstractFeedback, Group> feedbackGroups = new LinkedHashMap<AbstractFeedback, Group>();
    private ArrayList<AbstractFeedback> labelFeedbacks = new ArrayList<AbstractFeedback>();
    /**
     * Groups in this collection get no marker, and their nested groups are not visited either.
     */
    private Collection<AbstractModelElement> excludedElements;
    private Point mouseLocation = new Point();
    /**
     * Read by the marker figures when painting and computing bounds, so it must be kept current by
     * zoomChanged.
     */
    private double zoom;
    private Selectable selectable;
    /**
     * Set by mouseMove and null when the pointer is over no marker; passed as is on a left click.
     */
    private Group hoveredGroup;
    /**
     * Handles right-button panning when CONTEXT_MENU_TYPE is set, and mouseMove gives it the first
     * chance at each move.
     */
    private PanningTool panningTool;

    public SelectGroupTool(Collection<AbstractModelElement> excludedElements, Selectable selectable) {
        super();
        this.selectable = selectable;
        this.excludedElements = excludedElements;
        this.panningTool = new PanningTool(this);
    }

    @Override
    public Cursor getCursor() {
        return AnyLogicCursors.GE_ADD_TO_GROUP;
    }

    @Override
    public void activate(ToolManager toolManager) {
        super.activate(toolManager);
        getViewer().showDimLayer(true);
        zoom = getViewer().getZoomManager().getZoom();
        // Only the container's direct children are passed in; deeper groups are reached by the
        // recursion in addGroupFeedbacks.
        addGroupFeedbacks(getViewer().getContainerElement().getChildren());
    }

    private void addGroupFeedbacks(Collection<AbstractModelElement> elements) {
        for (AbstractModelElement element : elements) {
            if (element instanceof Group && !excludedElements.contains(element)) {
                AbstractFigure abstractFigure = getViewer().getFigureManager().getFigureByModelElement(element);
                // A group without a GroupFigure gets no marker, but its nested groups are still
                // visited.
                if (abstractFigure != null && abstractFigure instanceof GroupFigure) {
                    final Group group = (Group) element;
                    final EditableGroup editableGroup = new EditableGroup(group);
                    GroupHandleFeedback feedback = new GroupHandleFeedback(editableGroup);
                    feedbackGroups.put(feedback, group);
                    getViewer().getFeedbackLayer().add(feedback);
                    if (group.getLabel() != null) {
                        // The label is wrapped in an EditableLabel that always reports itself
                        // visible, so the label copy is shown with the marker.
                        LabelFeedback labelFeedback = new LabelFeedback(new EditableLabel(group.getLabel(), editableGroup) {
                            @Override
                            public boolean isVisible() {
                                return true;
                            }
                        });
                        getViewer().getFeedbackLayer().add(labelFeedback);
                        labelFeedback.setVisible(true);
                        labelFeedback.setScale(zoom);
                        labelFeedbacks.add(labelFeedback);
                    }
                }
                // The recursion sits inside the group check, so only groups are descended into and
                // an excluded group hides its whole subtree.
                addGroupFeedbacks(((Group) element).getChildren());
            }
        }
    }

    @Override
    public boolean mouseDown(MouseEvent me) {

        if (me.button == MOUSE_RIGHT_BUTTON) {
            // right mouse button
            if (CONTEXT_MENU_TYPE) panningTool.startPanning(me);
        } else if (me.button == MOUSE_LEFT_BUTTON) {
            // left mouse button, stop selection
            selectable.select(hoveredGroup);
            // Returns true without calling the base class, so the click is not processed further.
            if (isActivated()) getToolManager().setDefaultTool();
            return true;
        }
        return super.mouseDown(me);
    }

    @Override
    public boolean mouseMove(MouseEvent me) {
        if (CONTEXT_MENU_TYPE)
            if (panningTool.processPanning(me)) return true;

        mouseLocation.x = me.x;
        mouseLocation.y = me.y;
        // Converts the event position into the same scaled space that the marker bounds use.
        getViewer().translateToAbsolute(mouseLocation);

        // find out whether any group is currently hovered
        for (AbstractFeedback feedback : feedbackGroups.keySet()) {
            if (feedback.getBounds().contains(mouseLocation)) {
                // The cursor is changed only when it differs, avoiding a reset on every move over
                // a marker.
                if (getViewer().getCursor() != AnyLogicCursors.GE_ADD_TO_GROUP) getViewer().setCursor(AnyLogicCursors.GE_ADD_TO_GROUP);
                hoveredGroup = feedbackGroups.get(feedback);
                // The first marker whose bounds contain the point wins, and the rest are not
                // checked.
                return super.mouseMove(me);
            }
        }
        if (getViewer().getCursor() != AnyLogicCursors.GE_OVER) {}
        getViewer().setCursor(AnyLogicCursors.GE_OVER);
        hoveredGroup = null;
        return super.mouseMove(me);
    }

    @Override
    public boolean keyDown(KeyEvent ke) {
        if (ke.character == SWT.ESC) {
            getToolManager().setDefaultTool();
        }
        return super.keyDown(ke);
    }

    @Override
    public boolean focusLost(FocusEvent fe) {
        getToolManager().setDefaultTool();
        return true;
    }

    @Override
    public void deactivate() {
        // Undoes the dimming from activate before removing the markers and label copies from the
        // feedback layer.
        getViewer().showDimLayer(false);
        IFigure feedbackLayer = getViewer().getFeedbackLayer();
        for (AbstractFeedback feedback : feedbackGroups.keySet()) {
            feedbackLayer.remove(feedback);
        }
        for (AbstractFeedback feedback : labelFeedbacks) {
            feedbackLayer.remove(feedback);
        }
        feedbackGroups.clear();
        super.deactivate();
    }

    @Override
    public boolean zoomChanged(double scale) {
        // The stored zoom is used by the markers' getBounds and paintFigure, so updating it moves
        // and resizes them along with setScale.
        zoom = scale;
        for (AbstractFeedback feedback : feedbackGroups.keySet()) {
            feedback.setScale(scale);
        }
        for (AbstractFeedback feedback : labelFeedbacks) {
            feedback.setScale(scale);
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

    private class GroupHandleFeedback extends AbstractFeedback {

        EditableGroup editableGroup;

        public GroupHandleFeedback(EditableGroup editableGroup) {
            super();
            this.editableGroup = editableGroup;
            this.satellite = true;
        }

        @Override
        protected void paintFigure(Graphics g) {
            // The origin moves to the group position scaled by zoom and turns with the group
            // rotation, so the crosshair and circle, 7 pixels in radius, are drawn around that
            // point at a fixed pixel size.
            g.translate(Utilities.getScaled(editableGroup.getX(), zoom),
                    Utilities.getScaled(editableGroup.getY(), zoom));
            g.rotate(editableGroup.getRotation());
            // TODO: magic numbers
            g.drawLine(0, 3, 0, 5);
            g.drawLine(3, 0, 5, 0);
            g.drawLine(0, -5, 0, -3);
            g.drawLine(-5, 0, -3, 0);
            g.drawOval(-7, -7, 14, 14);
        }

        @Override
        public Rectangle getBounds() {
            // A fixed 16-pixel half size: if the scaled position is (200, 100), the bounds are the
            // 32 by 32 square from (184, 84), which covers the circle and is also the hit area
            // tested in mouseMove.
            int size = 16;
            bounds.x = Utilities.getScaled(editableGroup.getX(), zoom) - size;
            bounds.y = Utilities.getScaled(editableGroup.getY(), zoom) - size;
            bounds.width = 2 * size;
            bounds.height = 2 * size;
            return super.getBounds();
        }
    }

}
