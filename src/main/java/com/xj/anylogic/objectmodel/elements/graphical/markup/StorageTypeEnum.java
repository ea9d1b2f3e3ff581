package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Layout of a storage: cells with one aisle, cells between two aisles, or two rows of cells
 * sharing one aisle.
 */
public enum StorageTypeEnum {
	oneAisle, twoAisles, twoStorages
}
