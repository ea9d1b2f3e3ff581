/*
 * Resizes one of two aisles, choosing which from the handle type. The left aisle becomes |initial|
 * − drag and the right aisle |initial| + drag. A value is applied only when it is zero or more.
 * For example, a left aisle of 20 dragged by 5 becomes 15, while a drag of 25 would give −5 and is
 * refused. On release, the inherited commit restores the recorded values if accept fails.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.handles.StorageHandle;

public class TwoAislesResizeOperation extends StorageAreaResizeOperation {
	public TwoAislesResizeOperation(EditableStorage editable) {
		super(editable);
	}

	@Override
	protected void updateEditable() {
		if ( ((StorageHandle)handle).getType() == StorageHandle.HANDLE_LEFT )
		{
			// left
			double newHeight = Math.abs(initialAisleHeight) -getDeltaHeight();
			if ( accept() )
				editable.setAisleHeght(newHeight);
		} else {
			// right
			double newHeight = Math.abs(initialRightAisleHeight) + getDeltaHeight();
			if ( accept() ) 
				editable.setRihtAisleHeight(newHeight);
		}

	}

	@Override
	public boolean accept() {
		if ( ((StorageHandle)handle).getType() == StorageHandle.HANDLE_LEFT ) {
			if (Math.abs(initialAisleHeight) - getDeltaHeight()>=0)
				return true;
		}
		else {
			if (Math.abs(initialRightAisleHeight) + getDeltaHeight()>=0)
				return true;
		}

		return false;
		
	}

	@Override
	public String getCoordinatesMessage() {
		if ( ((StorageHandle)handle).getType() == StorageHandle.HANDLE_LEFT )
			return String.format("Left Aisle Height=%4.1f", editable.getAisleHeght());
		else
			return String.format("Right Aisle Height=%4.1f", editable.getRightAisleHeight());
	}

}
