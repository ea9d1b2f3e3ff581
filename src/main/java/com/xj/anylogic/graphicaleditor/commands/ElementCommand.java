/*
 * Base for editor commands bound to one model element, which both epilogues select again in the
 * opened editor after a redo or an undo.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * Базовый класс всех команд редактора, работающих с сущностью {@link AbstractModelElement}
 *   
 */
public abstract class ElementCommand extends  AbstractCommand {
	protected AbstractModelElement element;
	
	
	protected ElementCommand(AbstractContainerElement container, AbstractModelElement element) {
		super(container);
		this.element = element;
	}
	
	public AbstractModelElement getElement() {
		return element;
	}

	/**
	 * The epilogues read this field when they run, so a replaced element is the one that gets
	 * selected.
	 */
	public void setElement(AbstractModelElement element) {
		this.element = element;
	}
	
	/**
	 * Turns on forced selection notification on the viewer, then selects the element. undoEpilogue
	 * does exactly the same.
	 */
	protected void redoEpilogue() {
		ActiveObjectClassEditor editor = getOpenedEditor();
		editor.getViewer().setForcedSelectionNotification(true);
		editor.getViewer().setSelectionToElement(element, true);
		
	}
	
	protected void undoEpilogue() {
		ActiveObjectClassEditor editor = getOpenedEditor();
		editor.getViewer().setForcedSelectionNotification(true);
		editor.getViewer().setSelectionToElement(element, true);
		
	}
}
