/*
 * Builds a compound editor over a root element and, when the root is a container, over each of its
 * children. The static map builder runs before the superclass constructor receives the map, so it
 * can't use instance fields. The root maps to the editable it was given. Each child maps to a
 * fresh editable whose model is a clone of that child, so the child itself is not the editable's
 * model.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePointNode;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServicesEditor extends CompoundEditor {
	
	private AbstractModelElement rootElement;
	private IEditable rootEditable;

	public ServicesEditor(AbstractModelElement root, IEditable rootEditable) {
		super(createEditorMap(root, rootEditable));
		
		this.rootElement = root;
		this.rootEditable = rootEditable;
	}

	private static Map<AbstractModelElement, IEditable> createEditorMap(
			AbstractModelElement root, IEditable rootEditable) {
		Map<AbstractModelElement, IEditable> editors = new HashMap<>();
		
		editors.put(root, rootEditable);
		
		if (root instanceof IContainer) {
			Collection<AbstractModelElement> children = (Collection<AbstractModelElement>) (Collection) ((IContainer) root).getChildren();
			for (AbstractModelElement child: children) {
				// A child already in the map is skipped, so the first editable stored for an
				// element is kept.
				if (editors.containsKey(child))
					continue;
				
				try {
					AbstractModelElement childModel = (AbstractModelElement)child.clone();
					IEditable editable = EditableFactory.createEditable(childModel);
					editable.setModel(childModel);
					
					if (editable instanceof EditablePointNode) 
						((EditablePointNode)editable).setNetworkEditor(true);
					
					editors.put(child, editable);
				} catch (CloneNotSupportedException e) {
					// A child that can't be cloned is left out of the map and gets no editor,
					// while the loop goes on with the rest.
					e.printStackTrace();
				}
				
			}
			
		}
		
		return editors;
	}

	

}
