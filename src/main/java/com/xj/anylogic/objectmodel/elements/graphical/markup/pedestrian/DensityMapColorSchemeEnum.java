package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

/**
 * How a density map turns density into color.
 */
public enum DensityMapColorSchemeEnum {
	LOGARITHMIC, LINEAR
}
