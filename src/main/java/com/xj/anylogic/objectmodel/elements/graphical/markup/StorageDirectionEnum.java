package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * The direction agents pass through the cells of a two-aisle storage.
 */
public enum StorageDirectionEnum {
	leftToRight, rightToLeft
}
