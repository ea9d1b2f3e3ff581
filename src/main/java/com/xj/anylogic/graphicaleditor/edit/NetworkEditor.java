/*
 * Edits a container element and all of its nested children as one unit. On activation each child
 * is cloned into an editable "satellite", keyed by the real element, and a bounds helper wraps the
 * visible child figures in one box. The handles act on that box. The satellite operations then
 * carry each change of the box's center, size or rotation over to every satellite. A model
 * listener on the root keeps the satellite maps and the box in step as children are added or
 * removed, and an update listener repaints only the region that changed.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableAttractor;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableGround;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePointNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailStopline;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.LabelFigure;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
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
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IModelChangeTransactionListener;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.LicenseCheck;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Editor bound to one root element and that element's editable. Everything built in activate is
 * released in deactivate, and isActivated guards both deactivate and the model listener.
 */
public class NetworkEditor extends AbstractEditor {

    /**
     * Editable of the root element. Its model receives the property values that modelListener
     * forwards, and createOperation passes it to operations it builds by reflection.
     */
    private IEditable editable;
    /**
     * Records property changes of the root editable's model. createCommand swaps in a new one and
     * returns the old one inside an EditCommand. It is null before activate and after deactivate,
     * and createCommand then returns null.
     */
    private PropertyChangeCommand propertyCommand;
    /**
     * Element being edited. It is cast to IContainer throughout, so it must implement IContainer.
     */
    private AbstractGraphicalElement rootElement;
    /**
     * Box around the visible child figures. It is created in activate and read by the handles, the
     * selection feedback and the satellite resize and rotate operations.
     */
    private ModelBoundsHelper helper;
    /**
     * Handles currently added to the handle layer. createHandles rebuilds the list and deactivate
     * clears it.
     */
    protected List<AbstractHandle> handles = new ArrayList<AbstractHandle>();

    /**
     * Area painted by the previous update. It is kept so the next update can repaint it and erase
     * feedback left at the old place.
     */
    protected Rectangle lastUpdatedArea = new PrecisionRectangle();
    protected AbstractFeedback feedback;
    private boolean inTransaction = false;
    private boolean reactivatePending = false;
    private IModelChangeTransactionListener transactionListener = new IModelChangeTransactionListener() {
        @Override
        public void begin() {
            inTransaction = true;
        }

        @Override
        public void end() {
            // At the end of a transaction, any deferred reactivation runs once, and then both
            // flags are reset.
            if (reactivatePending) {
                reactivate();
            }
            reactivatePending = false;
            inTransaction = false;
        }
    };

    /**
     *  Repaints the previously painted area, then collects the area now covered by
     *  the feedback, the satellites and the handles, and repaints only that region.
     */
    protected PropertyChangeListener updateListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // Repainting the old area first clears what was drawn there; the new area is then
            // built up from the current bounds.
            getViewer().getFeedbackLayer().repaint(lastUpdatedArea);

            // A copy is needed because union mutates the rectangle it is called on, and the
            // feedback's own bounds must stay untouched.
            lastUpdatedArea = feedback.getBounds().getCopy();

            // A null satellites area is skipped, so only the feedback and handle bounds count.
            Rectangle area = getSatellitesArea();
            if (area != null) {
                lastUpdatedArea.union(area);
            }
            for (AbstractHandle h : handles) {
                lastUpdatedArea.union(h.getBounds());
            }

