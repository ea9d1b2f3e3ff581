/*
 * Editor that offers rotation in the XZ plane, plus a label handle when that operation is
 * supported. For 3D lights, the rotate handle and RotateXZOperation are offered only for spot and
 * directional lights; every other element always gets them. While active, it listens to its
 * element and rebuilds the handles when the light type changes, so the handle set keeps matching
 * supportsOperation.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateXZHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateXZOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.LightTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class RotatableXZEditor extends GenericEditor {

  private AbstractModelElement modelElement;

  public RotatableXZEditor(AbstractModelElement element, IEditable editable) {
    super(element, editable);
    this.modelElement = element;
  }

  /*
   * (non-Javadoc)
   * @see com.xj.anylogic.graphicaleditor.edit.GenericEditor#createHandles()
   */
  protected void createHandles() {
    // This light-type test is the same as the one in supportsOperation, so the handles and the
    // supported operations agree.
    if (modelElement instanceof Light3D) {
      LightTypeEnum type = ModelUtilities.getLightType((Light3D)modelElement);
      if (type == LightTypeEnum.spot || type == LightTypeEnum.directional) {
        handles.add(new RotateXZHandle(editable));
      }
    } else {
      handles.add(new RotateXZHandle(editable));
    }
    if (supportsOperation(LabelMoveOperation.class)) {
      handles.add(new LabelHandle(editable));
    }
  }

  public void activate() {
    super.activate();
    // The listener is added after super.activate and removed after super.deactivate, so it is
    // registered only while the editor is active.
    modelElement.addPropertyChangeListener(lightTypeListener);
  }
  
  public void deactivate() {
    super.deactivate();
    modelElement.removePropertyChangeListener(lightTypeListener);
  }

  /**
   * Other operation classes, including LabelMoveOperation, are left to GenericEditor.
   */
  public boolean supportsOperation(Class<? extends IOperation> clazz) {
    if (clazz == RotateXZOperation.class) {
      if (modelElement instanceof Light3D) {
        LightTypeEnum type = ModelUtilities.getLightType((Light3D)modelElement);
        if (type == LightTypeEnum.spot || type == LightTypeEnum.directional) {
          return true;
        } else {
          return false;
        }
      } else {
        return true;
      }
    }
    return super.supportsOperation(clazz);
  }
  
  private PropertyChangeListener lightTypeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent event) {
      // The && binds inside the parentheses, so "Light Type" counts only when the source is a
      // Light3D, while "Light Predefined Type" triggers a rebuild from any source.
      if ((event.getSource() instanceof Light3D && "Light Type".equals(event.getPropertyName()))
          || "Light Predefined Type".equals(event.getPropertyName())) 
      {
        recreateHandles();
      }
    }
  };
}
