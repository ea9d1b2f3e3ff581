/*
 * Gives a shadow-capable element a new shadow, created in the command's container at the drop
 * location. execute creates and attaches it. redo and undo only re-attach or detach that same
 * shadow before calling the base class, and the epilogues select the shadow or the original
 * element.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.Point;

public class CreateShadowCommand extends AbstractCommand {
	protected IShadowable element; 
	protected Shadow shadow;
	protected Point location;
	
	public CreateShadowCommand(AbstractContainerElement owner, IShadowable element, Point location)
	{
		super(owner);
		this.element = element;
		this.location = location;
	}
	
	@Override
	protected void redoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElement(shadow, true);
	}

	@Override
	protected void undoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElement((AbstractModelElement)element, true);
	}

	@Override
	public void execute() {
		// Created once; redo reuses this instance, so getShadow returns the same object after any
		// number of undo and redo steps.
		shadow = ElementCreator.create(Shadow.class, getContainer());
		shadow.setX(location.x);
		shadow.setY(location.y);

		element.addShadow(shadow);
	}

	@Override
	public void redo() {
		element.addShadow(shadow);
		super.redo();
	}

	@Override
	public void undo() {
		element.removeShadow(shadow);
		super.undo();
	}

	public Shadow getShadow() {
		return shadow;
	}
}
