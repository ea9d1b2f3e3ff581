package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * How a path is drawn: as a plain or dashed line of its line width, or as a road, railroad or
 * conveyor of its width.
 */
public enum PathTypeEnum {
	line, dashedLine, road, railroad, conveyor
}
