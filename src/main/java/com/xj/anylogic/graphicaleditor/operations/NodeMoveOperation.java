/*
 * Moves a rectangle node like MoveOperation; the single-element constructor casts the editable to
 * EditableRectangleNode, and finish connects that node with an empty set, doing nothing for a
 * selection where node stays null.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleNode;

import java.util.Collection;
import java.util.Collections;

public class NodeMoveOperation extends MoveOperation {
   public NodeMoveOperation(IEditable editable) {
      super(editable);
      this.node = (EditableRectangleNode)editable;
   }

   public NodeMoveOperation(Collection<IEditable> editables) {
      super(editables);
   }

   private EditableRectangleNode node;

   public void finish() {
      if (this.node != null) {
         this.node.connect(Collections.EMPTY_SET);
      }
   }
}
