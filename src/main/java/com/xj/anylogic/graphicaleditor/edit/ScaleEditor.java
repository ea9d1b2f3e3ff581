/*
 * Editor with a fixed set of operations: drop and move always, resize and rotate when the editable
 * implements IResizable or IRotatable, and nothing else. createHandles applies the same checks, so
 * each handle matches a supported operation.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.operations.DropOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class ScaleEditor extends GenericEditor {

  public ScaleEditor(AbstractModelElement element, IEditable editable) {
    super(element, editable);
  }

  /*
   * (non-Javadoc)
   * @see com.xj.anylogic.graphicaleditor.edit.GenericEditor#supportsOperation(java.lang.Class)
   */
  public boolean supportsOperation(Class<? extends IOperation> clazz) {
    // No operation is passed on to GenericEditor; any class not listed here returns false.
    if (clazz == DropOperation.class) {
      return true;
    }
    if (clazz == ResizeOperation.class) {
      return super.editable instanceof IResizable;
    }
    if (clazz == RotateOperation.class) {
      return super.editable instanceof IRotatable;
    }
    if (clazz == MoveOperation.class) {
      return true;
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.xj.anylogic.graphicaleditor.edit.GenericEditor#createHandles()
   */
  protected void createHandles() {
    // Clearing first makes repeated calls rebuild the list instead of appending to it.
    handles.clear();
    if (supportsOperation(RotateOperation.class)) {
      handles.add(new RotateHandle(super.editable));
    }
    if (supportsOperation(ResizeOperation.class)) {
      // Only east and west handles are added, so handle-based resizing is horizontal only.
      handles.add(new ResizeHandle(super.editable, ResizeHandle.HANDLE_E));
      handles.add(new ResizeHandle(super.editable, ResizeHandle.HANDLE_W));
    }
    if (supportsOperation(MoveOperation.class) && editable instanceof ICenterable) {
      double[] center = ((ICenterable)editable).getCenterDelta();
      // The center handle appears only when the center delta is exactly zero on both axes; a delta
      // of (0, 0.5) hides it.
      if (center[0] == 0 && center[1] == 0) {
        handles.add(new CenterHandle(super.editable));
      }
    }
  }
}
