/*
 * Converts a fixed list of embedded objects, given at construction, by delegating to
 * ConvertEOsAction.getConvertedElements within the viewer's container, then selects whatever that
 * call returns.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;

import java.util.Collection;
import java.util.List;

/**
 * Action converting the given embedded objects and selecting the result
 * 
 */
public class ConvertEmbeddedObjectsAction extends AbstractViewerAction {

  private List<EmbeddedObject> embeddedObjects;

  public ConvertEmbeddedObjectsAction(FigureCanvasViewer viewer,
                                      List<EmbeddedObject> embeddedObjects,
                                      String label) {
    super(viewer);
    this.embeddedObjects = embeddedObjects;
    setId("com.xj.anylogic.actions.edit.convertembeddedobjects");
    setText(label);
  }

  @Override
  public void run() {
    AbstractContainerElement container = getViewer().getContainerElement();
    // With no container open nothing is converted and the selection is untouched.
    if(container == null) {
      return;
    }

    Collection convertedElements = ConvertEOsAction.getConvertedElements(container, embeddedObjects);

    // A null or empty result leaves the current selection as it was.
    if(convertedElements != null && !convertedElements.isEmpty()) {
      getViewer().setSelectionToElements(convertedElements, true);
    }
  }
}
