/*
 * Enumerates filters that decide whether a model element is disabled. The default check marks an
 * element as disabled when it is an instance of any type given to the constant's constructor, and
 * MARKUPS, LINKS and SHAPES use that check. ELEMENTS_2D and ELEMENTS_3D override it and decide
 * from the draw mode of animation layer elements instead.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IMarkupElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IElement3D;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.HashSet;
import java.util.Set;

public enum Disabler implements IDisabler {
	
	MARKUPS(IMarkupElement.class), LINKS(Link.class), SHAPES(AbstractShape.class), 
	
		ELEMENTS_2D(AbstractAnimationLayerElement.class) {
		public boolean isDisabled(AbstractModelElement element) {
			// This disables a layer element whose draw mode is not shown in 3D, and every element
			// that is not an animation layer element.
			if(element instanceof AbstractAnimationLayerElement) {
				return !ModelUtilities.getDrawMode((AbstractAnimationLayerElement) element).isShowIn3D();
			}
			return true;
		}
	},	 
	
	ELEMENTS_3D(IElement3D.class, AbstractActionElement.class) {
		@Override
		public boolean isDisabled(AbstractModelElement element) {
			// This disables layer elements shown in 3D, while elements of any other type stay
			// enabled.
			if(element instanceof AbstractAnimationLayerElement) {
				return ModelUtilities.getDrawMode((AbstractAnimationLayerElement) element).isShowIn3D();
			}
			return false;
		}
	};

	Set<Class> excludedTypes = new HashSet<Class>();

	Disabler(Class... types) {
		for(Class type : types) {
			excludedTypes.add(type);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public boolean isDisabled(AbstractModelElement element) {
		// isAssignableFrom also matches subclasses and implementers, so an interface such as
		// IMarkupElement covers every class implementing it.
		for(Class clazz : excludedTypes) {
			if(clazz.isAssignableFrom(element.getClass())) {
				return true;
			}
		}
		return false;
	}
}
