/*
 * Keeps dependent elements attached to the elements they follow. addRelation registers the single
 * shared instance as a property change listener on the followed element and records the pair. Each
 * later change event is matched against every relation and dispatched by type, so owners such as
 * transitions, initial state pointers, paths, connectors, flows, links, attractors, slopes and
 * rail stoplines are moved, re-projected or recomputed. All state is static and shared, including
 * two scratch points the handlers reuse, and removeRelations clears it all at once. Origins
 * recorded with addOrigin let the stopline handler compare a track with the one it was created
 * from.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.helpers.PathHelper;
import com.xj.anylogic.graphicaleditor.helpers.StateChartHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.BaseState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.PortGeometry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class RelationManager implements PropertyChangeListener {

  /**
   * Maps a new element to the element it was created from. Only updateStoplineOffset reads it, to
   * find the original track and stopline.
   */
  private static Map<AbstractModelElement, AbstractModelElement> origins =
        new HashMap<AbstractModelElement, AbstractModelElement>();

  /**
   * The one listener object registered on every followed element; each Relation is an inner
   * instance of it.
   */
  private static RelationManager instance = new RelationManager();

  /**
   * Each entry pairs a followed element with the element to adjust. A followed element may appear
   * in several entries.
   */
  private static List<Relation> relations = new ArrayList<Relation>();

  /**
   * Keeps each followed element registered only once, however many relations it takes part in.
   */
  private static Set<AbstractModelElement> listenedElements = new HashSet<AbstractModelElement>();
  
  /**
   * Scratch points reused by the handlers instead of allocating new ones. Handlers fill them from
   * a point list or a state location before reading them.
   */
  private static PrecisionPoint sourcePoint = new PrecisionPoint();
  private static PrecisionPoint targetPoint = new PrecisionPoint();

  // not instantiable
  private RelationManager() {
  }

  /**
   * A later call for the same new element replaces the earlier original.
   */
  public static void addOrigin(AbstractModelElement newElement, AbstractModelElement originalElement) {
    origins.put(newElement, originalElement);
  }

  /**
   * target is the element whose changes are watched, and owner is the element moved in response.
   * The relations list keeps duplicates, so the same pair added twice makes the owner adjust twice
   * per event.
   */
  public static void addRelation(AbstractModelElement target, AbstractModelElement owner) {
    // add listener to target to update owner position
    if (!listenedElements.contains(target)) {
      target.addPropertyChangeListener(instance);
      listenedElements.add(target);
    }
    // Relation stores target as its source and owner as its target, and propertyChange reads the
    // pair back in that order.
    relations.add(instance.new Relation(target, owner));
  }

  /**
   * Removes every listener, relation and origin together; relations cannot be removed one at a
   * time.
   */
  public static void removeRelations() {
    for (AbstractModelElement element : listenedElements) {
      element.removePropertyChangeListener(instance);
    }

    listenedElements.clear();
    relations.clear();
    origins.clear();
  }

  /**
   * Each event is checked against every relation. Handlers are chosen by the owner's and target's
   * types, and more than one handler may run for a single relation.
   */
  public void propertyChange(PropertyChangeEvent event) {
    for (Relation relation : relations) {
      AbstractModelElement target = relation.getSource();

      // Matching uses equals, so the element class's equality decides which relations respond.
      if (target.equals(event.getSource())) {
        AbstractModelElement owner = relation.getTarget();

        boolean isX = "x".equals(event.getPropertyName());
        boolean isY = "y".equals(event.getPropertyName());
        boolean isRotation = "Rotation".equals(event.getPropertyName());
        boolean isWidth = "Width".equals(event.getPropertyName());
        boolean isHeight = "Height".equals(event.getPropertyName());

        if (owner instanceof RailStopline) {
          updateStoplineOffset(target, owner, event);
        }
        if (owner instanceof Path && target instanceof IConnectable) {
          updatePathRelation(target, owner, event);
        }
        // Connectors, flows and links recompute their points through ConnectionHelper on any
        // property change of the followed element, not only geometry changes.
        if (owner instanceof Connector) {
            ConnectionHelper.updatePoints((Connector)owner);
        }
        if (owner instanceof Flow) {
            ConnectionHelper.updatePoints((Flow)owner);
        }
        if (owner instanceof Link) {
            ConnectionHelper.updatePoints((Link)owner);
        }
        if (target instanceof AbstractStateChartElement) {
          updateStateChartRelation(target, owner, event);
        }
        if (owner instanceof Attractor) {
          updateAttractor(target, owner, event);    
        }
        if (owner instanceof Slope) {
          updateSlope(target, owner, event);
        }
      }
    }
  }

  /**
   * Keeps a stopline at the same relative spot within the same segment after its track's points
   * change. Example: original segments 10, 20 and 30 with an original offset of 25 give index 1
   * and an in-segment offset of 15. If the new segments are 12, 10 and 30, the new offset is 12 +
   * min(10, 15) = 22.
   */
  private void updateStoplineOffset(AbstractModelElement target, AbstractModelElement owner, PropertyChangeEvent event) {
    if (target instanceof RailTrack && "pointlist changed".equals(event.getPropertyName())) {
      // Both the track and the stopline need origins of the matching types from addOrigin;
      // otherwise the stopline is left as it is.
      if (origins.get(target) instanceof RailTrack && origins.get(owner) instanceof RailStopline) {
        RailStopline stopline = (RailStopline)owner;
        RailStopline orinigalStopline = (RailStopline)origins.get(owner);
        
        // find the segment of the original track the stopline lies on
        double sum = 0;
        double offset = 0;
        int index = -1;
        List<PathSegment> originalSegments = ((RailTrack)origins.get(target)).getSegments();
        // The strict > puts an offset that lies exactly on a boundary into the next segment. An
        // offset at or beyond the total length leaves index at -1.
        for (int i = 0; i < originalSegments.size(); i++) {
          PathSegment segment = originalSegments.get(i);
          if (sum + segment.getLength() > orinigalStopline.getOffset()) {
            index = i;
            offset = orinigalStopline.getOffset() - sum;
            break;
          }
          sum += segment.getLength();
        }
 
        // calculate new offset segment-by-segment
        List<PathSegment> segments = ((RailTrack)target).getSegments();
        double newOffset = 0;
        // Segment indexes are matched only when the counts are equal. Otherwise, or when no
        // segment was found, the offset stays unchanged.
        if (segments.size() == originalSegments.size()) {   
          if (index != -1) {
            for (int i = 0; i < index; i++) {
              newOffset += segments.get(i).getLength();
            }
            // min clamps the in-segment offset to the new segment's length, so the stopline stays
            // on that segment if it shrank.
            newOffset += Math.min(segments.get(index).getLength(), offset);
            stopline.setOffset(newOffset);
          }
        }
      }
    }
  }
  
  /**
   * Moves the slope together with a polygon markup when the markup's point list is translated as a
   * whole rather than reshaped.
   */
  private void updateSlope(AbstractModelElement target, AbstractModelElement owner, PropertyChangeEvent event) {
    if (target instanceof AbstractPolygonMarkup && "pointlist changed".equals(event.getPropertyName())) {
      Slope slope = (Slope)owner;
      PointList oldList = (PointList)event.getOldValue();
      PointList newList = (PointList)event.getNewValue();
      // determine whether this is a move by comparing number of points
      // and coordinates   
      if (oldList.size() == newList.size()) {
        // A change counts as a move only when the point counts match and every point from index 1
        // on has shifted by at least 0.01. A single point that stayed in place means reshaping.
        boolean move = true;
        PrecisionPoint oldPoint = new PrecisionPoint();
        PrecisionPoint newPoint = new PrecisionPoint();
        // we consider the first point as local center
        for (int i = 1; i < oldList.size(); i++) {
          oldList.getPoint(oldPoint, i);
          newList.getPoint(newPoint, i); 
          if (oldPoint.getDistance(newPoint) < 0.01) {
            move = false;
            break;
          }
        }
        if (move && oldList.size() > 0) {
          oldList.getPoint(oldPoint, 1);
          newList.getPoint(newPoint, 1);
          // getDifference gives old minus new, hence the subtraction. A point going from (10, 5)
          // to (13, 5) gives (-3, 0) and shifts the slope by +3 in x.
          Dimension diff = oldPoint.getDifference(newPoint);
          slope.setX(slope.getX() - diff.preciseWidth());
          slope.setY(slope.getY() - diff.preciseHeight());
        }
      }
    }
  }

  /**
   * Keeps an attractor fixed relative to the element it follows: rotating the element rotates the
   * attractor, and translating the element's point list moves it. The target is cast to
   * AbstractGraphicalElement, so it must be one.
   */
  private void updateAttractor(AbstractModelElement target, AbstractModelElement owner, PropertyChangeEvent event) {
    Attractor attractor = (Attractor)owner;
    AbstractGraphicalElement element = (AbstractGraphicalElement)target;

    if ("Rotation".equals(event.getPropertyName())) {
      // Event values must be Float. The change is applied, not the new angle: going from 30 to 45
      // adds 15 to the attractor's rotation.
      float delta = (Float)event.getNewValue() - (Float)event.getOldValue();
      attractor.setRotation(attractor.getRotation() + delta);
      double x = attractor.getX();
      double y = attractor.getY();
      double[] point = new double[] { x, y};
      // The attractor's position is rotated by the same delta about (0, 0) through
      // Utilities.rotatePoints.
      Utilities.rotatePoints(point, delta, 0, 0);
      attractor.setX(point[0]);
      attractor.setY(point[1]);
    }
    
    if ("pointlist changed".equals(event.getPropertyName())) {
      PointList oldList = (PointList)event.getOldValue();
      PointList newList = (PointList)event.getNewValue();
      // determine whether this is a move by comparing number of points
      // and coordinates   
      if (oldList.size() == newList.size()) {
        // Uses the same move test as updateSlope: equal point counts, and every point from index 1
        // on displaced by at least 0.01.
        boolean move = true;
        PrecisionPoint oldPoint = new PrecisionPoint();
        PrecisionPoint newPoint = new PrecisionPoint();
        // we consider the first point as local center
        for (int i = 1; i < oldList.size(); i++) {
          oldList.getPoint(oldPoint, i);
          newList.getPoint(newPoint, i); 
          if (oldPoint.getDistance(newPoint) < 0.01) {
            move = false;
            break;
          }
        }
        if (move && oldList.size() > 0) {
          oldList.getPoint(oldPoint, 1);
          newList.getPoint(newPoint, 1);
          Dimension diff = oldPoint.getDifference(newPoint);
          attractor.setX(attractor.getX() - diff.preciseWidth());
          attractor.setY(attractor.getY() - diff.preciseHeight());
        }
      }
    }
  }
  
  /**
   * Reacts only to x and y changes. Transitions attached to a moving state are updated, and an
   * initial state pointer is shifted by the same delta. Event values must be Double.
   */
  private void updateStateChartRelation(AbstractModelElement target, AbstractModelElement owner, PropertyChangeEvent event) {
    boolean isX = "x".equals(event.getPropertyName());
    boolean isY = "y".equals(event.getPropertyName());

    if (owner instanceof Transition) {
      if (target instanceof State) {
        State state = (State)target;
        if (isX || isY) {
          Transition transition = (Transition)owner;
          // A copy is edited and then set back, so the transition receives one new point list
          // instead of in-place changes.
          PointList pointList = transition.getPointList().getCopy();
                  
          // For a State, the attached endpoint moves by the state's delta, and interior points
          // stay where they are.
          if (transition.getSource() == state) {
            // translate the start point to keep relative position 
            pointList.getPoint(sourcePoint, 0);
          }
          if (transition.getTarget() == state) {
            // translate the end point to keep relative position
            pointList.getPoint(targetPoint, pointList.size() - 1);
          }

          // Both scratch points are shifted, but only the endpoint that belongs to this state is
          // written back. Example: x going from 100 to 110 gives delta 10, so a start point at (5,
          // 5) becomes (15, 5).
          if (isX) {
            double delta = (Double)event.getNewValue() - (Double)event.getOldValue();
            sourcePoint.setPreciseX(sourcePoint.preciseX() + delta);
            targetPoint.setPreciseX(targetPoint.preciseX() + delta);
          } else {
            double delta = (Double)event.getNewValue() - (Double)event.getOldValue();
            sourcePoint.setPreciseY(sourcePoint.preciseY() + delta);
            targetPoint.setPreciseY(targetPoint.preciseY() + delta);
          }
          
          if (transition.getSource() == state) {
            pointList.setPoint(sourcePoint, 0); 
          }
          if (transition.getTarget() == state) {
            pointList.setPoint(targetPoint, pointList.size() - 1); 
          }

          transition.setPointList(pointList);          
        }
      } else if (target instanceof BaseState) {
        // Reached only for a BaseState that is not a State. Here the endpoint is recomputed from
        // the state's location and the neighbouring point instead of being shifted.
        BaseState state = (BaseState)target;
        if (isX || isY) {
          Transition transition = (Transition)owner;
          PointList pointList = transition.getPointList().getCopy();

          // start from the state location
          sourcePoint.setPreciseLocation(state.getX(), state.getY());
          
          // take the neighbour of the point which is linked to changed element
          if (transition.getSource() == state) {
            // Index 1 is the point after the start, and size() - 2 is the point before the end.
            pointList.getPoint(targetPoint, 1);
          } else if (transition.getTarget() == state) {
            pointList.getPoint(targetPoint, pointList.size() - 2);
          }

          // find adjusting point
          targetPoint.translate(new PrecisionPoint(transition.getX(), transition.getY()));
          // The neighbour was made absolute by adding the transition location, matching the
          // absolute state location in sourcePoint. The adjusted point is then read from
          // sourcePoint and made relative to the transition again.
          StateChartHelper.findConnectablePoint(state, sourcePoint, targetPoint);
          // translate to relative point in case of transition translation
          sourcePoint.translate(new PrecisionPoint(-transition.getX(), -transition.getY()));
          
          // modify transition
          if (transition.getSource() == state) {
            // The same computed point replaces the start or the end, whichever belongs to this
            // state.
            pointList.setPoint(sourcePoint, 0); 
          } else if (transition.getTarget() == state) {
            pointList.setPoint(sourcePoint, pointList.size() - 1); 
          }

          transition.setPointList(pointList);
        }
      }
    } else if (owner instanceof InitialStatePointer) {
      if (isX || isY) {
        // The pointer moves by the same delta as the element, which keeps their offset constant.
        InitialStatePointer pointer = (InitialStatePointer)owner;
        
        if (isX) {
          double delta = (Double)event.getNewValue() - (Double)event.getOldValue();
          pointer.setX(pointer.getX() + delta);
        } else {
          double delta = (Double)event.getNewValue() - (Double)event.getOldValue();
          pointer.setY(pointer.getY() + delta);
        }
      }
    }
  }
  
  /**
   * Keeps a path's start and end base points attached to the connectable elements it joins. Base
   * points are at index 0 and size() - 3, so the point list needs at least three points. The local
   * sourcePoint and targetPoint shadow the static scratch points, which is why those are named in
   * full.
   */
  private void updatePathRelation(AbstractModelElement target, AbstractModelElement owner, PropertyChangeEvent event) {
    boolean isX = "x".equals(event.getPropertyName());
    boolean isY = "y".equals(event.getPropertyName());
    boolean isRotation = "Rotation".equals(event.getPropertyName());
    boolean isWidth = "Width".equals(event.getPropertyName());
    boolean isHeight = "Height".equals(event.getPropertyName());
    
    Path path = (Path)owner;
    PointList pointList = path.getPointList().getCopy();
    Point sourcePoint = pointList.getFirstPoint().getCopy(); 
    Point targetPoint = pointList.getPoint(pointList.size() - 3);
    PrecisionDimension pathLocation = new PrecisionDimension(path.getX(), path.getY());
    Dimension inverseLocation = pathLocation.getNegated();
    
    // A moved node shifts the attached base points by the same delta.
    if (isX || isY) {
      pointList.getPoint(RelationManager.sourcePoint, 0);
      pointList.getPoint(RelationManager.targetPoint, pointList.size() - 3);
      
      if (isX) {
        double delta = (Double)event.getNewValue() - (Double)event.getOldValue();
        RelationManager.sourcePoint.setPreciseX(RelationManager.sourcePoint.preciseX() + delta);
        RelationManager.targetPoint.setPreciseX(RelationManager.targetPoint.preciseX() + delta);        
      }
      if (isY) {
        double delta = (Double)event.getNewValue() - (Double)event.getOldValue();
        RelationManager.sourcePoint.setPreciseY(RelationManager.sourcePoint.preciseY() + delta);
        RelationManager.targetPoint.setPreciseY(RelationManager.targetPoint.preciseY() + delta);
      }

      // A path whose both ends are on the same node has both base points moved.
      if (path.getSource() == target) {
        PathUtilities.translateBasePointTo(0, RelationManager.sourcePoint, pointList);
      }
      if (path.getTarget() == target) {
        PathUtilities.translateBasePointTo(pointList.size() - 3, RelationManager.targetPoint, pointList);
      }
      path.setPointList(pointList);
      
    } else if ("pointlist changed".equals(event.getPropertyName())) {
      // For a reshaped polygon node, the attachment point is re-projected onto the new point list.
      // The path-relative point is made node-relative by adding the path location and subtracting
      // the node location, the nearest point is found, and the result is converted back the
      // opposite way.
      if (target instanceof PolygonNode) {
        PointList oldList = (PointList)event.getOldValue();
        PointList newList = ((PointList)event.getNewValue()).getCopy();
        PolygonNode node = (PolygonNode)target;
        PrecisionDimension nodeLocation = new PrecisionDimension(node.getX(), node.getY());
        Dimension inverseNodeLocation = nodeLocation.getNegated();

        if (path.getSource() == target) {
          sourcePoint.translate(pathLocation);
          sourcePoint.translate(inverseNodeLocation);
          // Afterwards the static sourcePoint is read as the projected point.
          PathHelper.findNearestPoint(newList, 
              RelationManager.sourcePoint, new PrecisionPoint(sourcePoint));
          System.err.println("RelationManager.propertyChange():" + RelationManager.sourcePoint);
          RelationManager.sourcePoint.translate(nodeLocation);
          RelationManager.sourcePoint.translate(inverseLocation);
          PathUtilities.translateBasePointTo(0, RelationManager.sourcePoint, pointList);
        }
        if (path.getTarget() == target) {
          System.err.println("RelationManager.propertyChange():" + targetPoint);
          targetPoint.translate(pathLocation);
          targetPoint.translate(inverseNodeLocation);
          PathHelper.findNearestPoint(newList, 
              RelationManager.targetPoint, new PrecisionPoint(targetPoint));
          RelationManager.targetPoint.translate(inverseLocation);
          RelationManager.targetPoint.translate(nodeLocation);
          System.err.println("RelationManager.propertyChange():" + RelationManager.targetPoint);
          PathUtilities.translateBasePointTo(pointList.size() - 3, RelationManager.targetPoint, pointList);
        }
        path.setPointList(pointList);
        System.err.println("RelationManager.propertyChange():" + path.getSegments().get(0));
      }      
    } else if (isRotation || isWidth || isHeight) {
      // When a rectangle node is rotated or resized, its attachments are re-projected the same way
      // onto the outline from PortGeometry.
      if (target instanceof RectangleNode) {
        RectangleNode node = (RectangleNode)target;
        PrecisionDimension nodeLocation = new PrecisionDimension(node.getX(), node.getY());
        Dimension inverseNodeLocation = nodeLocation.getNegated();

        if (path.getSource() == target) {
          sourcePoint.translate(pathLocation);
          sourcePoint.translate(inverseNodeLocation);
          PathHelper.findNearestPoint(PortGeometry.getOutline(node), 
              RelationManager.sourcePoint, new PrecisionPoint(sourcePoint));
          RelationManager.sourcePoint.translate(nodeLocation);
          RelationManager.sourcePoint.translate(inverseLocation);
          PathUtilities.translateBasePointTo(0, RelationManager.sourcePoint, pointList);
        }
        if (path.getTarget() == target) {
          targetPoint.translate(pathLocation);
          targetPoint.translate(inverseNodeLocation);
          PathHelper.findNearestPoint(PortGeometry.getOutline(node), 
              RelationManager.targetPoint, new PrecisionPoint(targetPoint));
          RelationManager.targetPoint.translate(inverseLocation);
          RelationManager.targetPoint.translate(nodeLocation);
          PathUtilities.translateBasePointTo(pointList.size() - 3, RelationManager.targetPoint, pointList);
        }
        path.setPointList(pointList);
      }      
    }
  }

  /**
   * Holds one pair. The watched element is named target in addRelation but source here, and the
   * element to adjust is the target.
   */
  private class Relation {
    private AbstractModelElement source;
    private AbstractModelElement target;

    Relation(AbstractModelElement source, AbstractModelElement target) {
      this.source = source;
      this.target = target;
    }

    public AbstractModelElement getTarget() {
      return target;
    }

    public AbstractModelElement getSource() {
      return source;
    }
  }
}
