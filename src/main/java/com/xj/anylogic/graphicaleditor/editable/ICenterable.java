package com.xj.anylogic.graphicaleditor.editable;

/**
 * Contract for items that report a center offset as an array, such as half the width and half the
 * height.
 */
public interface ICenterable {
	public double[] getCenterDelta();
}
