package com.xj.anylogic.components.palletecomposites;

import com.xj.anylogic.objectmodel.elements.Model;

import org.eclipse.swt.graphics.Image;
import org.jdom.Element;

/**
 * A picture read from a palette resource: its name, picture, category, the XML of its elements,
 * and the model its elements belong to.
 */
public class GraphicsItemDescriptor {

	private final String name;
	private final Image image;
	private final Element data;
	private final String category;
	private final Model model;

	public GraphicsItemDescriptor(String name, Image image, Element data, String category, Model model) {
		this.name = name;
		this.image = image;
		this.data = data;
		this.category = category;
		this.model = model;
	}

	public String getPictureName() {
		return name;
	}

	public Image getPictureImage() {
		return image;
	}

	public Element getPictureData() {
		return data;
	}

	public String getCategoryName() {
		return category;
	}

	public Model getModel() {
		return model;
	}
}