            getViewer().getFeedbackLayer().repaint(lastUpdatedArea);
        }
    };

    /**
     * Keeps the selection feedback and every handle at the viewer's zoom. activate calls it once
     * directly, so the first scale is set before any zoom event.
     */
    private ZoomListener feedbackZoomListener = new ZoomListener() {
        @Override
        public void zoomChanged(double zoom) {
            feedback.setScale(zoom);
            for (AbstractHandle h : handles) {
                h.setScale(zoom);
            }
        }
    };

    protected PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (PropertyChangeCommand.isDepricatedProperty(evt.getPropertyName()))
                return;

            // Events are dropped while inactive. After deactivate propertyCommand is null, and the
            // last step of this method uses it.
            if (!isActivated())
                return;

            // Only changes of the root element itself are mirrored; events from any other source
            // are ignored.
            if (evt.getSource() != rootElement) {
                return;
            }
            // The new value is copied onto the root editable's model through its property source,
            // so that copy follows the real element.
            IPropertySource ps = editable.getModel().getAdapter(IPropertySource.class);
            if (ps != null) {
                try {
                    ps.setPropertyValue(evt.getPropertyName(), evt.getNewValue());
                } catch (ClassCastException ex) {
                    System.err.println("GenericEditor$modelListener.propertyChange() Cannot set property " +
                            evt.getPropertyName() + " with value of type " +
                            evt.getNewValue().getClass().getName());
                }
            }

            // A new child is cloned and its editable is registered under the original element. A
            // feedback at the current zoom is added when the factory supplies one.
            if ("Child added".equals(evt.getPropertyName()) && evt.getNewValue() instanceof AbstractModelElement) {
                AbstractModelElement el = (AbstractModelElement) evt.getNewValue();
                try {
                    AbstractModelElement clone = null;
                    clone = (AbstractModelElement) el.clone();
                    IEditable editable = EditableFactory.createEditable(clone);
                    editable.setModel(clone);

                    // The editable's model is only the clone, so originable editables are also
                    // given the real element.
                    if (editable instanceof IOriginable) {
                        ((IOriginable) editable).setOrigin(el);
                    }

                    IFeedback f = FeedbackFactory.createFeedback(editable);
                    if (f != null) {
                        ((AbstractFeedback) f).setScale(getViewer().getZoomManager()
                                .getZoom());
                        f.setOperation(null, false);
                        getViewer().getFeedbackLayer().add(f);
                        // Feedbacks and editables are keyed by the original element, which is what
                        // the removal branch looks up through the event's old value.
                        satellitesToFeedbacks.put(el, f);
                    }
                    satellitesToEditables.put(el, editable);
                    editable.getModel().addPropertyChangeListener(updateListener);
                    // Later changes of the clone feed the partial repaint and the satellite
                    // command.
                    satellitesCommand.startListen(editable.getModel());

                    // The box is recomputed to include the new child and the changed region is
                    // repainted. Passing null is harmless because the update listener never reads
                    // its event.
                    helper.updateBounds();
                    updateListener.propertyChange(null);
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }
            }

            if ("Child removed".equals(evt.getPropertyName())) {
                // The feedback, if one is registered for the removed child, is removed with it.
                IFeedback satelliteFeedback = satellitesToFeedbacks.get(evt.getOldValue());
                if (satelliteFeedback != null) {
                    getViewer().getFeedbackLayer().remove(satelliteFeedback);
                    satellitesToFeedbacks.remove(evt.getOldValue());
                }
                // The removed clone stops triggering repaints once its listener is detached.
                IEditable removedSatellite = satellitesToEditables.remove(evt.getOldValue());
                if (removedSatellite != null) {
                    removedSatellite.getModel().removePropertyChangeListener(updateListener);
                }

                helper.updateBounds();
                updateListener.propertyChange(null);
            }

            // Every accepted event ends by dropping its property name from the pending property
            // command and flushing the satellite command.
            propertyCommand.removeProperty(evt.getPropertyName());
            satellitesCommand.flush();
        }
    };

    /**
     * Labels, attractors, rail stoplines and slopes are never picked as the snap anchor by
     * SatelliteMoveOperation; every other element may be.
     */
    private boolean isEditableElement(AbstractModelElement el) {
        if (el instanceof Label) {
            return false;
        } else if (el instanceof Attractor) {
            return false;
        } else if (el instanceof RailStopline) {
            return false;
        } else if (el instanceof Slope) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only stores the root and its editable. Listeners, satellites, the helper and the handles are
     * built in activate, which must run before the operations or the helper are used.
     */
    public NetworkEditor(AbstractGraphicalElement rootElement, IEditable editable) {
        super();

        this.rootElement = rootElement;
        this.editable = editable;
    }

    @Override
    public void activate() {
        HashMap<AbstractModelElement, IEditable> elements2editables = new HashMap<AbstractModelElement, IEditable>(1, 1.0F);
        elements2editables.put(rootElement, editable);
        // Starts from an empty satellite map, filled by the recursive walk and then by the root
        // and its label.
        setSatellites(new HashMap<AbstractModelElement, IEditable>());

        collectSatellites((IContainer) rootElement);

        // Add the root element and its label
        satellitesToEditables.put(rootElement, editable);
        // The root's label gets an EditableLabel over a clone, tied to the root's editable. If
        // cloning fails the label stays unregistered.
        Label l = rootElement.getLabel();
        try {
            EditableLabel el = new EditableLabel((Label) l.clone(), (AbstractGraphicalEditable) editable);
            satellitesToEditables.put(l, el);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Property recording targets the root editable's model inside the viewer's container. The
        // root listener is added afterwards, and it removes mirrored properties from this command.
        propertyCommand = new PropertyChangeCommand(getViewer().getContainerElement(),
                editable.getModel());
        propertyCommand.startListen();
        rootElement.addPropertyChangeListener(modelListener);

        // The box is measured from the children's figures as they are now. Later changes reach it
        // only through updateBounds calls in modelListener.
        helper = new ModelBoundsHelper();

        // SelectionFeedback reads the helper, so it is created after the helper.
        feedback = new SelectionFeedback();
        if (feedback != null) {
            getViewer().getFeedbackLayer().add(feedback);
        }

        // Groups are dropped from the satellite map after the walk. Their nested children, which
        // the recursion registered separately, stay in the map.
        for (Iterator<Map.Entry<AbstractModelElement, IEditable>> iter = satellitesToEditables.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<AbstractModelElement, IEditable> entry = iter.next();
            if (entry.getKey() instanceof Group) {
                iter.remove();
            }
        }

        // Handles need the helper, which already exists at this point.
        createHandles();
        for (Iterator<AbstractHandle> iterator = handles.iterator(); iterator.hasNext(); ) {
            AbstractHandle h = iterator.next();
            getViewer().getHandleLayer().add(h);
        }

        editable.getModel().addPropertyChangeListener(updateListener);
        for (IEditable satellite : getSatellites().values()) {
            satellite.getModel().addPropertyChangeListener(updateListener);
        }
        // The direct call paints the initial state; after that, each model change of the root
        // editable or a satellite triggers the partial repaint.
        updateListener.propertyChange(null);

        getViewer().getZoomManager().addZoomListener(feedbackZoomListener);
        feedbackZoomListener.zoomChanged(getViewer().getZoomManager().getZoom());

        super.activate();

        // Full repaints of both layers leave no trace of an earlier state.
        getViewer().getFeedbackLayer().repaint();
        getViewer().getHandleLayer().repaint();
    }

    @Override
    public void deactivate() {
        // Tear-down is skipped when isActivated reports the editor inactive.
        if (isActivated()) {
            // The model listener is removed before the property command is dropped, so no event
            // can reach a null command.
            rootElement.removePropertyChangeListener(modelListener);
            propertyCommand.stopListen();
            propertyCommand = null;

            editable.getModel().removePropertyChangeListener(updateListener);
            for (IEditable satellite : getSatellites().values()) {
                satellite.getModel().removePropertyChangeListener(updateListener);
            }
            if (feedback != null) {
                getViewer().getFeedbackLayer().remove(feedback);
            }
            feedback = null;

            for (Iterator iterator = handles.iterator(); iterator.hasNext(); ) {
                AbstractHandle h = (AbstractHandle) iterator.next();
                getViewer().getHandleLayer().remove(h);
            }
            handles.clear();

            getViewer().getZoomManager().removeZoomListener(feedbackZoomListener);
            super.deactivate();

            getViewer().getFeedbackLayer().repaint();
            getViewer().getHandleLayer().repaint();
        }
    }

    @Override
    public void updateFeedbackOperation(Class<? extends IOperation> operation, boolean wrong) {
        // Satellite feedbacks get the operation but are never flagged wrong; only the main
        // feedback and the handles receive that flag.
        if (satellitesToFeedbacks != null && satellitesToFeedbacks.size() > 0) {
            for (Iterator<AbstractModelElement> iter = satellitesToFeedbacks.keySet().iterator(); iter.hasNext(); ) {
                AbstractModelElement el = iter.next();
                IFeedback satellite = satellitesToFeedbacks.get(el);
                satellite.setOperation(operation, false);
            }
        }
        if (feedback != null) {
            feedback.setOperation(operation, false);
            feedback.setOperationIsWrong(wrong);
        }
        // Handles are hidden during a move, including any subclass of MoveOperation because
        // isAssignableFrom is used. They show for any other operation or for none.
        boolean v = operation == null || !MoveOperation.class.isAssignableFrom(operation);
        for (Iterator<AbstractHandle> iterator = handles.iterator(); iterator.hasNext(); ) {
            AbstractHandle h = iterator.next();
            h.setVisible(v);
            h.setWrong(wrong);
        }
    }

    /**
     * Walks the container depth-first and clones each child once. The clone becomes the editable's
     * model and the real element becomes the map key. An attractor under an attractable parent has
     * its clone's parent set to the parent's clone, which works because the parent is registered
     * before the recursion reaches its children.
     */
    private void collectSatellites(IContainer c) {
        Collection<AbstractModelElement> children = (Collection<AbstractModelElement>) (Collection) c.getChildren();
        for (Iterator<AbstractModelElement> iter = children.iterator(); iter.hasNext(); ) {
            AbstractModelElement child = iter.next();

            // Elements already registered are skipped, so a child reached twice keeps its first
            // editable.
            if (satellitesToEditables.containsKey(child))
                continue;
            try {
                AbstractModelElement clone = (AbstractModelElement) child.clone();
                IEditable editable = EditableFactory.createEditable(clone);
                editable.setModel(clone);
                if (editable instanceof EditablePointNode) {
                    ((EditablePointNode) editable).setNetworkEditor(true);
                }
                satellitesToEditables.put(child, editable);
                if (child instanceof Attractor && child.getParent() instanceof IAttractable) {
                    IEditable parentEditable = satellitesToEditables.get(child.getParent());
                    if (parentEditable != null) {
                        editable.getModel().setParent(parentEditable.getModel());
                    }
                }

            } catch (CloneNotSupportedException e) {
                // A child that cannot be cloned is reported and left out of the map, but its own
                // children are still walked.
                e.printStackTrace();
            }

            if (child instanceof IContainer) {
                collectSatellites((IContainer) child);
            }
        }
    }

    /**
     * Collects the direct children plus one further level under container children. For example,
     * root, group, subgroup, shape yields the group and the subgroup but not the shape.
     */
    private List<AbstractModelElement> collectChildren(IContainer c) {
        List<AbstractModelElement> s = new ArrayList<AbstractModelElement>();
        Collection<AbstractModelElement> children = (Collection<AbstractModelElement>) (Collection) c.getChildren();
        for (AbstractModelElement el : children) {
            s.add(el);
            if (el instanceof IContainer) {
                s.addAll((Collection<AbstractModelElement>) (Collection) ((IContainer) el).getChildren());
            }
        }
        return s;
    }

    /**
     * Resize handles appear only when the root has at least one child. The rotate, move and label
     * handles depend only on supportsOperation, which grants all four operations in this class.
     */
    protected void createHandles() {
        handles.clear();
        IContainer c = (IContainer) rootElement;
        if (supportsOperation(ResizeOperation.class) && c.getChildren().size() > 0) {
            // one resize handle per direction code
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_NE));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_NW));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_SE));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_SW));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_E));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_N));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_S));
            handles.add(new ResizeHandle(helper, ResizeHandle.HANDLE_W));
        }
        if (supportsOperation(RotateOperation.class)) {
            handles.add(new RotateHandle(helper));
        }
        if (supportsOperation(MoveOperation.class)) {
            handles.add(new CenterHandle(helper));
        }
        if (supportsOperation(LabelMoveOperation.class)) {
            // The label handle acts on the root's editable, not on the helper.
            handles.add(new LabelHandle(editable));
        }
    }

    /**
     * Rotate, move and resize get satellite variants, and clone operations copy every satellite
     * editable. Any other class is built by reflection through a public constructor taking one
     * IEditable, and only if supported. Here that leaves LabelMoveOperation, plus clone operations
     * while no satellite map exists. A reflection failure is printed and null is returned.
     */
    @Override
    public <T extends IOperation> T createOperation(
            Class<T> operationClass) {
        if (operationClass == RotateOperation.class) {
            return (T) new SatelliteRotateOperation();
        } else if (operationClass == MoveOperation.class) {
            return (T) new SatelliteMoveOperation(editable);
        } else if (operationClass == ResizeOperation.class) {
            return (T) new SatelliteResizeOperation(editable);
        } else if (CloneOperation.class.isAssignableFrom(operationClass)
                && satellitesToEditables != null) {
            return (T) new CloneOperation(satellitesToEditables.values());
        }

        IOperation instance = null;
        if (supportsOperation(operationClass)) {
            try {
                Constructor<T> c = operationClass.getConstructor(IEditable.class);
                instance = c.newInstance(editable);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) instance;
    }

    @Override
    public boolean supportsOperation(Class<? extends IOperation> operationClass) {
        // Move, resize, rotate and label move match by exact class, while clone matches any
        // subclass. Cloning a ground editable depends on LicenseCheck.isGroundCloningAllowed; any
        // other editable may be cloned.
        if (operationClass == MoveOperation.class) {
            return true;
        } else if (CloneOperation.class.isAssignableFrom(operationClass)) {
            if (editable instanceof EditableGround) {
                if (LicenseCheck.isGroundCloningAllowed())
                    return true;
                else
                    return false;
            }
            return true;
        } else if (operationClass == ResizeOperation.class) {
            return true;
        } else if (operationClass == RotateOperation.class) {
            return true;
        } else if (operationClass == LabelMoveOperation.class) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Swaps in a fresh property command before returning the old one, so later edits go to the new
     * command. Listening passes to the new command only if the old one was listening. The returned
     * command is pointed at the real root element and bundled with the satellite changes gathered
     * by the base class.
     */
    @Override
    public EditCommand createCommand() {
        if (propertyCommand == null)
            return null;
        AbstractContainerElement parent = getViewer().getContainerElement();
        PropertyChangeCommand pc = propertyCommand;
        propertyCommand = new PropertyChangeCommand(parent, editable.getModel());
        if (pc.isListening()) {
            pc.stopListen();
            propertyCommand.startListen();
        }

        pc.setElement(rootElement);
        return new EditCommand(parent, pc, super.createSatelletesCommand(null));
    }

    /**
     * Stands for the whole group in the handles and in the resize and rotate operations. It
     * exposes a center as X and Y, a width and height, and a rotation. It also keeps start values
     * so the operations can scale and turn satellites relative to them. It has no model of its
     * own.
     */
    private class ModelBoundsHelper implements IEditable, IPositionable, IResizable, IRotatable {

        private PrecisionRectangle bounds = new PrecisionRectangle();
        /**
         * Center and size in model coordinates. Width and height are one less than the box's width
         * and height.
         */
        private double centerX, centerY, width, height;
        /**
         * Values captured by saveState. The satellite operations use them as the reference for
         * offsets, ratios and the change of angle.
         */
        private double startCenterX, startCenterY, startWidth, startHeight;
        private float rotation, startRotation;


        //dummy
        private double[] centerDelta = new double[]{0, 0};

        public ModelBoundsHelper() {
            updateBounds();
        }

        /**
         * Unions the bounds of every visible non-label figure among the collected children, widens
         * the result by 10 on each side, and derives center and size from it. For example, one
         * figure at (100,50) sized 40 by 20 becomes a box at (90,40) sized 60 by 40, with width
         * 59, height 39 and center (120,60).
         */
        public void updateBounds() {
            boolean first = false;

            IContainer c = ((IContainer) rootElement);
            List<AbstractModelElement> children = collectChildren(c);
            for (Iterator<AbstractModelElement> iter = children.iterator(); iter.hasNext(); ) {
                AbstractModelElement el = iter.next();
                AbstractFigure f = getViewer().getFigureManager().getFigureByModelElement(el);
                if (f != null && f.isVisible() && !(f instanceof LabelFigure)) {
                    if (!first) {
                        bounds = new PrecisionRectangle(f.getBounds());
                        first = true;
                    } else {
                        Rectangle r = f.getBounds();
                        bounds.union(r);
                    }
                }
            }

            if (bounds != null) {
                // With no matching figure, the previous box is kept and is widened by 10 only if
                // it is empty.
                if (first || bounds.isEmpty()) {
                    bounds.expand(10, 10);
                }
                width = bounds.width - 1;
                height = bounds.height - 1;
                centerX = bounds.preciseX() + bounds.preciseWidth() / 2;
                centerY = bounds.preciseY() + bounds.preciseHeight() / 2;
            }

            // Every recomputation also resets the start values, so a later gesture measures from
            // the new box.
            saveState();
        }

        public void saveState() {
            startCenterX = centerX;
            startCenterY = centerY;
            startWidth = width;
            startHeight = height;
            startRotation = rotation;
        }

        /**
         * Returns the live rectangle rather than a copy; callers that scale it must copy it first,
         * as SelectionFeedback does.
         */
        public PrecisionRectangle getBoundsRect() {
            return bounds;
        }

        @Override
        public double[] getCenterDelta() {
            return centerDelta;
        }

        @Override
        public float getRotation() {
            return 0;
        }

        @Override
        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        @Override
        public Dimension getSize() {
            return bounds.getSize();
        }

        @Override
        public void setSize(Dimension d) {
            throw new IllegalArgumentException();
        }

        @Override
        public void setSize(double w, double h) {
            setWidth(w);
            setHeight(h);
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public void setWidth(double w) {
            // Changes the width around the current top-left corner, so the box and the stored
            // center can disagree until setPosition realigns them.
            width = w;
            bounds.setPreciseWidth(w);
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public void setHeight(double h) {
            height = h;
            bounds.setPreciseHeight(h);
        }

        @Override
        public double getX() {
            return centerX;
        }

        @Override
        public void setX(double newValue) {
            System.err.println("NetworkEditor.Helper.setX():" + newValue);
            // Moves only the stored center; the box stays where it is.
            centerX = newValue;
        }

        @Override
        public double getY() {
            return centerY;
        }

        @Override
        public void setY(double newValue) {
            centerY = newValue;
        }

        @Override
        public Point getPosition() {
            // Derived from the box rather than from the stored center.
            return bounds.getCenter();
        }

        @Override
        public void setPosition(double x, double y) {
            // Sets the center and moves the box to be centered there at its current size. For
            // example, center (120,60) on a 60 by 40 box puts the corner at (90,40).
            centerX = x;
            centerY = y;
            bounds.setPreciseLocation(x - bounds.preciseWidth() / 2, y - bounds.preciseHeight() / 2);
        }

        @Override
        public void setPosition(Point p) {
            System.out.println("Helper : set posi");
        }

        @Override
        public AbstractModelElement getModel() {
            return null;
        }

        @Override
        public void setModel(AbstractModelElement el) {
        }

        @Override
        public Set<String> getAffectedProperties() {
            return null;
        }

    }

    /**
     * Draws the helper's box as a dashed outline at the current zoom, one pixel inside on each
     * side. Its bounds follow the helper so the update listener repaints the right area.
     */
    private class SelectionFeedback extends AbstractFeedback {
        /**
         * Dash pattern: 2 pixels drawn, then 4 skipped.
         */
        private final int[] dashPattern = new int[]{2, 4};
        private int cachedX;
        private int cachedY;
        private int cachedWidth;
        private int cachedHeight;
        private int gridSpacing;
        private PrecisionRectangle tempBounds = new PrecisionRectangle();

        public SelectionFeedback() {
        }

        @Override
        public void setScale(double scale) {
            super.setScale(scale);
            // Grid spacing is refreshed on every scale change from the viewer's grid layer, which
            // must exist under that name.
            gridSpacing = ((GridLayer) getViewer().getLayer("Grid Layer")).getSpacing();
        }

        @Override
        protected void paintFigure(Graphics gfx) {
            if (helper != null) {
                // Antialiasing is on only when the helper reports a nonzero rotation.
                gfx.setAntialias(helper.getRotation() == 0.0F ? SWT.OFF : SWT.ON);
                gfx.setLineStyle(SWT.LINE_CUSTOM);
                gfx.setLineDash(dashPattern);

                // Copied because the helper returns its live box.
                Rectangle r = helper.getBoundsRect().getCopy();
                r.scale(scale);
                // For example, a box at (90,40) sized 60 by 40 at scale 1 is drawn at (91,41)
                // sized 58 by 38, just inside the area getBounds reports.
                r.setX(r.x + 1);
                r.setY(r.y + 1);
                r.setWidth(r.width - 2);
                r.setHeight(r.height - 2);
                gfx.drawRectangle(r);

                // Restoring the state keeps the dash and antialias settings out of later painting.
                gfx.restoreState();
            }
        }

        @Override
        public Rectangle getBounds() {
            // Overwrites the inherited bounds with the helper's box at the current scale on each
            // call; with no helper the last value is returned.
            if (helper != null) {
                bounds.setBounds(helper.getBoundsRect());
                bounds.scale(scale);
            }
            return bounds;
        }
    }

    /**
     * Moves every positionable satellite by one corrected delta. Snapping applies to a single
     * reference point: the leftmost editable element of a nested-container root when one exists,
     * otherwise the pointer location.
     */
    private class SatelliteMoveOperation extends MoveOperation {
        /**
         * Editable descendant with the smallest x. It stays null unless the root is a nested
         * container.
         */
        AbstractGraphicalElement leftmost;

        private void findLeftmost(IContainer c) {
            Collection<AbstractModelElement> children = (Collection<AbstractModelElement>) (Collection) c.getChildren();
            for (AbstractModelElement el : children) {
                // Nested containers are searched through and are never candidates themselves.
                if (ModelUtilities.isNestedContainer(el)) {
                    findLeftmost((IContainer) el);
                    continue;
                }
                if (!isEditableElement(el))
                    continue;
                if (el instanceof AbstractGraphicalElement) {
                    AbstractGraphicalElement ge = (AbstractGraphicalElement) el;
                    // Ties keep the element found first because the comparison is strict.
                    if (leftmost == null || ge.getX() < leftmost.getX()) {
                        leftmost = ge;
                    }
                }
            }
        }

        public SatelliteMoveOperation(IEditable editable) {
            super(editable);
            AbstractModelElement model = editable.getModel();
            if (ModelUtilities.isNestedContainer(model)) {
                findLeftmost((IContainer) model);
            }
        }

        @Override
        public void update() {
            super.update();

            PrecisionPoint l = (PrecisionPoint) getLocation();
            Dimension d = getDelta();
            // Location with the raw delta taken off.
            Point op = l.getTranslated(d.getNegated());
            Dimension correctedDelta = null;
            // Holding ALT skips snapping and uses the raw delta.
            if (isModifier(ALT)) {
                correctedDelta = d;
            } else if (this.leftmost != null) {
                // The leftmost element is shifted by the raw delta and snapped, and its distance
                // from its unmoved place becomes the delta for all satellites. For example, with
                // the leftmost at (103,40) and a raw delta of (10,0), snapping to (110,40) gives a
                // corrected delta of (7,0).
                PrecisionPoint snappedLeftmost = new PrecisionPoint(leftmost.getX(), leftmost.getY());
                snappedLeftmost = (PrecisionPoint) snappedLeftmost.getTranslated(d);
                getSnapManager().snap(snappedLeftmost);
                correctedDelta = snappedLeftmost.getDifference(new PrecisionPoint(leftmost.getX(),
                        leftmost.getY()));
            } else {
                // Without a leftmost element, the snapped pointer location is measured from the
                // location with the delta taken off.
                correctedDelta = getSnapManager().snap(l).getDifference(op);
            }

            for (Iterator<AbstractModelElement> iter = satellitesToEditables.keySet().iterator(); iter.hasNext(); ) {
                AbstractModelElement el = iter.next();
                IEditable satellite = satellitesToEditables.get(el);

                // Labels, non-positionable satellites, attractors and rail stoplines are not moved
                // by this loop.
                if (el instanceof Label
                        || !(satellite instanceof IPositionable)
                        || satellite instanceof EditableAttractor
                        || satellite instanceof EditableRailStopline) {
                    continue;
                }

                IPositionable p = (IPositionable) satellite;
                // The editable is pointed at the real element only to read its position, then back
                // at its clone before the new position is written. The real element is read; only
                // the clone changes.
                AbstractModelElement prevModel = satellite.getModel();
                satellite.setModel(el);
                Point prevPos = p.getPosition().getTranslated(correctedDelta);
                satellite.setModel(prevModel);
                p.setPosition(prevPos);
            }
        }
    }

    /**
     * Resizes through the helper, then scales each satellite's offset from the helper's start
     * center by the ratio of new to start width and height. It also scales the satellite's size,
     * or its points when it is point-based, by the same ratios.
     */
    private class SatelliteResizeOperation extends ResizeOperation {

        public SatelliteResizeOperation(IEditable editable) {
            super(helper, UiStrings.resizeName);
        }

        @Override
        public void update() {
            // Runs before the satellite loop, which reads the helper's current width, height and
            // center.
            updateEditable();

            for (Iterator<AbstractModelElement> iter = satellitesToEditables.keySet().iterator(); iter.hasNext(); ) {
                AbstractModelElement el = iter.next();
                IEditable satellite = satellitesToEditables.get(el);

                if (!(satellite instanceof IPositionable))
                    continue;

                IPositionable p = (IPositionable) satellite;
                AbstractModelElement prevModel = satellite.getModel();
                // The position, points and size are read from the real element, then the editable
                // is pointed back at its clone.
                satellite.setModel(el);

                p.getPosition();
                double px = p.getX();
                double py = p.getY();

                PointList prevPoints = null;
                if (satellite instanceof IPointable) {
                    prevPoints = ((IPointable) satellite).getPoints();
                }
                double pw = 0;
                double ph = 0;
                if (satellite instanceof IResizable) {
                    IResizable r = (IResizable) satellite;
                    pw = r.getWidth();
                    ph = r.getHeight();
                }
                satellite.setModel(prevModel);

                getDelta();
                double iw = helper.startWidth;
                double ew = helper.width;
                double ih = helper.startHeight;
                double eh = helper.height;

                double dx = px - helper.startCenterX;
                double dy = py - helper.startCenterY;

                // For example, with a start width of 100 and a new width of 150, a satellite 20
                // right of the start center ends 30 right of the new center.
                p.setPosition(helper.getX() + dx * ew / iw, helper.getY() + dy * eh / ih);

                if (satellite instanceof IPointable) {
                    ((IPointable) satellite).setPoints(prevPoints.getCopy());
                    PrecisionPoint tp = new PrecisionPoint();
                    for (int i = 1; i < prevPoints.size(); i++) {
                        prevPoints.getPoint(tp, i);
                        tp.setPreciseLocation(tp.preciseX() * ew / iw, tp.preciseY() * eh / ih);
                        prevPoints.setPoint(tp, i);
                    }
                    ((IPointable) satellite).setPoints(prevPoints);
                } else if (satellite instanceof IResizable) {
                    IResizable r = (IResizable) satellite;
                    // Non-point satellites keep their proportion to the box by scaling width and
                    // height with the same ratios.
                    r.setWidth(pw * ew / iw);
                    r.setHeight(ph * eh / ih);
                }
            }
        }
    }

    /**
     * Turns every positionable satellite around the helper's start center by the helper's change
     * of angle since the last saveState. Point lists, or the satellite's own rotation, turn by the
     * same angle.
     */
    private class SatelliteRotateOperation extends RotateOperation {

        public SatelliteRotateOperation() {
            super(helper, UiStrings.rotateName);
        }

        @Override
        public void update() {
            super.update();
            for (Iterator<AbstractModelElement> iter = satellitesToEditables.keySet().iterator(); iter.hasNext(); ) {
                AbstractModelElement el = iter.next();
                IEditable satellite = satellitesToEditables.get(el);

                if (!(satellite instanceof IPositionable))
                    continue;

                IPositionable p = (IPositionable) satellite;
                AbstractModelElement prevModel = satellite.getModel();
                // The position, points and angle are read from the real element, then the editable
                // is pointed back at its clone.
                satellite.setModel(el);

                p.getPosition();
                double px = p.getX();
                double py = p.getY();

                PointList prevPoints = null;
                if (satellite instanceof IPointable) {
                    prevPoints = ((IPointable) satellite).getPoints();
                }
                float rot = 0;
                if (satellite instanceof IRotatable) {
                    IRotatable r = null;
                    rot = ((IRotatable) satellite).getRotation();
                }
                satellite.setModel(prevModel);

                // Angle change in degrees, converted to radians for the sine and cosine.
                double gr = helper.rotation - helper.startRotation;
                double sin = Math.sin(Math.toRadians(gr));
                double cos = Math.cos(Math.toRadians(gr));

                double dx = px - helper.startCenterX;
                double dy = py - helper.startCenterY;

                // For example, a 90 degree turn gives sin 1 and cos 0, so a satellite 10 right of
                // the center moves to 10 below it in screen coordinates.
                p.setPosition(helper.startCenterX + (dx * cos - dy * sin), helper.startCenterY + (dy * cos + dx * sin));

                if (satellite instanceof IPointable) {
                    PrecisionPoint pp = new PrecisionPoint();
                    // Unlike resize, every point is turned, including index 0.
                    for (int i = 0; i < prevPoints.size(); i++) {
                        prevPoints.getPoint(pp, i);
                        double x = pp.preciseX();
                        double y = pp.preciseY();
                        pp.setPreciseLocation(x * cos - y * sin, y * cos + x * sin);
                        prevPoints.setPoint(pp, i);
                    }
                    ((IPointable) satellite).setPoints(prevPoints);
                } else if (satellite instanceof IRotatable) {
                    ((IRotatable) satellite).setRotation(rot + (helper.rotation - helper.startRotation));
                }
            }
        }
    }

}
