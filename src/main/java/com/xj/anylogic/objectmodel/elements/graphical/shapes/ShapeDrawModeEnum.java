package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Where a shape is drawn: in 2D only, in 3D only, or both.
 */
public enum ShapeDrawModeEnum {
	SHAPE_DRAW_2D(true, false), SHAPE_DRAW_3D(false, true), SHAPE_DRAW_2D3D(true, true);

	private final boolean showIn2D;
	private final boolean showIn3D;

	ShapeDrawModeEnum(boolean showIn2D, boolean showIn3D) {
		this.showIn2D = showIn2D;
		this.showIn3D = showIn3D;
	}

	public boolean isShowIn2D() {
		return showIn2D;
	}

	public boolean isShowIn3D() {
		return showIn3D;
	}
}
