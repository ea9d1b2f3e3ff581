package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * How the inside of a wall is drawn.
 */
public enum WallFillingTypeEnum {
	NO_FILL, SOLID_FILL, HATCHED_AREA
}
