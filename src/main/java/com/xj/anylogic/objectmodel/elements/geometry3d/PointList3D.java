package com.xj.anylogic.objectmodel.elements.geometry3d;

import org.eclipse.draw2d.geometry.PointList;

/**
 * The precise point list of a shape that is also drawn in 3D; built from x,y pairs.
 */
public class PointList3D extends PrecisionPointList {

	public PointList3D() {
	}

	public PointList3D(double[] xy) {
		super(xy);
	}

	public PointList3D(PointList list) {
		super(list);
	}

	@Override
	public PointList3D getCopy() {
		return new PointList3D(toDoubleArray());
	}
}
