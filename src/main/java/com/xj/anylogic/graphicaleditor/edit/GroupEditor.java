/*
 * Edits a group of graphical elements as one unit. activate() clones each child of the group into
 * a satellite model paired with an editable, and measures the union of the children's figures into
 * a GroupEditable adapter. It then installs a bounds feedback and handles on the viewer's layers.
 * Property changes on the group are forwarded to the editable group's model and collected in a
 * PropertyChangeCommand, which createCommand() returns together with the satellites command.
 * During a resize, GroupResizeOperation updates the adapter's size and then repositions and
 * rescales every satellite from its original element, so activate() must run before the editing
 * methods that rely on the command, adapter, feedback and handles it creates.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGroup;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.LabelFigure;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
import com.xj.anylogic.graphicaleditor.handles.GroupResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.views.properties.IPropertySource;

public class GroupEditor extends AbstractEditor
{
    protected Group group;
    protected EditableGroup editableGroup;

    /**
     * Collects changes to the editable group's model while the editor is active; it is null before
     * activate() and after deactivate(), and createCommand() treats null as nothing to commit.
     */
    private PropertyChangeCommand propertyCommand;

    /**
     * Copies changes on the live group onto the editable group's model through that model's
     * IPropertySource adapter, then removes the property from propertyCommand so the pending
     * command no longer carries a value for it.
     */
    protected PropertyChangeListener modelListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Deprecated property names are skipped, and only events whose source is this editor's
            // group are applied, and only while the editor is active.
            if (PropertyChangeCommand.isDepricatedProperty(evt.getPropertyName()))
            {
                return;
            }

            //try set property to model
            if (isActivated() && evt.getSource() == group)
            {
                IPropertySource source = editableGroup.getModel().getAdapter(IPropertySource.class);
                if (source != null)
                {
                    try
                    {
                        source.setPropertyValue(evt.getPropertyName(), evt.getNewValue());
                    }
                    catch (ClassCastException ex)
                    {
                        // A value whose type the property source rejects is reported on stderr;
                        // the property is still removed from the command afterwards.
                        System.err.println("GenericEditor$modelListener.propertyChange() Cannot set property " + evt.getPropertyName() + " with value of type " + evt.getNewValue().getClass().getName());
                    }
                }

                propertyCommand.removeProperty(evt.getPropertyName());
            }
        }

    };

    /**
     * Outline on the feedback layer: a GroupBoundsFeedback when the children yielded bounds,
     * otherwise whatever FeedbackFactory builds for the editable group.
     */
    protected AbstractFeedback feedback;
    protected List<AbstractHandle> handles = new ArrayList<AbstractHandle>();
    /**
     * Size and rotation adapter used by the resize handles and GroupResizeOperation; it is built
     * in activate() once the satellites exist.
     */
    private GroupEditable groupEditable;
    private GroupBoundsFeedback groupFeedback;

    /**
     * Region last repainted by updateListener, kept so the next update can also redraw where the
     * feedback and handles used to be.
     */
    protected Rectangle lastUpdatedArea = new Rectangle();
    protected PropertyChangeListener updateListener = new PropertyChangeListener()
    {

        // Repaints the old area first, then recomputes the area as the union of the feedback
        // bounds, the satellites area and every handle, and repaints that too. The event argument
        // is never read, which lets activate() and GroupEditable call it with null.
        public void propertyChange(PropertyChangeEvent evt)
        {
            getViewer().getFeedbackLayer().repaint(lastUpdatedArea);
            lastUpdatedArea = feedback.getBounds().getCopy();
            Rectangle r = getSatellitesArea();
            if (r != null) lastUpdatedArea.union(r);
            for (AbstractHandle h : handles) lastUpdatedArea.union(h.getBounds());
            getViewer().getFeedbackLayer().repaint(lastUpdatedArea);
        }
    };

    private ZoomListener feedbackZoomListener = new ZoomListener()
    {
        // Pushes the zoom to the feedback and the current handles; activate() calls it once
        // directly so both start at the present scale.
        public void zoomChanged(double newScale)
        {
            feedback.setScale(newScale);
            for (AbstractHandle h : handles) {
                h.setScale(newScale);
            }
        }
    };

    /**
     * Only stores the group and its editable; satellites, command, feedback and handles are built
     * in activate().
     */
    GroupEditor(Group group, EditableGroup editableGroup){
        this.group = group;
        this.editableGroup = editableGroup;
    }

    /**
     * True when resize is offered; computed in activate() and read by supportsOperation, so it
     * stays false until then.
     */
    private boolean resizeSupported;

    /**
     * Recursively pairs each child of the given group, nested children included, with an editable
     * whose model is a clone of the child, keyed by the original child in satellitesToEditables.
     * Children already in the map are skipped, and a child that cannot be cloned is reported and
     * left out.
     */
    private void buildSatellites(Group group)
    {
        for (AbstractModelElement el : (Collection<AbstractModelElement>) (Collection) group.getChildren())
        {
            if (satellitesToEditables.containsKey(el))
                continue;
            try
            {
                AbstractModelElement newSatellite = (AbstractModelElement) el.clone();
                IEditable editable = EditableFactory.createEditable(el);
                editable.setModel(newSatellite);
                // Nested groups are descended before this child is put into the map, so its own
                // children look up their parent while it has no entry yet.
                if (el instanceof Group)
                    buildSatellites((Group)el);
                if (el instanceof IGroupable)
                {
                    // Clones of direct children are parented to the editable group's model; clones
                    // of deeper children go under their parent's clone when the map has one,
                    // otherwise under the original parent element.
                    Group parent = ((IGroupable) el).getGroup();
                    if (parent == this.group)
                    {
                        newSatellite.setParent(editableGroup.getModel());
                    }
                    else if (parent != null)
                    {
                        IEditable parentEditable = satellitesToEditables.get(parent);
                        newSatellite.setParent(parentEditable==null?parent:parentEditable.getModel());
                    }
                }
                satellitesToEditables.put(el, editable);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void activate()
    {
        Map<AbstractModelElement, IEditable> map = new HashMap<AbstractModelElement, IEditable>(1, 1);
        map.put(this.group, editableGroup);
        setSatellites(new HashMap<AbstractModelElement, IEditable>());
        buildSatellites(this.group);
        // Resize is offered when some graphical satellite has both X and Y non-zero, or some
        // non-group editable is IResizable. The loop stops at the first match; for example, a
        // child at (10, 20) enables resize, while one at (0, 20) does not by itself.
        resizeSupported = false;
        for (Map.Entry<AbstractModelElement, IEditable> entry : satellitesToEditables.entrySet()) {
            if (entry.getKey() instanceof AbstractGraphicalElement) {
                AbstractGraphicalElement elem = (AbstractGraphicalElement) entry.getKey();
                if (elem.getX() != 0.0 && elem.getY() != 0.0) {
                    resizeSupported = true;
                    break;
                }
            }
            if (!(entry.getValue() instanceof EditableGroup)) {
                if (entry.getValue() instanceof IResizable) {
                    resizeSupported = true;
                    break;
                }
            }
        }

        // The group's label gets its own satellite: an EditableLabel over a clone of the label,
        // built with editableGroup.
        Label grLabel = group.getLabel();
        try
        {
            EditableLabel editLabel = new EditableLabel((Label) grLabel.clone(), editableGroup);
            satellitesToEditables.put(grLabel, editLabel);
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        // Recording of changes to the editable group's model within the viewer's container element
        // starts here; createCommand() later swaps this command for a fresh one.
        propertyCommand = new PropertyChangeCommand(this.getViewer().getContainerElement(), editableGroup.getModel());
        propertyCommand.startListen();

        group.addPropertyChangeListener(modelListener);

        // GroupEditable measures the satellites' figures, so it has to be built after
        // buildSatellites and before the nested group entries are removed below.
        groupEditable = new GroupEditable();

        // The bounds outline is used only when the adapter found at least one visible non-label
        // satellite figure.
        if (groupEditable.hasBounds)
            feedback = new GroupBoundsFeedback();
        else
            feedback = (AbstractFeedback) FeedbackFactory.createFeedback(editableGroup);

        if(feedback != null)
            this.getViewer().getFeedbackLayer().add(feedback);

        // Nested group entries are dropped once measuring is done, leaving the non-group elements
        // and the label as satellites that get listeners below.
        Iterator<Map.Entry<AbstractModelElement, IEditable>> it1 = satellitesToEditables.entrySet().iterator();
        while (it1.hasNext()) {
            Object key = it1.next().getKey();
            if (key instanceof Group) {
                it1.remove();
            }
        }
        // Handle creation depends on resizeSupported and groupEditable, both set above.
        createHandles();
        for (AbstractHandle h : handles)
        {
            getViewer().getHandleLayer().add(h);
        }
        // A change on the editable group's model or on any satellite model triggers a repaint of
        // the feedback area; the direct call computes lastUpdatedArea for the first time.
        editableGroup.getModel().addPropertyChangeListener(updateListener);
        for (IEditable editable : getSatellites().values()) {
            editable.getModel().addPropertyChangeListener(updateListener);
        }
        updateListener.propertyChange(null);
        getViewer().getZoomManager().addZoomListener(feedbackZoomListener);
        feedbackZoomListener.zoomChanged(getViewer().getZoomManager().getZoom());

        super.activate();
        getViewer().getFeedbackLayer().repaint();
        getViewer().getHandleLayer().repaint();
    }

    /**
     * Does nothing unless active. It undoes the listener registrations and layer additions made by
     * activate() and nulls propertyCommand, so createCommand() then returns null.
     */
    public void deactivate()
    {
        if (isActivated())
        {
            group.removePropertyChangeListener(modelListener);

            propertyCommand.stopListen();
            propertyCommand = null;
            editableGroup.getModel().removePropertyChangeListener(updateListener);
            for (IEditable editable : getSatellites().values()) {
                editable.getModel().removePropertyChangeListener(updateListener);
            }

            if (feedback != null) this.getViewer().getFeedbackLayer().remove(feedback);

            feedback = null;
            for (AbstractHandle h : handles)
            {
                getViewer().getHandleLayer().remove(h);
            }
            handles.clear();
            getViewer().getZoomManager().removeZoomListener(feedbackZoomListener);
            super.deactivate();
            getViewer().getFeedbackLayer().repaint();
            getViewer().getHandleLayer().repaint();
        }
    }

    public void updateFeedbackOperation(Class<? extends IOperation> operVariant, boolean wrong)
    {
        // Satellite feedbacks always receive the operation with a false flag, and only the group's
        // own feedback and handles are marked wrong.
        if (satellitesToFeedbacks != null && satellitesToFeedbacks.size() > 0)
        {
            for (AbstractModelElement satellite : satellitesToFeedbacks.keySet())
            {
                satellitesToFeedbacks.get(satellite).setOperation(operVariant, false);
            }
        }

        if (feedback != null)
        {
            feedback.setOperation(operVariant, false);
            feedback.setOperationIsWrong(wrong);
        }

        //handles are hidden while moving
        boolean handlesVisible = operVariant == null || !MoveOperation.class.isAssignableFrom(operVariant);
        // Any MoveOperation subclass counts as a move, and a null operation leaves the handles
        // visible.
        for (AbstractHandle h : handles)
        {
            h.setVisible(handlesVisible);
            h.setWrong(wrong);
        }
    }

    /**
     * Resize always yields a GroupResizeOperation bound to groupEditable without consulting
     * supportsOperation. Other supported types are built reflectively through a public constructor
     * taking one IEditable, given editableGroup. An unsupported type or a failing constructor
     * yields null, and the failure is printed.
     */
    public <T extends IOperation> T createOperation(Class<T> operVariant)
    {
        T operation = null;

        if (operVariant == ResizeOperation.class)
        {
            return (T) new GroupResizeOperation();
        }

        if (supportsOperation(operVariant))
        {
            try
            {
                operation = operVariant.getConstructor(IEditable.class).newInstance(editableGroup);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return operation;
    }

    public boolean supportsOperation(Class<? extends IOperation> operVariant)
    {
        // Move, Rotate and LabelMove match only their exact classes, while any CloneOperation
        // subclass is accepted; Resize depends on resizeSupported.
        if (operVariant == MoveOperation.class)
        {
            return true;
        }

        if (CloneOperation.class.isAssignableFrom(operVariant))
        {
            return true;
        }

        if (operVariant == ResizeOperation.class)
        {
            return resizeSupported;
        }

        if (operVariant == RotateOperation.class)
        {
            return true;
        }

        if (operVariant == LabelMoveOperation.class)
        {
            return true;
        }
        return false;
    }

    /**
     * The eight resize handles also need at least one child in the group. The center handle is
     * added only when the editable group is ICenterable with a zero center offset on both axes.
     */
    protected void createHandles() {
        handles.clear();

        if (supportsOperation(ResizeOperation.class) && group.getChildren().size() > 0)
        {
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_NE));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_NW));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_SE));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_SW));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_E));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_N));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_S));
            handles.add(new GroupResizeHandle(groupEditable, ResizeHandle.HANDLE_W));
        }

        if (supportsOperation(RotateOperation.class))
        {
            handles.add(new RotateHandle(editableGroup));
        }

        if (supportsOperation(MoveOperation.class) && editableGroup instanceof ICenterable) {
            if (((ICenterable)editableGroup).getCenterDelta()[0] == 0 && ((ICenterable)editableGroup).getCenterDelta()[1] == 0)
            {
                handles.add(new CenterHandle(editableGroup));
            }
        }

        if (supportsOperation(LabelMoveOperation.class) )
        {
            handles.add(new LabelHandle(editableGroup));
        }
    }

    protected void recreateHandles()
    {
        // The old handles are taken off the handle layer before the list is rebuilt, so none is
        // left behind on the layer.
        for (AbstractHandle handle: handles)
            this.getViewer().getHandleLayer().remove(handle);
        handles.clear();
        createHandles();
        // New handles get the current zoom here, since feedbackZoomListener only reaches handles
        // present at a zoom change.
        double zoom = this.getViewer().getZoomManager().getZoom();
        for (AbstractHandle handle: handles) {
            handle.setScale(zoom);
            this.getViewer().getHandleLayer().add(handle);
        }
    }

    /**
     * Resize over groupEditable: updateEditable turns the pointer position into a new group size
     * and center offset, and update then moves and rescales every satellite to match.
     */
    private class GroupResizeOperation extends ResizeOperation{
        public GroupResizeOperation() {
            super(groupEditable, UiStrings.RESIZE);
        }

        /**
         * Seeds points with the group width and height, signed by the handle's inverted-direction
         * bits and rotated by the group rotation; only the axes the handle changes are set.
         */
        public void setHandle(AbstractHandle newHandle){
            super.setHandle(newHandle);

            //type bits: 1 - width changes, 2 - its direction, 4 - height changes, 8 - its direction
            if ((type & ResizeHandle.MASK_HORIZONTAL) != 0) {
                points[0] = groupEditable.width * ((type & ResizeHandle.MASK_HORIZONTAL_INVERTED) > 0 ? 1 : -1);
            }

            if ((type & ResizeHandle.MASK_VERTICAL) != 0) {
                points[1] = groupEditable.height * ((type & ResizeHandle.MASK_VERTICAL_INVERTED) > 0 ? 1 : -1);
            }

            Utilities.rotatePoints(points, groupEditable.rotation, 0, 0);
        }

        protected  void updateEditable(){
            setModifiers(ALT | SHIFT);
            // The center offset is reset to its value at the start of the drag before each
            // recomputation, so repeated calls do not accumulate.
            groupEditable.getCenterDelta()[0] = initialCenter[0];
            groupEditable.getCenterDelta()[1] = initialCenter[1];

            //evaluate delta from last operation point updated with last point changes
            points[0] = getSnapManager().getSnapped(Utilities.getScaled(getLocation().x, 1/getHandle().getScale())) - basePoint.x;
            points[1] = getSnapManager().getSnapped(Utilities.getScaled(getLocation().y, 1/getHandle().getScale())) - basePoint.y;
            // The pointer offset from basePoint, taken in unscaled snapped coordinates, is rotated
            // back into the group's unrotated frame so width and height can be read along its
            // axes.
            if (groupEditable instanceof IRotatable)
                Utilities.rotatePoints(points, -groupEditable.getRotation(), 0, 0);

            // Axes the handle does not change keep their initial size.
            int newWidth = initialSize.width;
            int newHeight = initialSize.height;

            // With ALT the size changes symmetrically: with an initial width of 100, r = 1 and
            // points[0] = 80, the width becomes |160 - 100| = 60. Without ALT the new size is the
            // absolute offset along each changed axis.
            if (isModifier(ALT)) {
                double r = ((type & ResizeHandle.MASK_HORIZONTAL_INVERTED) > 0) ? -1 : 1;
                if ((type & ResizeHandle.MASK_HORIZONTAL) != 0){
                    newWidth = (int)Math.abs(2 * r * points[0] - initialSize.width);
                }

                r = ((type & ResizeHandle.MASK_VERTICAL_INVERTED) > 0) ? -1 : 1;
                if ((type & ResizeHandle.MASK_VERTICAL) != 0) {
                    newHeight = (int)Math.abs(2 * r * points[1] - initialSize.height);
                }
            }else {
                if ((type & ResizeHandle.MASK_HORIZONTAL) != 0) newWidth = (int) Math.abs(points[0]);
                if ((type & ResizeHandle.MASK_VERTICAL) != 0) newHeight = (int) Math.abs(points[1]);
            }

            // SHIFT keeps the initial aspect ratio with integer arithmetic. For a corner handle
            // the relatively smaller side is raised: from 200x100, dragging to 150x100 gives
            // 150*100 < 100*200, so the width becomes 100*200/100 = 200. Other handles derive one
            // dimension from the other, and a zero initial dimension leaves the value unchanged.
            if (isModifier(SHIFT)){
                if((type & ResizeHandle.MASK_HORIZONTAL) != 0 && (type & ResizeHandle.MASK_VERTICAL) != 0){
                    if (newWidth * initialSize.height < newHeight * initialSize.width) {
                        newWidth = initialSize.height != 0 ? newHeight * initialSize.width / initialSize.height : newWidth;
                    }
                    else{
                        newHeight = initialSize.width != 0 ? newWidth * initialSize.height / initialSize.width : newHeight;
                    }
                }
                else if((type & ResizeHandle.MASK_HORIZONTAL) != 0) {
                    newHeight = initialSize.width != 0 ? newWidth * initialSize.height / initialSize.width : newHeight;
                }
                else{
                    newWidth = initialSize.height != 0 ? newHeight * initialSize.width / initialSize.height : newWidth;
                }
            }

            // A size below one grid spacing on either axis is refused: the method returns before
            // touching the size, leaving the center offset at its initial value.
            int gridSpacing =((GridLayer)getViewer().getLayer("Grid Layer")).getSpacing();

            if (newWidth < gridSpacing || newHeight < gridSpacing) return;

            groupEditable.setWidth(newWidth);
            groupEditable.setHeight(newHeight);

            double r = (isModifier(ALT) || (type & ResizeHandle.MASK_HORIZONTAL) == 0 && (type & ResizeHandle.MASK_VERTICAL) != 0 ) ? 0 : ((type & ResizeHandle.MASK_HORIZONTAL_INVERTED) > 0) ? -1 : 1;

            if((type & ResizeHandle.MASK_HORIZONTAL) > 0 && (r * points[0] > 0) )
                r = -r;
            // The center offset scales with the size on each axis; for example, an initial offset
            // of 10 with the width growing from 100 to 150 becomes 15. A zero initial dimension
            // gives an offset of 0.
            double w = (initialSize.width == 0) ? 0 : initialCenter[0] * newWidth / initialSize.width;
            points[0] = w;

            r = (isModifier(ALT) || (type & ResizeHandle.MASK_HORIZONTAL) != 0 && (type & ResizeHandle.MASK_VERTICAL) == 0) ? 0 : ((type & ResizeHandle.MASK_VERTICAL_INVERTED) > 0) ? -1 : 1;

            if((type & ResizeHandle.MASK_VERTICAL) > 0 && (r * points[1] > 0))
                r = -r;
            w = (initialSize.height == 0) ? 0 : initialCenter[1] * newHeight / initialSize.height;
            points[1] = w;

            // The scaled offset is rotated back into the viewer's frame and floored to whole units
            // before it is stored.
            if (groupEditable instanceof IRotatable)
                Utilities.rotatePoints(points, groupEditable.getRotation(), 0, 0);

            groupEditable.getCenterDelta()[0] = (int) Math.floor(points[0]);
            groupEditable.getCenterDelta()[1] = (int) Math.floor(points[1]);
        }

        /**
         * Applies the new size to groupEditable, then recomputes every satellite from its original
         * element, so each drag step starts from the same geometry rather than from the previous
         * step's result.
         */
        public void update()
        {
            updateEditable();

            if (isValidation())
            {
                setValid(true);
            }

            //update satellites: nested groups first, then the other elements
            boolean groupPass = false;
            boolean breakState = false;
            do
            {
                // The do-while runs exactly twice: groupPass is true on the first round and false
                // on the second, after which breakState ends the loop.
                groupPass = !groupPass;
                for (Iterator i = satellitesToEditables.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) i.next();

                    if (entry.getValue() == groupEditable)
                        continue;

                    AbstractModelElement satellite = (AbstractModelElement) entry.getKey();
                    IEditable editable = (IEditable) entry.getValue();

                    // The XOR test selects Group satellites on the first round and all other
                    // positionable satellites on the second.
                    if(editable instanceof IPositionable && !((satellite instanceof Group) ^ groupPass)){
                        IPositionable posEl = (IPositionable) entry.getValue();
                        AbstractModelElement view = editable.getModel();

                        // The editable briefly points at the original element so its position,
                        // size, rotation and points can be read, then switches back to the clone,
                        // which receives the results.
                        editable.setModel(satellite);

                        double x = posEl.getX();
                        double y = posEl.getY();
                        double w = 0;
                        double h = 0;
                        if(editable instanceof IResizable){
                            w = ((IResizable) editable).getWidth();
                            h = ((IResizable) editable).getHeight();
                        }
                        float rotation = 0;
                        if(editable instanceof IRotatable)
                            rotation = ((IRotatable) editable).getRotation();
                        PointList pl = null;
                        if(editable instanceof IPointable)
                            pl = ((IPointable) editable).getPoints();

                        editable.setModel(view);

                        //rotate for group rotation
                        final double grRotAngel = Math.toRadians(groupEditable.rotation);
                        double sinGr = Math.sin(grRotAngel);
                        double cosGr = Math.cos(grRotAngel);

                        // The offset from the group origin is projected onto the group's rotated
                        // axes, scaled by the ratio of the current to the saved group size,
                        // rotated back and rounded. Example: with the group at (0, 0), no
                        // rotation, saved width 100 and width 200, a child at x = 30 moves to x =
                        // 60.
                        double resX = (x - groupEditable.getX()) * cosGr + (y - groupEditable.getY()) * sinGr;
                        double resY = -(x - groupEditable.getX()) * sinGr + (y - groupEditable.getY()) * cosGr;

                        //resize
                        double kx = groupEditable.width/groupEditable.savedWidth;
                        double ky = groupEditable.height/groupEditable.savedHeight;

                        resX *= kx;
                        resY *= ky;

                        //rotate backward
                        double saveX = resX;
                        resX = resX * cosGr - resY * sinGr;
                        resY = saveX * sinGr + resY * cosGr;

                        //offset
                        resX = groupEditable.getX() + (int) Math.round(resX);
                        resY = groupEditable.getY() + (int) Math.round(resY);

                        //set new position
                        posEl.setPosition(resX, resY);

                        if(editable instanceof IPointable) {

                            ((IPointable) editable).setPoints(pl.getCopy());

                            // Point lists are rescaled in the element's own frame, so the angle
                            // combines the group rotation with the element's rotation when the
                            // editable is an AbstractGroupableEditable.
                            double entrRotAngRd = groupEditable.rotation;
                            if(editable instanceof AbstractGroupableEditable)
                                entrRotAngRd +=((AbstractGroupableEditable)editable).getRotation();
                            double entrRotationAngle = Math.toRadians(entrRotAngRd);
                            double pointSinGr = Math.sin(entrRotationAngle);
                            double pointCosGr = Math.cos(entrRotationAngle);

                            Point point = new Point();
                            // The loop starts at index 1, so the first point of the list keeps its
                            // value.
                            for (int i1 = 1; i1 < pl.size(); ++i1) {
                                pl.getPoint(point, i1);

                                double px = (double) point.x * pointCosGr + (double) point.y * pointSinGr;
                                double py = -(double) point.x * pointSinGr + (double) point.y * pointCosGr;

                                px = px * groupEditable.width / groupEditable.savedWidth;
                                py = py * groupEditable.height / groupEditable.savedHeight;

                                double savePx = px;
                                px = px * pointCosGr - py * pointSinGr;
                                py = savePx * pointSinGr + py * pointCosGr;

                                point.x = (int)Math.round(px);
                                point.y = (int)Math.round(py);

                                pl.setPoint(point, i1);
                            }

                            ((IPointable) editable).setPoints(pl);
                        }else{
                            if(editable instanceof IResizable) {

                                // When the absolute cosine of the angle between the child's and
                                // the group's rotation exceeds Utilities.SQRT2DIV2, the child's
                                // width takes the horizontal factor. Otherwise the factors are
                                // swapped, as for a child turned a quarter turn against the group,
                                // where the cosine is 0.
                                double anglDif = rotation - groupEditable.rotation;
                                if (Math.abs(Math.cos(Math.toRadians(anglDif))) > Utilities.SQRT2DIV2) {
                                    ((IResizable) editable).setSize((int)Math.round(w*kx), (int)Math.round(h*ky));
                                } else {
                                    ((IResizable) editable).setSize((int)Math.round(w*ky), (int)Math.round(h*kx));
                                }
                            }
                        }
                    }
                }
                if( groupPass == false) breakState = true;

                if(breakState)
                    break;

            }
            while(true);

            super.update();
        }

    }

    /**
     * Returns the changes collected so far and starts a fresh PropertyChangeCommand for later
     * edits; listening moves to the new command only if the old one was still listening. The old
     * command is retargeted to the live group and combined with the satellites command. Returns
     * null while the editor is not active.
     */
    public EditCommand createCommand()
    {
        if (propertyCommand == null) return null;

        AbstractContainerElement root = this.getViewer().getContainerElement();
        PropertyChangeCommand command = propertyCommand;
        propertyCommand = new PropertyChangeCommand(root, editableGroup.getModel());
        if(command.isListening()) {
            command.stopListen();
            propertyCommand.startListen();
        }
        command.setElement(group);
        return new EditCommand(root, command, super.createSatelletesCommand(null));
    }

    /**
     * No adapter is offered for any type.
     */
    public Object getAdapter(Class adaper) {
        return null;
    }

    /**
     * Presents the whole group to the handles and the resize operation. Position and rotation read
     * through to editableGroup, while width, height and the center offset are held here, and each
     * setter triggers updateListener.
     */
    private final class GroupEditable implements IEditable, IPositionable, IResizable, IRotatable {
        private double width;
        private double height;
        private double savedWidth;
        private double savedHeight;
        private float rotation;
        private float savedRotation;
        boolean hasBounds = false;
        Rectangle bounds = null;
        /**
         * Offset of the bounds' center from the editable group's position; written by
         * GroupResizeOperation and read by GroupBoundsFeedback.
         */
        double[] centerDelta = {0.0, 0.0};

        /**
         * Zeroes the editable group's rotation while measuring so that figure bounds come out
         * unrotated, then restores it. For each visible non-label satellite figure, it briefly
         * points the editable at the original child, reparents the child, refreshes the figure and
         * unions its bounds, then undoes both changes and refreshes the figure again.
         */
        public GroupEditable() {
            float entrRot = editableGroup.getModel().getRotation();
            editableGroup.getModel().setRotation(0);

            for (Map.Entry<AbstractModelElement, IEditable> entry : satellitesToEditables.entrySet()) {
                AbstractModelElement child = entry.getKey();
                IEditable editable = entry.getValue();

                Figure neFigure = getViewer().getFigureManager().getFigureByModelElement(child);

                if (neFigure != null && neFigure.isVisible() && !(neFigure instanceof LabelFigure)) {
                    AbstractModelElement view = editable.getModel();
                    editable.setModel(child);

                    AbstractModelElement parent = child.getParent();
                    // The child goes under the group's clone, or under its parent's satellite
                    // model; a parent that is neither is only reported, and the child keeps its
                    // parent.
                    if (parent == group)
                        child.setParent(editableGroup.getModel());
                    else if (satellitesToEditables.containsKey(parent))
                        child.setParent(satellitesToEditables.get(parent).getModel());
                    else
                        System.out.println("Something going wrong...");

                    ((AbstractFigure) neFigure).update();
                    if (bounds == null)
                        bounds = new PrecisionRectangle(neFigure.getBounds());
                    else
                        bounds.union(neFigure.getBounds());

                    entry.getKey().setParent(parent);
                    editable.setModel(view);
                    ((AbstractFigure) neFigure).update();
                }
            }
            editableGroup.getModel().setRotation(entrRot);
            rotation = entrRot;

            if (bounds != null) {
                // Width and height are one less than the measured bounds. For example, bounds at x
                // = 10 with width 101 give a width of 100, and with the group at x = 50, a center
                // offset of 10 + 50 - 50 = 10.
                width = bounds.width - 1;
                height = bounds.height - 1;
                saveState();
                hasBounds = true;
                centerDelta[0] = bounds.x + width / 2f - editableGroup.getX();
                centerDelta[1] = bounds.y + height / 2f - editableGroup.getY();
            }
        }

        /**
         * Records the baseline size and rotation; update() divides the current size by the saved
         * size to get its scale factors.
         */
        public void saveState(){
            savedWidth = width;
            savedHeight = height;
            savedRotation = rotation;
        }

        @Override
        public PrecisionPoint getPosition() {
            return new PrecisionPoint(getX(), getY());
        }

        @Override
        public double getX() {
            return editableGroup.getX();
        }

        @Override
        public double getY() {
            return editableGroup.getY();
        }

        @Override
        public void setPosition(double x, double y) {
            setX(x);
            setY(y);
        }

        @Override
        public void setPosition(Point point) {
            setX(point.x);
            setY(point.y);
        }

        @Override
        public void setX(double x) {
            // setX and setY discard their argument and only trigger a repaint, because the
            // position always reads through to editableGroup.
            notifyUpdate();
        }

        @Override
        public void setY(double y) {
            notifyUpdate();
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public Dimension getSize() {
            return new PrecisionDimension(width, height);
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public void setHeight(double newHeight) {
            height = newHeight;
            notifyUpdate();
        }

        @Override
        public void setSize(Dimension newSize) {
            setSize(newSize.preciseWidth(), newSize.preciseHeight());
        }

        @Override
        public void setSize(double width, double height) {
            setWidth(width);
            setHeight(height);
        }

        @Override
        public void setWidth(double newWidth) {
            width = newWidth;
            notifyUpdate();
        }

        @Override
        public double[] getCenterDelta() {
            return centerDelta;
        }

        @Override
        public float getRotation() {
            // Reads the rotation from editableGroup, while setRotation writes only this adapter's
            // field, which GroupResizeOperation and update() read directly.
            return editableGroup.getRotation();
        }

        @Override
        public void setRotation(float rotation) {
            this.rotation = rotation;
            notifyUpdate();
        }

        @Override
        public Set getAffectedProperties() {
            // getAffectedProperties and getModel return null and setModel ignores its argument, so
            // the adapter carries no model of its own.
            return null;
        }

        @Override
        public AbstractModelElement getModel() {
            return null;
        }

        @Override
        public void setModel(AbstractModelElement element) {

        }

        private void notifyUpdate() {
            updateListener.propertyChange(null);
        }
    }

    /**
     * Draws the group's outline as a rotated rectangle padded by one grid spacing on each side.
     * paintFigure uses the offsets and half sizes last computed by getBounds, which updateListener
     * calls on every change.
     */
    private class GroupBoundsFeedback extends AbstractFeedback
    {
        private final int[] dashPattern = new int[]{2, 4};
        private final Color color = ColorConstants.white;
        private int offsetX;
        private int offsetY;
        private int halfWidth;
        private int halfHeight;

        private int gridSpacing;

        private PrecisionRectangle preciseBounds = new PrecisionRectangle();

        public GroupBoundsFeedback() {
        }

        @Override
        public void setScale(double newScale) {
            // The grid spacing is reread on each scale change because the padding in getBounds
            // depends on it.
            super.setScale(newScale);
            gridSpacing =((GridLayer)getViewer().getLayer("Grid Layer")).getSpacing();
        }

        /**
         * Strokes the same rectangle twice, once in the current style and once dashed in white on
         * top. Both strokes are centered on the scaled center offset, in a frame moved to the
         * group position and rotated by the group rotation; antialiasing is on only for a non-zero
         * rotation.
         */
        protected void paintFigure(Graphics g)
        {
            if (groupEditable != null)
            {
                g.setAntialias(groupEditable.getRotation() == 0 ? SWT.OFF : SWT.ON);
                g.translate(offsetX, offsetY);
                g.rotate(groupEditable.getRotation());
                int centerX = (int)(groupEditable.getCenterDelta()[0]*scale);
                int centerY = (int)(groupEditable.getCenterDelta()[1]*scale);
                g.drawRectangle(-halfWidth + centerX, -halfHeight + centerY, 2 * halfWidth, 2 * halfHeight);

                g.setLineStyle(SWT.LINE_CUSTOM);
                g.setLineDash(dashPattern);
                g.setForegroundColor(color);
                g.drawRectangle(-halfWidth + centerX, -halfHeight + centerY, 2 * halfWidth, 2 * halfHeight);
                g.restoreState();
            }
        }

        public Rectangle getBounds()
        {
            if (groupEditable != null)
            {
                offsetX = (int) (groupEditable.getX() * scale);
                offsetY = (int) (groupEditable.getY() * scale);
                // Example at scale 1 with a grid spacing of 10: a width of 100 gives a half width
                // of (100 + 20) / 2 = 60.
                halfWidth = (int) ((groupEditable.getWidth() + 2 * gridSpacing) * scale / 2);
                halfHeight = (int) ((groupEditable.getHeight() + 2 * gridSpacing) * scale / 2);

                final double centerX = groupEditable.getCenterDelta()[0]*scale;
                final double centerY = groupEditable.getCenterDelta()[1]*scale;

                // The four corners and the center are rotated together, so the center at points[8]
                // and points[9] stays matched to the rotated box.
                final double[] points = new double[]{centerX - halfWidth, centerY - halfHeight,
                                                     centerX + halfWidth, centerY - halfHeight,
                                                     centerX - halfWidth, centerY + halfHeight,
                                                     centerX + halfWidth, centerY + halfHeight,
                                                     centerX, centerY};

                Utilities.rotatePoints(points, groupEditable.getRotation(), 0, 0);

                Utilities.findBoundsOfPoints( preciseBounds, points);

                double g = 20;

                // The box is widened by 20 in each dimension and re-centered on the rotated
                // center, which leaves a margin of 10 on every side.
                preciseBounds.setPreciseWidth(preciseBounds.preciseWidth() + g);
                preciseBounds.setPreciseHeight(preciseBounds.preciseHeight() + g);
                preciseBounds.setPreciseX(points[8]+offsetX - preciseBounds.preciseWidth()/2);
                preciseBounds.setPreciseY(points[9]+offsetY - preciseBounds.preciseHeight()/2);

                // The figure's own bounds are updated in place and returned; without a
                // groupEditable the previous bounds are returned unchanged.
                bounds.setBounds(preciseBounds);
            }
            return bounds;
        }
    }
}
