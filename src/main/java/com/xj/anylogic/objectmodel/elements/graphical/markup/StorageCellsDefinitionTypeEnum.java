package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Whether a storage's cells are given by their number or by the width of one cell.
 */
public enum StorageCellsDefinitionTypeEnum {
	NUMBER_OF_CELLS, CELL_WIDTH
}
