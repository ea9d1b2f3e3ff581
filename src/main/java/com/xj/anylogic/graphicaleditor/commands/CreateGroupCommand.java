/*
 * Creates a Group at a given location and moves the given elements into it, with one
 * AddToGroupCommand child per element, all inside one workspace transaction. The group's draw mode
 * is derived from the elements' draw modes. Undo first reverses the children and then removes the
 * group; redo restores the group before rerunning the children. This command never combines with
 * another.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ShapeDrawModeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class CreateGroupCommand 
  extends CompoundCommand<AddToGroupCommand> {
  
  private List<AbstractModelElement> elements;
  private Point                      location;
  private CreateCommand              createCommand;
  /**
   * This stays null until execute runs.
   */
  private Group                      createdGroup;

  
  public CreateGroupCommand(AbstractContainerElement parent, 
                            List<AbstractModelElement> elements, 
                            Point location) {
    super(parent, NOT_COMBINABLE);
    this.elements = elements;
    this.location = location;
  }
  
  @Override
  public void execute() {
    boolean isNewTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
    try {
      // The group is created and placed before any child is queued, because each AddToGroupCommand
      // refers to it.
      createCommand = new CreateCommand(getContainer(), Group.class);
      createCommand.execute();   
      createdGroup = (Group) createCommand.getCreatedInstance();
      createdGroup.setX(location.x);
      createdGroup.setY(location.y);
      
      // These flags are OR-ed across all animation-layer elements; other elements do not affect
      // the draw mode.
      boolean group2D = false; // any element is 2D
      boolean group3D = false; // any element is 3D
                        
      for (AbstractModelElement e : elements) {
        if (e instanceof AbstractAnimationLayerElement) {
          ShapeDrawModeEnum drawMode = ModelUtilities.getDrawMode(((AbstractAnimationLayerElement)e));
          group2D = group2D | drawMode.isShowIn2D();
          group3D = group3D | drawMode.isShowIn3D();
        }
        // Every element, whatever its kind, is cast to IGroupable, so each one must implement it.
        AddToGroupCommand cmd = new AddToGroupCommand(getContainer(), createdGroup, (IGroupable) e);
        addCommand(cmd);
      }
      
      // Mode selection works as follows: both flags give SHAPE_DRAW_2D3D, only 3D gives
      // SHAPE_DRAW_3D, and only 2D or neither keeps SHAPE_DRAW_2D. For example, one 2D and one 3D
      // element give SHAPE_DRAW_2D3D, and an empty list gives SHAPE_DRAW_2D.
      ShapeDrawModeEnum drawMode = ShapeDrawModeEnum.SHAPE_DRAW_2D;
      if (group2D && group3D) {
        drawMode = ShapeDrawModeEnum.SHAPE_DRAW_2D3D;
      }
      if (!group2D && group3D) {
        drawMode = ShapeDrawModeEnum.SHAPE_DRAW_3D;
      }
      createdGroup.setDrawMode(drawMode);
      
      // This runs only after all children have been added through addCommand.
      super.execute();
    } finally {
      if (isNewTransaction) {
        AnylogicWorkspace.getWorkspace().endTransaction(); 
      } 
    }
  }
  
  @Override
  public void redo() {
    boolean isNewTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
    try {      
      // The group goes back into the container first, so the children can be added to it again.
      createCommand.redo();
      super.execute();
    } finally {
      if (isNewTransaction) {
        AnylogicWorkspace.getWorkspace().endTransaction(); 
      }      
    }
    // Only the call that opened the transaction changes the selection, so a redo nested in a
    // larger operation leaves the selection alone.
    if (isNewTransaction) {
      getOpenedEditor().getViewer().setSelectionToElement(createdGroup, true);
    }
  }
  
  @Override
  public void undo() { 
    boolean isNewTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
    try {
      // Children are undone before the group is removed, so the elements leave the group while it
      // still exists.
      super.undo();
      createCommand.undo();

    } finally {
      if (isNewTransaction) {
        AnylogicWorkspace.getWorkspace().endTransaction();
      }
    }
    if (isNewTransaction) {
      // This uses CompoundCommand's redo epilogue, which selects the elements of the children,
      // meaning the ungrouped elements.
      super.redoEpilogue();
    }    
  }

  public Group getCreatedInstance() {
    return createdGroup;
  }
  
  @Override
  public boolean isCombinableWithCommand(ICommand another) {
    // This returns false whatever the combine key is, so even a matching name and key never merge
    // group creations.
    return false;
  }
  
}
