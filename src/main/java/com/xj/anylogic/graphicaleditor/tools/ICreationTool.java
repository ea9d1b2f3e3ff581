package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.ui.ElementFactory;

/**
 * Tool that creates new element on the diagram.
 */
public interface ICreationTool extends ITool {

	/**
	 * Sets the factory that supplies the elements this tool creates.
	 */
	public void setElementFactory(ElementFactory factory);

}
