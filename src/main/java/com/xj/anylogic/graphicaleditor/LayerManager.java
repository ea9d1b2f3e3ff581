/*
 * Looks up figure layers by key; ID is a shared identity object.
 */
package com.xj.anylogic.graphicaleditor;

import org.eclipse.draw2d.IFigure;

public interface LayerManager {

	Object ID = new Object();
	
	IFigure getLayer(Object key);
	
}
