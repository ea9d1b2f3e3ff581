/*
 * Base for figures tied to one model element, held in modelElement; the inherited element field
 * stays null because the no-argument base constructor runs. These figures report x and y as their
 * relevant properties. They count as ignored when a parent figure or modelElement is ignored.
 */
package com.xj.anylogic.graphicaleditor.figures;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

public abstract class AbstractSimpleFigure extends AbstractFigure {

	AbstractModelElement modelElement;
	
	private final static Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y"});

	public AbstractSimpleFigure(AbstractModelElement element) {
		this.modelElement = element;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}
	
	@Override
	public boolean isIgnored() {
		return super.isIgnored() || ModelUtilities.isIgnored(modelElement);
	}
}
