/*
 * Base for actions that convert selected shapes into other elements. run walks the viewer's
 * selection, descending into groups, and keeps the elements that isAcceptable admits. It builds
 * one subclass command per element through createCommand and executes them all as one compound
 * command. After execution it selects the elements the commands created; the compound command's
 * redo epilogue reselects them, and its undo epilogue restores the original selection. Every
 * selection change routes through setEnabled(viewer), which in this base always enables the
 * action.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractCompaundCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.AbstractConvertCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public abstract class AbstractConvertAction extends AbstractViewerAction implements
        ISelectionChangedListener {

  public AbstractConvertAction(FigureCanvasViewer viewer) {
    super(viewer);
  }

  public AbstractConvertAction() {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(
   * org.eclipse.jface.viewers.SelectionChangedEvent)
   */
  @Override
  public void selectionChanged(SelectionChangedEvent event) {

    // Subclasses can override setEnabled(viewer) to make enablement depend on the viewer; this
    // listener only forwards to it.
    setEnabled(getViewer());
  }

  public void setEnabled(FigureCanvasViewer viewer) {
    setEnabled(true);
  }

  /**
   * Depth-first and pre-order: each element is tested before its group children are searched, so a
   * group's accepted children follow any accepted element listed before the group.
   */
  protected void findElements(Collection<AbstractModelElement> source,
          List<AbstractModelElement> target) {
    for (AbstractModelElement element : source) {
      if (isAcceptable(element)) {
        target.add(element);
      }
      if (element instanceof Group) {
        findElements(((Group) element).getChildren(), target);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.xj.anylogic.actions.AbstractViewerAction#run()
   */
  @Override
  public void run() {
    // The selection is copied before any command runs, so the undo epilogue can restore it after
    // conversion has changed the viewer's selection.
    final ArrayList<AbstractModelElement> selectedElements = new ArrayList<AbstractModelElement>(
                                                                                                 getViewer()
                                                                                                         .getSelectedElements());
    final ArrayList<AbstractModelElement> elements = new ArrayList<AbstractModelElement>();
    // The set is still empty when the compound command is built and is filled only after
    // executeInStack returns; the redo epilogue reads it at redo time, so it sees the filled set.
    final Set<AbstractModelElement> createdElements = new HashSet<AbstractModelElement>();

    findElements(selectedElements, elements);

    final AbstractContainerElement containerElement = getViewer().getContainerElement();
    AbstractCompaundCommand compaundCommand = new AbstractCompaundCommand<AbstractConvertCommand>(
                                                                                                  containerElement) {

      @Override
      protected void redoEpilogue() {
        AbstractConvertAction.this.getViewer().setSelectionToElements(createdElements, true);
      }

      @Override
      protected void undoEpilogue() {
        AbstractConvertAction.this.getViewer().setSelectionToElements(selectedElements, true);
      }
    };

    // With no accepted elements the compound command has no child commands but is still executed.
    for (AbstractModelElement element : elements) {
      compaundCommand.addCommand(createCommand(containerElement, element));
    }

    compaundCommand.executeInStack(getText());

    // Created instances are read after execution; a command with no created instance is skipped,
    // so null never reaches the selection.
    for (AbstractConvertCommand command : (Collection<AbstractConvertCommand>) compaundCommand.getCommands()) {
      if (command.getCreatedInstance() != null) {
        createdElements.add(command.getCreatedInstance());
      }
    }

    getViewer().setSelectionToElements(createdElements, true);
  }

  /**
   * Package-private, so only actions in this package can supply conversion commands.
   */
  abstract AbstractConvertCommand createCommand(AbstractContainerElement container,
          AbstractModelElement element);

  /**
   * @param element
   * @return whether the element is converted by this action
   */
  protected boolean isAcceptable(AbstractModelElement element) {
    // The default accepts polylines, ovals and rectangles; subclasses narrow or widen this set.
    if ((element instanceof Polyline) || (element instanceof Oval) || (element instanceof Rectangle)) {
      return true;
    }
    return false;
  }
}
