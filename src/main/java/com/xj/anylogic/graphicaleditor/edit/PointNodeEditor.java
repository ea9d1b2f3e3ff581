/*
 * Edits point elements like any generic element. When the editable can split a path and names one,
 * the edit command also carries a command that splits that path at the element's current position.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.SplitPathNodeCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.markup.ISplitPath;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;

import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Editor for Point Elements
 */
public class PointNodeEditor extends GenericEditor{

	public PointNodeEditor(AbstractModelElement element, IEditable editable){
		super(element, editable);
	}

	@Override
	public EditCommand createCommand() {
		EditCommand command = super.createCommand();
		// An ISplitPath editable must also implement IOriginable and IPositionable, and its origin
		// must be an IConnectable; otherwise the casts below throw ClassCastException.
		if (editable instanceof ISplitPath){
			ISplitPath split = (ISplitPath)editable;
			AbstractContainerElement container = getViewer().getContainerElement();
			Path path = split.getPathToSplit();
			// With no path to split, the generic command is returned unchanged.
			if(path != null){
				IOriginable origin = (IOriginable)editable;
				IPositionable pos = (IPositionable)editable;
				// The position is copied into a PrecisionPoint, so the split command keeps the
				// location taken at command creation.
				PrecisionPoint p = new PrecisionPoint(pos.getPosition());
				SplitPathNodeCommand subCom = new SplitPathNodeCommand(container, path, (IConnectable)origin.getOrigin(), p);
				command.addExtraCommand(subCom);
			}
		}
		return command;
	}

}
