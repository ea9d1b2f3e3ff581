package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Texture materials a shape may be filled or outlined with; each names its pattern image.
 */
public enum MaterialEnum {
	BRICK("brick"), CONCRETE("concrete"), GRASS("grass"), WOOD("wood"), WATER("water"), SAND("sand"), METAL("metal"), ASPHALT("asphalt");

	private final String imageName;

	MaterialEnum(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}
}
