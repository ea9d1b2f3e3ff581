/*
 * Wraps an embedded agent for the graphical editor and works out how connectors attach to it.
 * connect clears the stored connector and stops early if the embedded class is unresolved. When
 * both the port map and the bounds map have been supplied and the parent is a class, it first
 * looks for a parent connector that passes two of this object's ports. Only if none is found does
 * it pick the nearest port on a neighbouring embedded object. It then snaps loose connector ends
 * onto public elements of the nested class, and validate checks those same ends.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.ConnectionConnectable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.util.FilteredCollection;
import com.xj.anylogic.objectmodel.elements.util.JointCollection;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditableEO extends AbstractGraphicalEditable<EmbeddedObject> implements ConnectionConnectable, IOriginable, IValidateable {

    private static final Set<String> AFFECTED_PROPERTIES = Utilities.createHashSet(new String[]{"x", "y"});

    /**
     * The embedded object this editable stands for. It starts as the model and is replaced by
     * setOrigin; its parent and class reference drive connect.
     */
    private EmbeddedObject origin;

    /**
     * Connections whose ends may be re-attached. It starts empty, so connect and validate do
     * nothing with it until setHangingConnections supplies a set. It must not be set to null,
     * because both methods iterate it directly.
     */
    private Set<EditableConnection> hangingConnections = Collections.emptySet();

    /**
     * Result map from each port of the nested class to what it is joined to, with null meaning no
     * partner. While the map is null, connect skips auto-connection and removes no entries.
     */
    private Map<Port, EmbeddedConnectableReference> portToObject = null;

    /**
     * The parent connector found by findPassingConnector during the last connect call, or null if
     * none was found.
     */
    private Connector connector;

    /**
     * Bounds of other embedded objects, searched by connectToNearestEmbedded. Auto-connection runs
     * only when this map and portToObject are both set.
     */
    private Map<EmbeddedObject, PrecisionRectangle> embeddedObjectsBounds = null;

    /**
     * Scratch rectangle reused for every element in connect, so after a call it holds the last
     * element's translated bounds.
     */
    private PrecisionRectangle bounds = new PrecisionRectangle();

    public EditableEO(EmbeddedObject model) {
        super(model);
        origin = model;

        if (origin.getAocReference().isResolved()) {
            int p = origin.getAocReference().getClassElement().getPorts().size();
        }
    }

    public Map<Port, EmbeddedConnectableReference> getPortToObject() {
        return portToObject;
    }

    /**
     * The caller's map is kept and filled in place by connect.
     */
    public void setPortToObject(Map<Port, EmbeddedConnectableReference> portToObject) {
        this.portToObject = portToObject;
    }

    @Override
    public EmbeddedObject getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(AbstractModelElement origin)
    {
        this.origin = (EmbeddedObject)origin;
    }

    @Override
    public Set<String> getAffectedProperties() {
        return AFFECTED_PROPERTIES;
    }

    @Override
    public void setHangingConnections(Set<EditableConnection> connections) {
        this.hangingConnections = connections;
    }

    @Override
    public void connect(Set<AbstractModelElement> selected) {
        // Cleared first so that a stale connector is never reported when this call finds none or
        // returns early.
        connector = null;

        if (!model.getAocReference().isResolved()) return;

        ActiveObjectClass nestedAoc = origin.getAocReference().getClassElement();

        if(portToObject != null && embeddedObjectsBounds != null)
        {
            if(origin.getParent() instanceof ActiveObjectClass )
            {
                // A connector already running through two ports takes priority over choosing the
                // nearest neighbouring port.
                if(!findPassingConnector(nestedAoc, (ActiveObjectClass) origin.getParent()))
                    connectToNearestEmbedded(nestedAoc);

            }

        }


        if (hangingConnections.isEmpty()) return;

        // Element bounds are given relative to the nested class frame, so each rectangle is
        // shifted by this object's position minus the frame origin. For example, an object at
        // (100, 50) with a frame origin of (0, 0) moves every rectangle by (100, 50).
        Point nestedAocFrame = PortGeometry.originOf(nestedAoc, null);

        JointCollection interestingElements = new JointCollection(new Collection[]{
            nestedAoc.getPorts(),
            nestedAoc.getFlows(),
            nestedAoc.getAuxVariables(),
            nestedAoc.getStockVariables()
        });

        FilteredCollection<AbstractGraphicalElement> visible = new FilteredCollection<AbstractGraphicalElement>(interestingElements) {

            @Override
            protected boolean filter(AbstractGraphicalElement item) {
                return item.isPublicFlag();
            }
        };

        for (AbstractGraphicalElement elem : visible) {
            ConnectionHelper.getBoundsOf(bounds, elem);
            bounds.translate(new PrecisionPoint(getX() - nestedAocFrame.x, getY() - nestedAocFrame.y));
            EmbeddedConnectableReference ref = new EmbeddedConnectableReference(origin, (IConnectable)elem);

            for (EditableConnection editableConnection : hangingConnections) {
                // Other connection types are skipped.
                if (!(editableConnection instanceof EditableConnector)) continue;
                EditableConnector editableConnector = (EditableConnector)editableConnection;

                // A loose source end inside the element's bounds is attached to that element, and
                // the element's entry is removed from portToObject. An end lying outside that
                // still refers to this element is detached. Target ends below follow the same
                // rule.
                if (editableConnector.isSourceHanging()) {
                    if (bounds.contains(editableConnector.getSourcePoint())) {
                        editableConnector.setSource(ref);

                        if(portToObject != null)
                            portToObject.remove(elem);
                    }
                    else if (ref.equals(editableConnector.getModel().getSource())) {
                        editableConnector.setSource(null);
                    }
                }

                if (editableConnector.isTargetHanging()) {
                    if (bounds.contains(editableConnector.getTargetPoint())) {
                        editableConnector.setTarget(ref);

                        if(portToObject != null)
                            portToObject.remove(elem);
                    }
                    else if (ref.equals(editableConnector.getModel().getTarget())) {
                        editableConnector.setTarget(null);
                    }
                }
            }
        }
    }

    /**
     * Searches the parent's connectors for one whose path passes within the autoconnect tolerance
     * of two of this object's ports, taking the first two matches in port order. On success it
     * stores the connector, maps both ports to references back to this object and returns true.
     * Otherwise connector stays null and it returns false.
     */
    private boolean findPassingConnector(final ActiveObjectClass aoc, final ActiveObjectClass aocParent)
    {
        boolean result = false;
        this.connector = null;
        PrecisionPoint sp = new PrecisionPoint();
        PrecisionPoint tp = new PrecisionPoint();
        PrecisionPoint pp = new PrecisionPoint();

        PrecisionRectangle nestedBounds = new PrecisionRectangle();
        PrecisionRectangle embeddedBounds = Utilities.getEoBounds(this.model);

        // Widening by the tolerance keeps connectors that run just outside the object's edge as
        // candidates.
        embeddedBounds.expand(Utilities.PORT_AUTOCONNECT_TOLERANCE, Utilities.PORT_AUTOCONNECT_TOLERANCE);

        for(Connector connector :aocParent.getConnectors() )
        {

            // Each connector that is tried starts with every port unmapped.
            for(Port port:aoc.getPorts())
                portToObject.put(port, null);
            //check if connector has any sense for given embedded agent
            ConnectionHelper.getBoundsOf(nestedBounds, connector);
            // A cheap bounds test comes first, so only connectors near the object get the
            // per-segment check.
            if(nestedBounds.intersects(embeddedBounds) )
            {
                PointList connectorPath = connector.getPointList().getCopy();

                // Connector points are relative to the connector, so they are made absolute before
                // being compared with port locations. For example, point (10, 0) on a connector at
                // (200, 100) becomes (210, 100).
                for (int i = 0; i < connectorPath.size(); i++) {
                    connectorPath.getPoint(sp, i);
                    sp.translate(connector.getX(), connector.getY());
                    connectorPath.setPoint(sp, i);
                }

                int cntr = 0;
                Port firstPt = null;
                Port secondPt = null;

                for(Port port: aoc.getPorts())
                {
                    if(cntr == 2 )
                        break;


                    PortGeometry.locatePort(this.model, port, pp);

                    // A port matches if it lies within tolerance of any segment. The break after
                    // the first such segment makes sure each port is counted once.
                    for (int i = 0; i < connectorPath.size() - 1; i++) {
                        connectorPath.getPoint(sp, i);
                        connectorPath.getPoint(tp, i + 1);
                        double dist = PortGeometry.pointToSegmentDistance(sp, tp, pp);
                        if (dist <= Utilities.PORT_AUTOCONNECT_TOLERANCE) {
                            if (cntr == 0) {
                                firstPt = port;
                            } else {
                                secondPt = port;
                            }
                            cntr++;
                            break;
                        }
                    }
                }

                if(cntr == 2 )
                {
                    result = true;
                    this.connector = connector;
                    this.portToObject.put(firstPt, new EmbeddedConnectableReference(getModel(), firstPt));
                    this.portToObject.put(secondPt, new EmbeddedConnectableReference(getModel(), secondPt));
                    break;
                }
            }

        }

        return result;

    }

    /**
     * Straight-line distance from a port on this object to the x and y of the referenced embedded
     * object, not to the referenced port itself.
     */
    private double portDistance(Port left, EmbeddedConnectableReference right) {
        PrecisionPoint leftPoint = new PrecisionPoint();
        PrecisionPoint rightPoint = new PrecisionPoint();

        PortGeometry.locatePort(this.model, left, leftPoint);
        rightPoint.setPreciseLocation(right.getEmbeddedObject().getX(), right.getEmbeddedObject().getY());

        return leftPoint.getDistance(rightPoint);
    }


    /**
     * Looks at other embedded objects whose bounds come within half the autoconnect distance of
     * this object's bounds. It finds the pair of public ports, one here and one there, with the
     * smallest weighted distance below that distance, and maps this object's port to the other
     * object's port. Every port is reset to null first, so at most one entry is non-null
     * afterwards.
     */
    private void connectToNearestEmbedded(ActiveObjectClass nestedAoc)
    {


        for(Port port:nestedAoc.getPorts())
            portToObject.put(port, null);

        PrecisionPoint myPortPt = new PrecisionPoint();
        PrecisionPoint itsPortPt = new PrecisionPoint();
        PrecisionRectangle embeddedBounds = Utilities.getEoBounds(this.model);
        embeddedBounds.expand(Utilities.EO_AUTOCONNECT_DISTANCE / 2.0, Utilities.EO_AUTOCONNECT_DISTANCE / 2.0);

        // Because this starting value is above the limit, any candidate under the limit also beats
        // it, so the effective cut-off is the autoconnect distance itself.
        double nearestDist = Utilities.EO_AUTOCONNECT_DISTANCE + 10.0;
        double autoConnectDist = Utilities.EO_AUTOCONNECT_DISTANCE;

        Port nestedPort = null;
        EmbeddedObject nearestEmbedded = null;
        Port connPort = null;

        for(EmbeddedObject embeddedObject: this.embeddedObjectsBounds.keySet())
        {
            if(embeddedBounds.intersects(this.embeddedObjectsBounds.get(embeddedObject)))
            {

                for(Port port: nestedAoc.getPorts())
                {
                    for(Port connectedAgentPort:embeddedObject.getAocReference().getClassElement().getPorts())
                    {
                        if( connectedAgentPort.isPublicFlag() && port.isPublicFlag() )
                        {
                            PortGeometry.locatePort(this.model, port, myPortPt);
                            PortGeometry.locatePort(embeddedObject, connectedAgentPort, itsPortPt);
                            double currentDistance = weightedDistance(myPortPt, itsPortPt);

                            if(currentDistance < nearestDist && autoConnectDist > currentDistance)
                            {
                                nearestDist = currentDistance;
                                nestedPort = port;
                                connPort = connectedAgentPort;
                                nearestEmbedded = embeddedObject;
                            }
                        }

                    }
                }

            }
        }

        if(nestedPort != null)
            this.portToObject.put(nestedPort, new EmbeddedConnectableReference(nearestEmbedded, connPort));

    }

    /**
     * Horizontal gaps count at 90 percent. A port 10 units to the side scores 9, while one 10
     * units above or below scores 10, so side-by-side pairs win ties of raw distance.
     */
    private double weightedDistance(PrecisionPoint p1, PrecisionPoint p2) {
        double xWeight = 0.9;

        double x1 = p1.preciseX();
        double y1 = p1.preciseY();
        double x2 = p2.preciseX();
        double y2 = p2.preciseY();
        return Math.hypot( (x2 - x1)*xWeight, y2 - y1);
    }

    @Override
    public void drop(Set<AbstractModelElement> selected) {

    }

    /**
     * Returns false at the first loose end that is attached to this exact origin object and fails
     * ConnectionHelper.validateConnection. Connectors that are themselves in the selection are
     * skipped, and an empty set of hanging connections always passes.
     */
    @Override
    public boolean validate(Set<AbstractModelElement> selected) {
        for (EditableConnection editableConnection : hangingConnections) {
            if (editableConnection instanceof EditableConnector) {
                EditableConnector editableConnector = (EditableConnector)editableConnection;
                if (selected.contains(editableConnection.getOrigin())) continue;

                if(editableConnector.isSourceHanging()) {
                    if(editableConnector.getModel().getSource() instanceof EmbeddedConnectableReference) {
                        EmbeddedConnectableReference source = (EmbeddedConnectableReference)editableConnector.getModel().getSource();

                        if(source.getEmbeddedObject() == this.getOrigin()) {
                            if(!ConnectionHelper.validateConnection(source, editableConnector.getModel().getTarget(), editableConnector.getModel())){
                                return false;
                            }
                        }
                    }
                }

                if(editableConnector.isTargetHanging()) {
                    if(editableConnector.getModel().getTarget() instanceof EmbeddedConnectableReference){
                        EmbeddedConnectableReference target = (EmbeddedConnectableReference)editableConnector.getModel().getTarget();

                        if(target.getEmbeddedObject() == this.getOrigin()) {
                            if(!ConnectionHelper.validateConnection(editableConnector.getModel().getSource(), target, editableConnector.getModel())) {
                                return false;
                            }
                        }
                    }
                }



            }
        }

        return true;
    }

    public Map<EmbeddedObject, PrecisionRectangle> getEmbeddedObjectsBounds() {
        return embeddedObjectsBounds;
    }

    public void setEmbeddedObjectsBounds(Map<EmbeddedObject, PrecisionRectangle> embeddedObjectsBounds) {
        this.embeddedObjectsBounds = embeddedObjectsBounds;
    }

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }
}
