/*
 * Converts selected lines, polylines and rectangles into network elements. run gathers acceptable
 * elements, descending into groups, and searches each directly selected group for edge points that
 * lie on or near one of the group's rectangles. The lines and rectangles found there are taken out
 * of the individual set and passed as a single map to a ConvertToNetworkCommand. Every remaining
 * element gets its own ConvertToNetworkElementCommand, and all commands run as one compound
 * command whose undo epilogue restores the original selection.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.commands.AbstractCompaundCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.AbstractConvertCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertHelper;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToNetworkCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToNetworkElementCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

/**
 * Action for convert shape to network element (Edge or Node)
 * 
 */
public class ConvertToNetworkElementsAction extends AbstractConvertAction {

  /**
   * Unlike the no-viewer constructor, this one sets enablement from the viewer straight away.
   */
  public ConvertToNetworkElementsAction(FigureCanvasViewer viewer) {
    super(viewer);
    setText(UiStrings.CONVERT_TO_NETWORK_ELEMENTS);
    setId("com.xj.anylogic.actions.edit.converttonetworkselements");
    setEnabled(viewer);
  }

  public ConvertToNetworkElementsAction() {
    super();
    setId("com.xj.anylogic.actions.edit.converttonetworkselements");
    setText(UiStrings.CONVERT_TO_NETWORK_ELEMENTS);
  }

  @Override
  protected AbstractConvertCommand createCommand(AbstractContainerElement container,
                                                 AbstractModelElement element) {
    // Builds the same per-element command that addCommands creates for elements outside a detected
    // network.
    return new ConvertToNetworkElementCommand(container, element);
  }

  @Override
  public void run() {

    final ArrayList<AbstractModelElement> selectedElements = new ArrayList<AbstractModelElement>(
                                                                                                 getViewer()
                                                                                                         .getSelectedElements());
    final ArrayList<AbstractModelElement> redoSelection = new ArrayList<AbstractModelElement>();
    ArrayList<AbstractModelElement> elements = new ArrayList<AbstractModelElement>();
    findElements(selectedElements, elements);

    // The set removes duplicates from the collected list and allows network members to be removed
    // by identity.
    Set<AbstractModelElement> set = new HashSet<AbstractModelElement>(elements);
    Map<Pair<BaseLine, Integer>, AbstractShape> edgeMap = new HashMap<Pair<BaseLine, Integer>, AbstractShape>();

    // if network found then exclude elements in the network from set
    for(AbstractModelElement element : getViewer().getSelectedElements()) {
      if(element instanceof Group) {
        findNetwork((Group) element, edgeMap);
      }
    }

    // Both the line and the rectangle of every matched point are removed, so a line with even one
    // point touching a rectangle is converted only through the network command. Each mapping is
    // also printed to standard error.
    for(Pair<BaseLine, Integer> p : edgeMap.keySet()) {
      set.remove(p.getFirst());
      set.remove(edgeMap.get(p));
      System.err.println(String.format("ConvertToNetworkElementsAction.run(): (%s, %s) -> %s",
                                       p.getFirst(), p.getSecond(), edgeMap.get(p)));
    }

    AbstractCompaundCommand compaundCommand = new AbstractCompaundCommand<AbstractCommand>(getViewer()
                                                                                                   .getContainerElement()) {

      @Override
      protected void redoEpilogue() {
        ConvertToNetworkElementsAction.this.getViewer().setSelectionToElements(redoSelection, true);
      }

      @Override
      protected void undoEpilogue() {
        ConvertToNetworkElementsAction.this.getViewer().setSelectionToElements(selectedElements, true);
      }
    };

    // addCommands places the network command first, ahead of the per-element commands.
    addCommands(set, edgeMap, compaundCommand);

    compaundCommand.executeInStack(getText());
  }

  /**
   * @param set
   * @param edgeMap
   * @param compaundCommand
   */
  protected void addCommands(Set<AbstractModelElement> set,
                             Map<Pair<BaseLine, Integer>, AbstractShape> edgeMap,
                             AbstractCompaundCommand<AbstractCommand> compaundCommand) {

    // The network command is added even when no network was found, in which case it receives an
    // empty map.
    compaundCommand.addCommand(new ConvertToNetworkCommand(getViewer().getContainerElement(),
                                                           edgeMap));

    for(AbstractModelElement element : set) {
      compaundCommand.addCommand(new ConvertToNetworkElementCommand(getViewer().getContainerElement(),
                                                                    element));
    }
  }

  /**
   * Maps each line point lying in a rectangle of the group (expanded by 2) to that rectangle.
   * 
   * @param network
   * @param edgeMap
   */
  protected void findNetwork(Group network,
                             Map<Pair<BaseLine, Integer>, AbstractShape> edgeMap) {

    // Only direct children of the group are classified, so shapes inside nested groups take no
    // part in this network.
    List<Rectangle> nodes = new ArrayList<Rectangle>();
    List<BaseLine> edges = new ArrayList<BaseLine>();

    for(AbstractModelElement element : network.getChildren()) {
      if(element instanceof Rectangle) {
        nodes.add((Rectangle) element);
      }
      if(element instanceof BaseLine) {
        edges.add((BaseLine) element);
      }
    }

    // These two objects are reused for every point and node test instead of being allocated inside
    // the loops.
    PrecisionPoint precisionPoint = new PrecisionPoint();
    PrecisionRectangle precisionBounds = new PrecisionRectangle();

    for(BaseLine edge : edges) {

      PointList pl = ConvertHelper.getPointList(edge);
      for(int i = 0; i < pl.size(); i++) {
        pl.getPoint(precisionPoint, i);
        // Each point is offset by the edge's position so it can be compared with node bounds built
        // from the node's x and y.
        precisionPoint.translate(edge.getX(), edge.getY());
        for(Rectangle node : nodes) {
          precisionBounds.setPreciseBounds(node.getX(),
                                           node.getY(),
                                           node.getWidth(),
                                           node.getHeight());
          // Growing every side by 2 lets points just outside a rectangle still count; a node at x
          // 100 with width 40 widens horizontally from 100–140 to 98–142.
          precisionBounds.expand(2, 2);
          if(precisionBounds.contains(precisionPoint)) {
            // When a point lies in several expanded rectangles, each later match overwrites the
            // earlier one for the same key, so the last matching rectangle in child order wins.
            edgeMap.put(new Pair<BaseLine, Integer>(edge, i), node);
          }
        }

      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.xj.anylogic.actions.convert.AbstractConvertAction#isAcceptable(com.xj.anylogic .objectmodel.elements.AbstractModelElement)
   */
  @Override
  protected boolean isAcceptable(AbstractModelElement element) {

    // Unlike the base default this accepts plain lines and rejects ovals, while rectangles are
    // kept so they can become nodes.
    if ((element instanceof Polyline) ||
        (element instanceof Line) ||
        (element instanceof Rectangle)) {
      return true;
    }

    return false;
  }

}
