/*
 * Exposes the Path that an implementer offers for splitting, through one accessor.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;

public interface ISplitPath {
	public Path getPathToSplit();
}
