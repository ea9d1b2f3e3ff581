package com.xj.anylogic.graphicaleditor.tools;

/**
 * Tool that creates or modifies elements on the diagram.
 */
public interface IModificationTool extends ITool {

	/**
	 * fromClipboard tells whether the elements come from the clipboard.
	 */
	void init(boolean fromClipboard);
}
