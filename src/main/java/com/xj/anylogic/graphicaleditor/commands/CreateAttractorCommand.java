/*
 * Creates an Attractor in the container and attaches it to a target at a position offset from the
 * target's own location. Undo detaches that same instance and redo reattaches it, so execute must
 * run before either. The selection moves to the attractor on redo and back to the target on undo.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.Point;

public class CreateAttractorCommand extends AbstractCommand {
  
  protected Attractor attractor;
  private IAttractable target;
  private Point position;
  
  public CreateAttractorCommand(AbstractContainerElement parent, IAttractable target, Point position) {
    super(parent);
    this.target = target;
    this.position = position;
  }
  
  @Override
  public void execute() {
    attractor = ElementCreator.create(Attractor.class, getContainer());
    // The target must also be an AbstractGraphicalElement, or this cast throws.
    AbstractGraphicalElement graphicalTarget = (AbstractGraphicalElement)target; 
    // The position is stored relative to the target's origin; for example, a click at (150, 80) on
    // a target at (100, 50) gives an attractor at (50, 30).
    attractor.setX(position.preciseX() - graphicalTarget.getX());
    attractor.setY(position.preciseY() - graphicalTarget.getY());
    target.addAttractor(attractor);
  }
  
  @Override
  public void redo() {
    target.addAttractor(attractor);
    super.redo();
  }
  
  @Override
  public void undo() {
    target.removeAttractor(attractor);
    super.undo();
  }

  @Override
  protected void redoEpilogue() {
    getOpenedEditor().getViewer().setSelectionToElement(attractor, true);
  }
  
  @Override
  protected void undoEpilogue() {
    getOpenedEditor().getViewer().setSelectionToElement((AbstractModelElement)target, true);
  }

  public Attractor getAttractor() {
    return attractor;
  }

}
