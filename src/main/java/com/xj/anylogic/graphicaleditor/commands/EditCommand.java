/*
 * Runs a base edit together with an optional property-change command and extra commands that
 * EditHelper gathers for the edited elements, all inside one workspace transaction. execute
 * collects the extras, then runs the base command, then the property command, then each extra in
 * list order. undo runs the same steps in reverse, and redo replays them without gathering extras
 * again. Two edits can be merged into one undo step only when neither holds extra commands and the
 * base commands agree to merge.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.helpers.EditHelper;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Команда для редактирования элемента в контексте редактора класса: может включать, кроме 
 * собственно модификации, дополнительные модификации.
 *  
 */
public class EditCommand extends AbstractCommand implements ICombinableCommand, IHasExtraCommand {
	private AbstractCommand baseCommand;
	/**
	 * Optional: may be null, and every use checks for null first.
	 */
	private MixedPropertyChangeCommand propertyCommand; //изменения был с помощью PropertySource (в дополнение к базовой команде)
	/**
	 * Filled both by addExtraCommand and by execute through EditHelper.
	 */
	private List<ICommand> extraCommands = new ArrayList<ICommand>(); //дополнительные подкоманды (не только этим классом указанные)


	public void addExtraCommand(ICommand c) {
		extraCommands.add(c);
	}
	
	public AbstractCommand getBaseCommand() {
		return baseCommand;
	}
	
	public EditCommand(AbstractContainerElement container, AbstractCommand baseCommand, MixedPropertyChangeCommand changePropertyCommand) {
		super(container);
		this.baseCommand = baseCommand;
		this.propertyCommand = changePropertyCommand;
	}
	
	@Override
	public void execute() {
		// The transaction is ended only when acquireTransaction returned true for this call.
		boolean inTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			// Extras are gathered at execute time only. redo reuses the list built here.
			if (baseCommand instanceof ElementCommand) 
				EditHelper.addEditExtraCommands(((ElementCommand)baseCommand).getElement(), extraCommands);
			else if (baseCommand instanceof CompoundCommand) {
				// Assumes every subcommand of a compound base is an ElementCommand; any other type
				// fails this cast.
				for (ElementCommand cmd : (Collection<ElementCommand>)((CompoundCommand)baseCommand).getCommands()) 
					EditHelper.addEditExtraCommands(cmd.getElement(), extraCommands);
			}
			baseCommand.execute();
			if (propertyCommand != null)
				propertyCommand.execute();
			for (ICommand cmd : extraCommands) 
				cmd.execute();
		}
		finally {
			if (inTransaction)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}
	
	@Override
	public void redo() {
		boolean inTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			baseCommand.redo();
			if (propertyCommand != null)
				propertyCommand.redo();
			for (ICommand cmd : extraCommands) 
				cmd.redo();
		}
		finally {
			if (inTransaction)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		// The selection epilogue runs only after the transaction this call acquired has been
		// closed.
		if (inTransaction)
			baseCommand.redoEpilogue();
	}

	@Override
	public void undo() {
		boolean inTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			// Undoes extras from last to first, then the property change, then the base, which
			// mirrors the order of execute.
			for (int i=extraCommands.size() -1; i > -1; i--) 
				extraCommands.get(i).undo();
			
			if (propertyCommand != null)
				propertyCommand.undo();
			baseCommand.undo();
		}
		finally {
			if (inTransaction)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		if (inTransaction) 
			baseCommand.undoEpilogue();
	}
	
	public void combineWithCommand(ICommand combine) {
		if (combine == null || !(combine instanceof EditCommand))
			return;
		AbstractCommand base2 = ((EditCommand)combine).baseCommand;
		((ICombinableCommand)baseCommand).combineWithCommand(base2);
		MixedPropertyChangeCommand cmd2 = ((EditCommand)combine).propertyCommand;
		
		// With no property command of its own, this edit simply adopts the other edit's one, which
		// may also be null.
		if (propertyCommand == null)
			propertyCommand = cmd2;
		else
			propertyCommand.combineWithCommand(cmd2);
	}
	
	
	public boolean isCombinableWithCommand(ICommand combine) {
		if (combine == null || !(combine instanceof EditCommand))
			return false;
		// Extras on either side block merging, so extra changes are never folded into another
		// step.
		if (extraCommands.size() > 0) //не соединяем, если есть дополнительные команды
			return false;
		
		EditCommand ecCombine = (EditCommand)combine;
			
		AbstractCommand base2 = ecCombine.baseCommand;

		return baseCommand instanceof ICombinableCommand && 
			ecCombine.extraCommands.size() == 0 && 
			((ICombinableCommand)baseCommand).isCombinableWithCommand(base2);
	}
	
	
	@Override
	public String getCommandName() {
		return baseCommand.getCommandName();
	}

	@Override
	protected void setCommandName(String str) {
		baseCommand.setCommandName(str);
	}

	
	@Override
	public boolean isEmpty() {
		// Extra commands are not counted, so an edit holding only extras still reports empty.
		return baseCommand.isEmpty() && (propertyCommand == null || propertyCommand.isEmpty());
	}


}
