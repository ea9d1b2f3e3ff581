package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;

/**
 * Команды, реализующие этот интерфейс, могут быть склеены в одну команду.
 *  
 */
public interface ICombinableCommand extends ICommand {
	
	/**
	 * Проверяет, можно ли склеить с данной команду в одну.
	 * Критерии "склеиваемости" - на усмотрение конкретного класса.
	 * @param command команда-аргумент. 
	 * @return true, если можно, иначе false.
	 */	
	public boolean isCombinableWithCommand(ICommand command);
	
	/**
	 * Комбинирует с нынешней командой команду-аргумент.
	 * @param command команда-аргумент. 
	 */
	public void combineWithCommand(ICommand command);
}
