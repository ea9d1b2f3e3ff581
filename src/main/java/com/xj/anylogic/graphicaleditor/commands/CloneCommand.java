/*
 * Duplicates the elements targeted by one ElementCommand, or by a CompoundCommand of them, and
 * then runs that command on the clones instead of the originals. The constructor chooses where the
 * clones go. They go to the shared parent when every element may be copied to its parent
 * container, or to each element's own parent when those parents differ. Otherwise they go to the
 * given container. execute gathers the sources plus related elements, clones each one, retargets
 * the wrapped commands, restores relations between the clones and deposits them. It then creates
 * path-related commands. Extra commands run last on execute and redo and first on undo, all inside
 * one workspace transaction.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.edit.PathEditor;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.helpers.CloneHelper;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.util.CloneSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloneCommand extends AbstractCommand implements IHasExtraCommand
{
	/**
	 * Holds the wrapped elements plus the related elements that CloneHelper adds. It is filled
	 * during execute, not in the constructor.
	 */
	private ArrayList<AbstractModelElement> sourceElements;
	/**
	 * Clones in the same order as sourceElements, without any source whose clone failed.
	 */
	private ArrayList<AbstractModelElement> clonedElements;
	private List<ICommand> extraCommands = new ArrayList<ICommand>();
	/**
	 * Maps each source to its clone. Iteration follows HashMap order, not list order.
	 */
	private Map<AbstractModelElement, AbstractModelElement> clonesMap = new HashMap<AbstractModelElement, AbstractModelElement>();
	/**
	 * At most one of these two is set, chosen by the runtime type of the command given to the
	 * constructor.
	 */
	private ElementCommand elementCommand;
	private CompoundCommand<ElementCommand> compoundCommand;
	/**
	 * Receives the clones whenever ownParents is false.
	 */
	private IContainer targetContainer;
	/** Set when the elements go to their parent containers but sit in different ones. */
	private boolean ownParents;
	
	public CloneCommand(AbstractContainerElement container, AbstractCommand aCommand) 
	{
		super(container);
		AbstractModelElement commonParentElement = null;
		if(aCommand instanceof ElementCommand)
		{
			elementCommand = (ElementCommand)aCommand;
			sourceElements = new ArrayList<AbstractModelElement>(1);
			clonedElements = new ArrayList<AbstractModelElement>(1);
			// A single element's parent is used only if CloneHelper allows copying it into its
			// parent container.
			if(CloneHelper.copyToParentContainer(elementCommand.getElement()))
			{
				commonParentElement = elementCommand.getElement().getParent();
			}
		}
		else if(aCommand instanceof CompoundCommand)
		{
			compoundCommand = (CompoundCommand<ElementCommand>)aCommand;
			sourceElements = new ArrayList<AbstractModelElement>();
			clonedElements = new ArrayList<AbstractModelElement>();
			// the parent is used as target only if every element may be copied to its parent container
			for(ElementCommand c : compoundCommand.getCommands())
			{
				AbstractModelElement element = c.getElement();
				if(CloneHelper.copyToParentContainer(element))
				{
					AbstractModelElement elementParent = element.getParent();
					// Elements in different parents are each cloned into their own parent.
					ownParents |= commonParentElement != null && commonParentElement != elementParent;
					commonParentElement = elementParent;
				}
				else
				{
					// A single element that may not go to its parent sends all the clones to the
					// given container.
					commonParentElement = null;
					ownParents = false;
					break;
				}
			}
		}
		// A parent that is not an IContainer also falls back to the given container.
		if(commonParentElement instanceof IContainer)
		{
			targetContainer = (IContainer)commonParentElement;
		}
		else
			targetContainer = container;
	}

	@Override
	public void execute() {
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			if(elementCommand != null)
			{
				sourceElements.add(elementCommand.getElement());
				CloneHelper.addRelatedElements(elementCommand.getElement(), sourceElements);
			}
			else if(compoundCommand != null)
			{
				for(ElementCommand command : compoundCommand.getCommands())
				{
					sourceElements.add(command.getElement());
					CloneHelper.addRelatedElements(command.getElement(), sourceElements);
				}
			}
			for(AbstractModelElement source : sourceElements)
			{
				try {
					// A source that cannot be cloned is skipped silently and gets no entry in
					// clonesMap.
					AbstractModelElement clon = (AbstractModelElement)source.clone();
					clonedElements.add(clon);
					clonesMap.put(source, clon);
				} catch (CloneNotSupportedException e) {}
			}
			if(elementCommand != null)
			{
				// getElement still returns the source here. setElement swaps in its clone before
				// execute, so the wrapped command acts on the copy.
				elementCommand.setElement(clonesMap.get(elementCommand.getElement()));
				elementCommand.execute();
			}
			else if(compoundCommand != null)
			{
				for(ElementCommand command : compoundCommand.getCommands())
				{
					command.setElement(clonesMap.get(command.getElement()));
				}
				compoundCommand.execute();
			}
			// Relations are restored after the wrapped command has run on the clones.
			CloneSupport.restoreClonesRelations(clonesMap);
			// With ownParents, each clone is deposited into its own source's parent one pair at a
			// time. Otherwise the whole map goes into targetContainer at once.
			if(ownParents)
				for(AbstractModelElement source : clonesMap.keySet())
					CloneHelper.deposit((IContainer)source.getParent(), Collections.singletonMap(source, clonesMap.get(source)));
			else
				CloneHelper.deposit(targetContainer, clonesMap);
			CloneSupport.fixElementsToPaste(clonedElements);
			for(AbstractModelElement element : clonesMap.keySet())
			{
				// Each cloned path is wrapped in an EditablePath whose origin is the clone, then
				// handed to PathEditor together with this command.
				if(element instanceof Path)
				{
					EditablePath editablePath = new EditablePath((Path)clonesMap.get(element));
					editablePath.setOrigin(clonesMap.get(element));
					PathEditor.createAdditionalCommands(this, getContainer(), editablePath);
				}
			}
			// Extra commands run last, in the order they were added.
			for(ICommand command : extraCommands)
			{
				command.execute();
			}
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}

	public void redo()
	{
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			// Redo re-adds the existing clones rather than making new ones. It adds only those
			// that CloneHelper.acceptForAdding accepts, using the same container rule as execute.
			for(AbstractModelElement source :clonesMap.keySet())
			{
				if(CloneHelper.acceptForAdding(source, sourceElements))
				{
					(ownParents ? (IContainer)source.getParent() : targetContainer).addModelElement(clonesMap.get(source));
				}
			}
			// The wrapped command still points at the clones, so its redo acts on them.
			if(elementCommand != null)
				elementCommand.redo();
			else if(compoundCommand != null)
				compoundCommand.redo();
			
			for(ICommand command : extraCommands)
			{
				command.redo();
			}
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		// Called after the transaction ends. The overridden redoEpilogue then selects the clones.
		super.redo();
	}
	
	@Override
	protected void redoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElements(clonedElements, true);
	}
	
	public void undo()
	{
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			// Extra commands are undone in reverse order before any clone is removed.
			for(int i = extraCommands.size() - 1; i > -1; i--)
			{
				extraCommands.get(i).undo();
			}
			for(AbstractModelElement element : clonedElements)
			{
				(ownParents ? (IContainer)element.getParent() : targetContainer).removeModelElement(element);
			}
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		super.undo();
	}

	/**
	 * Returns the internal list itself, so it reflects later changes.
	 */
	public Collection<AbstractModelElement> getCreatedInstances()
	{
		return clonedElements;
	}
	
	@Override
	public void addExtraCommand(ICommand extraCommand) {
		extraCommands.add(extraCommand);
	}
}
