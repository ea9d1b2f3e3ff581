/*
 * Base for alignment actions: it listens to a viewer's selection and keeps the selected model
 * elements and the viewer's container for subclasses to read in run. The action is enabled only
 * while the selection holds at least two model elements and nothing else, with no connections.
 * setViewer moves the listener from the old viewer to the new one, caches the container, and
 * checks the current selection at once, so the enabled state matches the viewer from the moment it
 * is attached.
 */
package com.xj.anylogic.actions.align;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class AbstractAlignAction extends AbstractViewerAction implements ISelectionChangedListener {

  /**
   * Shared by subclasses to load their toolbar icons from this plugin's bundle.
   */
  protected ImageManager         im = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

  /**
   * Replaced by a new set on every structured selection event, so duplicate selection entries
   * count once toward the two-element minimum.
   */
  protected Collection<AbstractModelElement> elements;
  protected AbstractContainerElement                container;

  /**
   * Creates the action without a viewer; setViewer should be called afterwards.
   */
  protected AbstractAlignAction() {
  }

  protected AbstractAlignAction(FigureCanvasViewer viewer) {
    // With this constructor setViewer runs after super(viewer), so getViewer() is already set and
    // the listener is removed and then added again on the same viewer.
    super(viewer);
    setViewer(viewer);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.xj.anylogic.actions.AbstractViewerAction#setViewer(com.xj.anylogic.
   * graphicaleditor .FigureCanvasViewer)
   */
  @Override
  public void setViewer(FigureCanvasViewer viewer) {
    // Detaching first stops the previous viewer's selection events from changing this action's
    // enabled state.
    if (getViewer() != null) {
      getViewer().removeSelectionChangedListener(this);
    }

    super.setViewer(viewer);

    getViewer().addSelectionChangedListener(this);

    container = getViewer().getContainerElement();
    // A synthesized event sets elements and the enabled state from the viewer's current selection
    // without waiting for the user to change it.
    selectionChanged(new SelectionChangedEvent(viewer, viewer.getSelection()));
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.
   * eclipse.jface.viewers.SelectionChangedEvent)
   */
  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    boolean enalbed = false;

    if (event.getSelection() instanceof StructuredSelection) {
      StructuredSelection selection = (StructuredSelection) event.getSelection();

      elements = new HashSet<AbstractModelElement>();

      boolean ok = true;

      for (Object o : selection.toList()) {
        // One entry that is not a model element, or that is a connection, disables the action even
        // if the other entries are valid; for example, two rectangles plus a connection leave it
        // disabled.
        if (!(o instanceof AbstractModelElement) || (o instanceof IConnection)) {
          ok = false;
          break;
        } else {
          AbstractModelElement element = (AbstractModelElement) o;
          elements.add(element);
        }
      }

      // A single selected element leaves the action disabled; a selection that is not structured
      // also disables it and leaves elements as it was.
      if (ok && elements.size() > 1) {
        enalbed = true;
      }
    }

    setEnabled(enalbed);
  }

}
