/*
 * Moves the boundary between an aisle and one of two storages, keeping their total height. The
 * left handle shrinks the aisle by the drag and grows the left storage by the same amount. The
 * right handle grows the aisle and shrinks the right storage. For example, aisle 20 and left
 * storage 50 dragged by 5 become 15 and 55.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.handles.StorageHandle;

public class TwoStoragesResizeOperation extends StorageAreaResizeOperation {
	public TwoStoragesResizeOperation(EditableStorage editable) {
		super(editable);
	}

	@Override
	protected void updateEditable() {
		double newLeftStorageHeight=initialStorageHeight;
		double newLeftAisle=initialAisleHeight;
		double newRightStorage=initialRightStorageHeight; 

		double dHeight=getDeltaHeight();
		 
		if ( ((StorageHandle)handle).getType() == StorageHandle.HANDLE_LEFT ) {
			// Left 
			newLeftAisle = Math.abs(initialAisleHeight) - dHeight;
			newLeftStorageHeight = initialStorageHeight+dHeight;
			
		} else {
			// right
			newLeftAisle = Math.abs(initialAisleHeight) + dHeight;
			newRightStorage= initialRightStorageHeight- dHeight;
		}
		
		// All three setters run together, so values on the other side are reset to their recorded
		// starts.
		if (accept()) {
			editable.setStorageHeght(newLeftStorageHeight);
			editable.setAisleHeght(newLeftAisle);
			editable.setRightStorgeHeight(newRightStorage);
		}

	}

	@Override
	public boolean accept() {

		double deltaHeight=getDeltaHeight(); 
		System.err.println("TwoStoragesResizeOperation.accept():"+deltaHeight);

		if ( ((StorageHandle)handle).getType() == StorageHandle.HANDLE_LEFT ) {
			// The left drag may not exceed the aisle height or make the left storage negative. On
			// the right, the aisle must stay positive and the drag must stay below the right
			// storage height.
			if (deltaHeight<=Math.abs(initialAisleHeight) && deltaHeight+initialStorageHeight>=0)
				return true;
		}
		else {
			if ( deltaHeight+ Math.abs(initialAisleHeight)>0 && deltaHeight<initialRightStorageHeight)
				return true;
		}

		return false;
	}

	@Override
	public String getCoordinatesMessage() {
		if ( ((StorageHandle)handle).getType() == StorageHandle.HANDLE_LEFT )
			return String.format("Left Storage Height = %4.1f, Aisle Height=%4.1f", editable.getHeight(), editable.getAisleHeght());
		else
			return String.format("Right Storage Height = %4.1f, Aisle Height=%4.1f", editable.getRightStorageHeight(), editable.getAisleHeght());
	}

}
