/*
 * Groups element commands that act under one parent container, and after each undo or redo it
 * selects, in the open editor's viewer, the elements those commands touched. Two compound commands
 * can be merged when they share a command name and a combine key other than NOT_COMBINABLE.
 * Merging pairs their children by index and lets each child absorb its counterpart.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.HashSet;
import java.util.Set;

public class CompoundCommand<T extends ElementCommand> 
  extends AbstractCompaundCommand<T> implements ICombinableCommand {
  /**
   * Combine key meaning that the command is never combined with another one.
   */
  public static final int NOT_COMBINABLE = -1;
  
  /**
   * Two compounds combine only when their keys are equal and this one's key is not NOT_COMBINABLE,
   * which means the other's is not either.
   */
  private int combineKey;
    
  public CompoundCommand(AbstractContainerElement parent, int combineKey) {
    super(parent);
    this.combineKey = combineKey;
  }
  
  @Override
  protected void redoEpilogue() {
    selectParticipatedElements(getOpenedEditor().getViewer());
  }
  
  @Override
  protected void undoEpilogue() {
    selectParticipatedElements(getOpenedEditor().getViewer());
  }  
  
  public void selectParticipatedElements(FigureCanvasViewer viewer) {
    // A set is used so that several children editing the same element select it once; for example,
    // three children on two elements select two.
    Set<AbstractModelElement> elementList = new HashSet<AbstractModelElement>(commands.size());
    for (ICommand command : commands) {
      if (command instanceof ElementCommand) {
        elementList.add(((ElementCommand)command).getElement());
      }
    }
    
    // Having no ElementCommand children clears the selection instead of passing an empty
    // collection.
    if (elementList.size() == 0) {
      viewer.setSelectionEmpty(true);
    } else {
      viewer.setSelectionToElements(elementList, true);
    }
    
  } 
  
  @Override
  public void combineWithCommand(ICommand another) {
    // Children are paired by position, so another must be a CompoundCommand with at least as many
    // children as this one, and every child here must be an ICombinableCommand; otherwise a cast
    // or index exception follows.
    CompoundCommand<?> command = (CompoundCommand<?>)another;
    for (int i = 0; i < commands.size(); i++) {
      ((ICombinableCommand)commands.get(i)).combineWithCommand(command.commands.get(i));
    }
  }

  @Override
  public boolean isCombinableWithCommand(ICommand another) {
    if (another != null && another instanceof CompoundCommand<?> && getCommandName().equals(another.getCommandName())) {
      CompoundCommand<?> command = (CompoundCommand<?>)another;
      // For example, keys 5 and 5 combine, while keys -1 and -1 never do.
      if (combineKey != NOT_COMBINABLE && combineKey == command.combineKey) {
        return true;
      }
    }
    return false;
  }
}
