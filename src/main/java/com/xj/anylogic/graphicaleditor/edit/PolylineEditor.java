/*
 * Edits a single polyline-like element as a compound editor that holds exactly one
 * element/editable pair, and adds label support on top. When the editable is ILabeled, it offers a
 * label handle and a LabelMoveOperation. Between activate and deactivate it listens to the label's
 * model, so any label property change runs the inherited updater. createPointableEditor passes the
 * same element and editable to a CurveEditor or a PointableEditor, depending on the element's
 * type.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.ILabeled;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

public class PolylineEditor extends CompoundEditor {

  private AbstractModelElement modelElement;
  private IEditable subject;
  private Map<AbstractModelElement, IEditable> childEditors;

  /**
   * The superclass receives a one-entry map built from the same pair that is kept in the fields.
   */
  public PolylineEditor(AbstractModelElement element, IEditable editable) {
    super(singletonMap(element, editable));
    this.modelElement = element;
    this.subject = editable;
    this.childEditors = childEditors;
  }
  
  /**
   * Curve elements get a CurveEditor; every other element gets a plain PointableEditor over the
   * same pair.
   */
  public PointableEditor createPointableEditor() {
    return this.modelElement instanceof Curve ? new CurveEditor(this.modelElement, subject) :
        new PointableEditor(modelElement, subject);
  }

  private static Map<AbstractModelElement, IEditable> singletonMap(AbstractModelElement element, IEditable editable) {
    // Capacity 1 with load factor 1.0 lets the single entry fit without the table growing.
    HashMap<AbstractModelElement, IEditable> map = new HashMap<AbstractModelElement, IEditable>(1, 1.0f);
    map.put(element, editable);
    return map;
  }

  /*
   * (non-Javadoc)
   * @see com.xj.anylogic.graphicaleditor.edit.CompoundEditor#createHandles()
   */
  protected void createHandles() {
    super.createHandles();
    if (supportsOperation(LabelMoveOperation.class)) {
      handles.add(new LabelHandle(subject));
    }
  }

  public boolean supportsOperation(Class<? extends IOperation> clazz) {
    if (clazz == LabelMoveOperation.class) {
      // Label moving is offered only when the editable exposes a label; createHandles and
      // createOperation both rely on this check.
      return subject instanceof ILabeled;
    }
    return super.supportsOperation(clazz);
  }

  @SuppressWarnings("unchecked")
  public <T extends IOperation> T createOperation(Class<T> clazz) {
    if (clazz == LabelMoveOperation.class) {
      return (T)new LabelMoveOperation(subject);
    }
    return super.createOperation(clazz);
  }

  public void activate() {
    super.activate();
    if (subject instanceof ILabeled) {
      EditableLabel label = ((ILabeled)subject).getLabel();
      if (label != null) {
        label.getModel().addPropertyChangeListener(labelListener);
      }
    }
  }

  public void deactivate() {
    if (subject instanceof ILabeled) {
      // The label is looked up again here, so getLabel must return the same label model that
      // activate registered with for the listener to be removed.
      EditableLabel label = ((ILabeled)subject).getLabel();
      if (label != null) {
        label.getModel().removePropertyChangeListener(labelListener);
      }
    }
    super.deactivate();
  }

  /**
   * It ignores which property changed, so any change on the label model refreshes the editor.
   */
  PropertyChangeListener labelListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent event) {
      updater.update();
    }
  };
}
