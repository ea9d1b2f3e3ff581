package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.util.ModifiablePair;
import com.xj.anylogic.util.ObjectUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Команда, выполняющая изменение параметров произвольных элементов, имеющих проперти-сурс и смотрящих
 * за изменением параметров.
 *  
 *
 */
public class MixedPropertyChangeCommand extends AbstractCommand implements ICombinableCommand {

	/**
	 * Keyed by element and property name. This map holds the value before the first recorded
	 * change, and newValues holds the latest one. A pair is in both maps or in neither.
	 */
	private HashMap<ModifiablePair<AbstractModelElement, Object>, Object> oldValues = new HashMap<ModifiablePair<AbstractModelElement, Object>, Object>();
	private HashMap<ModifiablePair<AbstractModelElement, Object>, Object> newValues = new HashMap<ModifiablePair<AbstractModelElement, Object>, Object>();
	/**
	 * A single key reused for lookups, so a removal allocates nothing. It is static, so all
	 * instances share it.
	 */
	private static final ModifiablePair<AbstractModelElement, Object> lookupKey = new ModifiablePair<AbstractModelElement, Object>(null, null);
	/**
	 * Counts startListen calls minus stopListen calls. The listener ignores events while this is
	 * zero or less.
	 */
	private transient int listenerCount;

	public void flush() {
		oldValues.clear();
		newValues.clear();
	}
	
	/**
	 * Проверяет, не соответствует ли свойство устаревшему.
	 * @param str имя свойства
	 * @return true, если да.
	 */
	public static boolean isDepricatedProperty(String str) {
		// The listener never records these properties.
		if (str.equals("Size") || str.equals("bounds"))
			return true;
		return false;
	}
	
	/**
	 * Удаляет свойство из списка изменяемых свойств.
	 * @param element элемент, свойство которого нужно удалить
	 * @param name имя удаляемого свойства
	 */
	public void removeProperty(AbstractModelElement element, String name) {
		new ModifiablePair<AbstractModelElement, Object>(element, name);
		lookupKey.setFirst(element);
		lookupKey.setSecond(name);
		oldValues.remove(lookupKey);
		newValues.remove(lookupKey);
	}
	
	/**
	 * Заменяет все изменяемые элементы указанной команды.
	 * @param old элемент, который активно изменялся
	 * @param newValue новое изменяемое значение этого элемента.
	 */
	public void replaceElement(AbstractModelElement old, AbstractModelElement newValue){
		for (ModifiablePair<AbstractModelElement, Object> keyPair : oldValues.keySet()) {
			if (keyPair.getFirst().equals(old)) {
				keyPair.setFirst(newValue);
			}
		}
		for (ModifiablePair<AbstractModelElement, Object> keyPair : newValues.keySet()) {
			if (keyPair.getFirst().equals(old)) {
				keyPair.setFirst(newValue);
			}
		}
		oldValues = new HashMap<ModifiablePair<AbstractModelElement, Object>, Object>(oldValues);
		newValues = new HashMap<ModifiablePair<AbstractModelElement, Object>, Object>(newValues);
	}
	
	public MixedPropertyChangeCommand(AbstractContainerElement container) {
		super(container);
	}
	
	public void startListen(AbstractModelElement element) {
		element.addPropertyChangeListener(propertyListener);
		// Every startListen needs a matching stopListen. An unmatched start keeps isListening
		// true.
		listenerCount++;
	}
	
	public void stopListen(AbstractModelElement element) {
		
		element.removePropertyChangeListener(propertyListener);
		listenerCount--;
	}
	
	public boolean isListening() {
		return listenerCount > 0;
	}
	
	@Override
	public void execute() {
		setValues(newValues);
	}

	/** Sets each (element, property) pair's value, all inside one workspace transaction. */
	private void setValues(Map<ModifiablePair<AbstractModelElement, Object>, Object> values) {
		boolean inTransaction = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			for (Map.Entry<ModifiablePair<AbstractModelElement, Object>, Object> entry : values.entrySet()) {
				AbstractModelElement elem =  entry.getKey().getFirst();
				IPropertySource ps = elem.getAdapter(IPropertySource.class);
				if (ps != null) {
					//try to set the value as is, then in its string form
					try {
						ps.setPropertyValue(entry.getKey().getSecond(), entry.getValue());
						continue;
					} 
					catch (ClassCastException ex) {
						
					}
					// A non-null value is set a second time as a string only when the first set
					// failed. A ClassCastException from either attempt is ignored.
					if (entry.getValue() != null)
						try {
							ps.setPropertyValue(entry.getKey().getSecond(), entry.getValue().toString());
						} 
						catch (ClassCastException ex) {
							
						}
				}
			}
		}
		finally {
			if (inTransaction)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}
	
	@Override
	public void redo() {
		execute();
		super.redo();
	}

	@Override
	public void undo() {
		// Restores the values recorded before the first change, using the same two-step set as
		// execute.
		setValues(oldValues);
		super.undo();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void combineWithCommand(ICommand combine) {
		if (combine == null || !(combine instanceof MixedPropertyChangeCommand))
			return;
		MixedPropertyChangeCommand cmd2 = (MixedPropertyChangeCommand)combine;
		
		// The argument's old values replace ours. Our new values are kept, and the argument's are
		// added only for pairs we lack. Example: ours x 2→3 and the argument's x 1→2 give x 1→3.
		for (ModifiablePair<AbstractModelElement, Object> pair : cmd2.oldValues.keySet()) {
			oldValues.put(pair, cmd2.oldValues.get(pair));
			if (!newValues.containsKey(pair))
				newValues.put(pair, cmd2.newValues.get(pair));
				
		}
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public boolean isCombinableWithCommand(ICommand combine) {
		if (combine == null || !(combine instanceof MixedPropertyChangeCommand))
			return false;
		// Any two property commands can be combined.
		return true;

	}
	
	private PropertyChangeListener propertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (! isListening())
				return;
			String propName = evt.getPropertyName();
			if (isDepricatedProperty(propName))
				return;
			ModifiablePair<AbstractModelElement, Object> pair = new ModifiablePair<AbstractModelElement, Object>((AbstractModelElement) evt.getSource(), propName);
			
			// Only the first old value per pair is kept, so changes 1→2→3 are recorded as 1→3.
			if (!oldValues.containsKey(pair))
				oldValues.put(pair, evt.getOldValue());
			newValues.put(pair, evt.getNewValue());
			
			// A change back to the original value drops the pair. So 1→2→1 leaves nothing to undo,
			// and isEmpty can become true.
			if (ObjectUtils.equals(oldValues.get(pair), evt.getNewValue())) {
				oldValues.remove(pair);
				newValues.remove(pair);
			}
		}
	};

	public void executeInStack() {
		AnylogicWorkspace.getCommandStack().execute(this);
	}

	public boolean isEmpty() {
		return newValues.isEmpty() && oldValues.isEmpty();
	}

}
