/*
 * Editor for an image shape. It treats resize as supported whenever the image field is set,
 * without the IResizable check GenericEditor applies. Every other operation, and all handles, come
 * from GenericEditor.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;

public class ImageEditor extends GenericEditor {

	private Image image;
	
	public ImageEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		// The cast throws ClassCastException when the model is not an Image. A null model leaves
		// image null, so resize is then reported as unsupported.
		image = (Image)model;		
	}

	public void activate() {
		super.activate();
	}

	public void deactivate() {
		super.deactivate();
	}
	
	public boolean supportsOperation(Class<? extends IOperation> operation) {
		if(operation==ResizeOperation.class) {
			if( image != null) {
				return true;
			}
			return false;
		} else {
			return super.supportsOperation(operation);
		}
	}
}
