package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A camera of the 3D scene at (x, y, z), looking along its "Rotation X" / "Rotation Z" angles.
 */
public class Camera3D extends AbstractShape implements IElement3D, IShape3D {
	private float rotationX;
	private float rotationZ;

	public Camera3D() {
	}

	public Camera3D(double x, double y) {
		super(x, y);
	}

	public float getRotationX() {
		return rotationX;
	}

	public void setRotationX(float rotationX) {
		float old = this.rotationX;
		this.rotationX = rotationX;
		firePropertyChange("Rotation X", old, rotationX);
	}

	public float getRotationZ() {
		return rotationZ;
	}

	public void setRotationZ(float rotationZ) {
		float old = this.rotationZ;
		this.rotationZ = rotationZ;
		firePropertyChange("Rotation Z", old, rotationZ);
	}
}
