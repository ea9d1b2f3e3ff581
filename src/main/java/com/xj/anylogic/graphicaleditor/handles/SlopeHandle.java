/*
 * Gives AttractorHandle a height of 7 and a radius of 15 that grows with scale.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.editable.IEditable;

public class SlopeHandle extends AttractorHandle {
	public SlopeHandle(IEditable editable) {
		super(editable);
	}

	protected double getHeight() {
		return 7.0D;
	}

	protected double getRadius() {
		return 15.0D * this.scale;
	}
}
