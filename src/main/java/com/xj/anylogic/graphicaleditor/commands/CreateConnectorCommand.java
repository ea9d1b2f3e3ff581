/*
 * Connects the ports of an editable embedded object with connectors in its container. When exactly
 * two ports are connected and the object already sits on a connector, that connector is split into
 * two at the ports' positions: the first keeps the old source and the second keeps the old target.
 * Otherwise one two-point connector is created per connected port. Undo removes the new connectors
 * and restores any replaced one, and redo does the reverse, so execute must run first.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableEO;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.ui.PortGeometry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class CreateConnectorCommand extends AbstractCommand {
  private EditableEO editable;
  private List<Connector> newConnectors;
  private Connector oldConnector;
  private AbstractContainerElement container;
  
  public CreateConnectorCommand(AbstractContainerElement container, EditableEO editable) {
    super(container);
    newConnectors = new ArrayList<Connector>();    
    this.editable = editable;
    this.container = container;    
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void execute() {
    PrecisionPoint sourceLocal = new PrecisionPoint();
    PrecisionPoint targetLocal = new PrecisionPoint();
    // The map goes from each port to its connection reference; a null value marks an unconnected
    // port, and a null map makes execute do nothing.
    Map<Port, EmbeddedConnectableReference> map = editable.getPortToObject();
    if (map != null) {
      oldConnector = editable.getConnector();
      Set<Port> currentConnectedPorts = new HashSet<>();
      for (Port port : map.keySet()) {
        EmbeddedConnectableReference ref = map.get(port);
        if ( ref != null) {
          currentConnectedPorts.add(port);
        }
      }      
      if (oldConnector != null && currentConnectedPorts.size() == 2) {
        // A copy is taken so the translation below leaves the old connector's own points
        // untouched.
        PointList pointList = oldConnector.getPointList().getCopy();
        
        // result Point list must be build in parent container coordinate system
        double ox = oldConnector.getX();
        // Connector points are relative to the connector's X/Y; for example, point (10, 0) on a
        // connector at (200, 100) becomes (210, 100) in container coordinates.
        double oy = oldConnector.getY();
        PrecisionPoint tmp = new PrecisionPoint();
        for (int i = 0; i < pointList.size(); i++) {
          pointList.getPoint(tmp, i);
          tmp.translate(ox, oy);
          pointList.setPoint(tmp, i);
        }
        
        Iterator<Port> iterator = currentConnectedPorts.iterator();
        // The set's iteration order is not fixed, so which port is p1 is arbitrary; the distance
        // comparison below assigns the roles.
        Port p1 = iterator.next();
        Port p2 = iterator.next();        
        PrecisionPoint ep1 = new PrecisionPoint();
        PrecisionPoint ep2 = new PrecisionPoint();
        PortGeometry.locatePort(editable.getModel(), p1, ep1);
        PortGeometry.locatePort(editable.getModel(), p2, ep2);

        PrecisionPoint segmentStart = new PrecisionPoint();
        PrecisionPoint segmentEnd = new PrecisionPoint();
        double length = 0;
        double d1 = 0;
        double d2 = 0;
        int i1 = 0, i2 = 0;      
        // Walks the polyline while accumulating length; for a port within tolerance of a segment,
        // it records the path distance to the port and the index just after that segment's start.
        // A later matching segment overwrites an earlier one, and a port that matches no segment
        // keeps distance 0 and index 0.
        for (int k = 0; k < pointList.size() - 1; k++) {
          pointList.getPoint(segmentStart, k);
          pointList.getPoint(segmentEnd, k + 1);         
          if (PortGeometry.distanceToSegment(segmentStart, segmentEnd, ep1) <= Utilities.PORT_AUTOCONNECT_TOLERANCE) {
            d1 = length + segmentStart.getDistance(ep1); 
            i1 = k + 1;
          }
          if (PortGeometry.distanceToSegment(segmentStart, segmentEnd, ep2) <= Utilities.PORT_AUTOCONNECT_TOLERANCE) {
            d2 = length + segmentStart.getDistance(ep2);
            i2 = k + 1;
          }
          length += segmentStart.getDistance(segmentEnd);
        }
        Port targetPort = null, sourcePort = null;
        int target = 0, source = 0;      
        // The port reached first along the path ends the first piece. For example, with points
        // (0,0),(100,0),(100,100), ep1 at (40,0) gives d1=40, i1=1 and ep2 at (100,60) gives
        // d2=160, i2=2, so target=1 and source=3. The source index is one higher because the first
        // insertion shifts later points.
        if (d1 < d2) {
          targetPort = p1;
          sourcePort = p2;
          target = i1;
          source = i2 + 1;        
          pointList.insertPoint(ep1, target);
          pointList.insertPoint(ep2, source);
        } else {
          targetPort = p2;
          sourcePort = p1;
          target = i2;
          source = i1 + 1;        
          pointList.insertPoint(ep2, target);
          pointList.insertPoint(ep1, source);
        }
        
        // Continuing the example, pl1 gets indices 0..1, which are (0,0),(40,0), and pl2 gets
        // indices 3..4, which are (100,60),(100,100); the point (100,0) between the ports is
        // dropped.
        container.removeModelElement(oldConnector);     
        Connector c1 = createConnector();
        Connector c2 = createConnector();
        
        PointList pl1 = new PointList();
        PointList pl2 = new PointList();
        for (int i = 0; i <= target; i++) {
          pl1.addPoint(pointList.getPoint(i));
        }
        for (int i = source; i < pointList.size(); i++) {
          pl2.addPoint(pointList.getPoint(i));
        }
        
        c1.setPointList(pl1);
        c1.setSource(oldConnector.getSource());
        final EmbeddedConnectableReference trgTt = new EmbeddedConnectableReference(editable.getOrigin(), targetPort);
        c1.setTarget(trgTt);        
        
        c2.setPointList(pl2);
        final EmbeddedConnectableReference srcRef = new EmbeddedConnectableReference(editable.getOrigin(), sourcePort);
        c2.setSource(srcRef);
        c2.setTarget(oldConnector.getTarget());
        
        newConnectors.add(c1);
        newConnectors.add(c2);
        
      } else {
        // Clearing this keeps undo and redo from touching any connector in the non-splitting case.
        oldConnector = null;
        for (Port port : map.keySet()) {
          EmbeddedConnectableReference ref = map.get(port);
          if ( ref != null) {
            // Each connector runs from this object's port to the port its reference points at.
            PortGeometry.locatePort(editable.getModel(), port, sourceLocal);
            PortGeometry.locatePort(ref.getEmbeddedObject(), (Port)ref.getItem(), targetLocal);
            Connector c = createConnector();
            PointList pl = new PointList();
            pl.addPoint(sourceLocal);
            pl.addPoint(targetLocal);
            c.setPointList(pl);
            EmbeddedConnectableReference srcRef = new EmbeddedConnectableReference(editable.getOrigin(), port);
            c.setSource(srcRef);
            c.setTarget(ref);
            newConnectors.add(c);
          }
        }
      }
    }
  }

  private Connector createConnector() {
    // The nested CreateCommand adds the connector to the container immediately; only its element
    // is kept, not the command.
    CreateCommand cmd = new CreateCommand(container, Connector.class);
    cmd.execute();
    return (Connector) cmd.getCreatedInstance();
  }
  
  @Override
  public void redo() {
    // Exceptions raised while swapping connectors are printed rather than propagated.
    boolean isNewTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
    try {
      if (oldConnector != null) {
        container.removeModelElement(oldConnector);
      }
      for (Connector connector : newConnectors) { 
        container.addModelElement(connector);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (isNewTransaction) {
        AnylogicWorkspace.getWorkspace().endTransaction();
      }
    }
  }
  
  @Override
  public void undo() {
    super.undo();
    // This reverses redo: the new connectors are removed first, then the replaced one is restored.
    for (Connector connector : newConnectors) {
      removeElement(connector);
    }
    if (oldConnector != null) {
      container.addModelElement(oldConnector);
    }
    
  }
  
  private void removeElement(AbstractModelElement element) {
    if (element != null) {
      container.removeModelElement(element);
    }
  }
  
}
