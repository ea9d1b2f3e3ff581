/*
 * Creates palette agent elements by reflection and gives each a fresh label placed at x 10.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.ElementTypeNames;
import com.xj.anylogic.util.ErrorHandlingUtils;

public class FakeAgentFactory implements ElementFactory {

	public <T extends AbstractModelElement> T create(Class<T> elementClass,
			IContainer parent) {
		try {
			// Needs a public no-argument constructor. A class that cannot be instantiated, or is
			// not a FakeAgent, throws here; the catch logs the error and returns null, so callers
			// must handle null.
			FakeAgent agent = (FakeAgent) elementClass.newInstance();
			
			agent.setLabel(new Label());
			agent.getLabel().setX(10);
			
			return (T) agent;
		} catch (Exception e) {
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
			return null;
		}
	}

	public String elementTypeNameByClass(
			Class<? extends AbstractModelElement> elementClass) {
		return ElementTypeNames.getTypeName(elementClass);
	}

}
