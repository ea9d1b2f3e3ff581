/*
 * Defines a palette entry for a picture, whose XML data is deserialized into an active object
 * class when the item is built. Dragging yields a copy of that class's children, without its agent
 * link. If deserialization fails, the container stays null and dragging yields an empty list.
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.components.palletecomposites.IGraphicsPage;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.serialization.ActiveObjectClassSerializationUtil;
import com.xj.anylogic.serialization.SerializationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;
import org.jdom.Element;

public class PictureItem extends PaletteItem {

	private ActiveObjectClass container;

	public PictureItem(String pictureName, Image picture, Element pictureData) {
		super(pictureName);
		setImage(picture, 0);
		setImage(picture, 1);
		try {
			// Uses "/" as the path and empty maps for the lookups. A SerializationException is
			// only printed, leaving container null for createDragData to handle.
			container = ActiveObjectClassSerializationUtil.processActiveObjectClassElement(pictureData,"/", new AtomicBoolean(false), Collections.emptyMap(), Collections.emptyMap());
			Model model = new Model();
		} catch (SerializationException e) {
			e.printStackTrace();
		}
	}
	public ActiveObjectClass getContainer() {
		return container;
	}
	
	@Override
	public Object createDragData(IGraphicsPage page) {
		if (container == null) {
			return Collections.emptyList();
		}
		// Copies the children so that removing the agent link does not change the container
		// itself.
		List<Object> children = new ArrayList<Object>(container.getChildren());
		children.remove(container.getAgentLink());
		return children;
	}
	
	@Override
	public int getDragOperations() {
		return DND.DROP_COPY;
	}
	
}
