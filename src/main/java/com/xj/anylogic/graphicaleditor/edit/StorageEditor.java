/*
 * Gives a storage element handles and a resize operation that depend on its storage type. It adds
 * the inherited handles plus a left StorageHandle, and a right StorageHandle for every type except
 * oneAisle. While the editor is active, a listener rebuilds the handles when the Storage Type
 * property changes. A request for StorageAreaResizeOperation gets the variant that matches the
 * current type.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.handles.StorageHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.StorageAreaResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.TwoAislesResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.TwoStoragesResizeOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class StorageEditor extends GenericEditor {
	
	private PropertyChangeListener storageListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// Only events whose source is a Storage and whose property is the storage type trigger
			// a rebuild.
			if (evt.getSource() instanceof Storage) {
				if ("Storage Type".equals(evt.getPropertyName())) {
					recreateHandles();
				}
			}
		}
	};
	
	public void activate() {
		super.activate();
		model.addPropertyChangeListener(storageListener);
	}
	
	public void deactivate() {
		super.deactivate();
		model.removePropertyChangeListener(storageListener);
	}

	public StorageEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}

	@Override
	protected void createHandles() {
		super.createHandles();
		handles.add(new StorageHandle(editable, StorageHandle.HANDLE_LEFT));
		if (model instanceof Storage) {
			// oneAisle keeps a single handle; twoAisles and twoStorages get a second one on the
			// right.
			if (((Storage)model).getType() != StorageTypeEnum.oneAisle)  {
				handles.add(new StorageHandle(editable, StorageHandle.HANDLE_RIGHT));
			}
		}
	}
	
	@Override
	public <T extends IOperation> T createOperation(Class<T> operationClass) {
		StorageAreaResizeOperation operation = null;
		if (operationClass == StorageAreaResizeOperation.class) {
			// This branch needs the model to be a Storage. Both two-part operations are assigned
			// to a StorageAreaResizeOperation variable, so operationClass.cast accepts whichever
			// one the type selects.
			switch(((Storage)model).getType()) {
			case oneAisle: {
				operation = new StorageAreaResizeOperation((EditableStorage)editable);
				break;
			}
			case twoAisles: {
				operation = new TwoAislesResizeOperation((EditableStorage)editable);
				break;
			}
			case twoStorages: {
				operation = new TwoStoragesResizeOperation((EditableStorage)editable);
				break;
			}
				

			}
			return operationClass.cast(operation);
		} else {
			return super.createOperation(operationClass);
		}
	}

}
