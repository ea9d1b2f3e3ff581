package com.xj.anylogic.components.palletecomposites;

import org.eclipse.swt.graphics.Image;

/**
 * A named item with a small (index 0, 16x16) and a large (index 1, 32x32) picture, either may be
 * null.
 */
public class GraphicsItem implements IGraphicsItem {

	private final String name;
	private final Image[] images = new Image[2];

	public GraphicsItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Image getImage(int index) {
		return images[index];
	}

	public void setImage(Image image, int index) {
		images[index] = image;
	}
}
