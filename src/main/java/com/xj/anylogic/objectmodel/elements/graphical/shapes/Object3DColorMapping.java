package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.util.ModifiablePair;

/**
 * One entry of a 3D object's color table: a color of the file (first) and its replacement (second),
 * both ARGB.
 */
public class Object3DColorMapping extends ModifiablePair<Integer, Integer> {

	public Object3DColorMapping(Integer original, Integer replacement) {
		super(original, replacement);
	}
}
