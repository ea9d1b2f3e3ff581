package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A light of the 3D scene at (x, y, z) of a "Light Type", pointed by "Angle X" / "Angle Z".
 */
public class Light3D extends AbstractShape implements IElement3D, IShape3D {
	private LightTypeEnum lightType = LightTypeEnum.directional;
	private float angleX;
	private float angleZ;

	public Light3D() {
	}

	public Light3D(double x, double y) {
		super(x, y);
	}

	public LightTypeEnum getLightType() {
		return lightType;
	}

	public void setLightType(LightTypeEnum lightType) {
		LightTypeEnum old = this.lightType;
		this.lightType = lightType;
		firePropertyChange("Light Type", old, lightType);
	}

	public float getAngleX() {
		return angleX;
	}

	public void setAngleX(float angleX) {
		float old = this.angleX;
		this.angleX = angleX;
		firePropertyChange("Angle X", old, angleX);
	}

	public float getAngleZ() {
		return angleZ;
	}

	public void setAngleZ(float angleZ) {
		float old = this.angleZ;
		this.angleZ = angleZ;
		firePropertyChange("Angle Z", old, angleZ);
	}
}
