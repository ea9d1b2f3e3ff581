/*
 * Creates a model element, or adopts a given one, optionally configures it through an
 * ElementCommand, adds it to the container, and then runs extra commands for it. Undo reverses
 * these steps, and redo re-adds the same instance. Each operation runs inside a workspace
 * transaction that it ends only if it opened it, so the command can nest inside a larger
 * transaction.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.helpers.CreateHelper;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Command for creation of elements.
 *
 */
public class CreateCommand extends AbstractCommand implements IHasExtraCommand {
  
  private Class<? extends AbstractModelElement> elementClass;
  /**
   * When the constructor supplies this, execute skips creation and adds that instance instead.
   */
  private AbstractModelElement createdElement;
  private ElementFactory elementFactory;
  private ElementCommand elementCommand;
  /**
   * These hold the caller-supplied commands followed by those from CreateHelper; they run in this
   * order and are undone in reverse.
   */
  private List<ICommand> extraCommands = new ArrayList<ICommand>();

  public CreateCommand(AbstractContainerElement target, Class<? extends AbstractModelElement> elementClass) {
    super(target);
    this.elementClass = elementClass;
  }
  
  public CreateCommand(AbstractContainerElement target, Class<? extends AbstractModelElement> elementClass, ElementCommand elementCommand) {
    this(target,elementClass);
    this.elementCommand = elementCommand;
  }
  
  public CreateCommand(AbstractContainerElement target, Class<? extends AbstractModelElement> elementClass, ElementFactory factory, ElementCommand elementAction) {
    this(target,elementClass,elementAction);
    this.elementFactory = factory;
  }

  public CreateCommand(AbstractContainerElement target, AbstractModelElement element, ElementCommand elementAction) {
    this(target, element.getClass(),elementAction);
    this.createdElement = element;
  }

  @Override
  public void addExtraCommand(ICommand command) {
    extraCommands.add(command);
  }
  
  @Override
  public void execute() {
    // Only a call that received true ends the transaction, so a call running inside an enclosing
    // transaction leaves the ending to the owner.
    boolean isNewTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
    try {
      if (createdElement == null) {
        // A factory, when set, takes precedence over ElementCreator.
        if (elementFactory != null) {
          createdElement = elementFactory.create(elementClass, getContainer());
        } else {
          createdElement = ElementCreator.create(elementClass, getContainer());
        }
      }
      // If creation yields null, nothing is added, and redo and undo do nothing either.
      if (createdElement != null) {
        // The element command configures the element before it joins the container.
        if (elementCommand != null) {
          elementCommand.setElement(createdElement);
          elementCommand.execute();
        }
        getContainer().addModelElement(createdElement);
        // Helper commands are appended on each execute and run together with any commands added
        // earlier through addExtraCommand.
        extraCommands.addAll(CreateHelper.createAdditionalCommands(createdElement));
        for (ICommand c : extraCommands) {
          c.execute();
        }
      }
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
      if (createdElement != null) {
        getContainer().addModelElement(createdElement);
        for (ICommand c : extraCommands) {
          c.redo();
        }
      }      
    } finally {
      if (isNewTransaction) {
        AnylogicWorkspace.getWorkspace().endTransaction();
      }
    }
    // The superclass step runs only after the transaction has been closed.
    super.redo();
  }
  
  @Override
  public void undo() {
    boolean isNewTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
    try {
      if (createdElement != null) {
        // Undo runs in reverse of execution order, so the last extra command is undone first.
        for (int i = extraCommands.size()-1; i > -1; i--) {
          extraCommands.get(i).undo(); 
        }
        // The element is removed from its current parent when that parent is a container, which
        // may differ from this command's container; otherwise it falls back to the container.
        AbstractModelElement parent = createdElement.getParent(); 
        if (parent instanceof IContainer) {
          ((IContainer) parent).removeModelElement(createdElement);
        } else {
          getContainer().removeModelElement(createdElement);
        }        
      } // else do nothing
    } finally {
      if (isNewTransaction) {
        AnylogicWorkspace.getWorkspace().endTransaction();
      }
    }
    super.undo();
  }
  
  
  /**
   * Returns created instance of class-to-create.
   * @return subclass of {@link AbstractModelElement}
   */
  public AbstractModelElement getCreatedInstance() {
    return createdElement;
  }
  
  @Override
  protected void redoEpilogue() {
    getOpenedEditor().getViewer().setSelectionToElement(createdElement, true);
  }

  /**
   * This takes effect only if set before execute creates the element.
   */
  public void setElementFactory(ElementFactory elementFactory) {
    this.elementFactory = elementFactory;
  }

}
