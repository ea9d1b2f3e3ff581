/*
 * Defines a palette entry that stands for one model element class and can make both drag data and
 * a creation tool for it. Dragging copies a fresh element built by the element factory and
 * parented to one shared placeholder container. When a tool class is supplied, createTool builds
 * that tool by reflection and gives it the same factory.
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.components.palletecomposites.IGraphicsPage;
import com.xj.anylogic.graphicaleditor.tools.ICreationTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.views.palette.FakeContainer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;

public class ElementItem<T extends ICreationTool> extends PaletteItem {

	private Class<? extends AbstractModelElement> elementClass;
	private Class<T> toolClass;
	/**
	 * Static, so every ElementItem parents its dragged elements to this one container.
	 */
	private static FakeContainer fakeContainer = new FakeContainer();
	private ElementFactory elementFactory;

	/**
	 * Sets no images, unlike the other constructors, and leaves toolClass null, so no tool is
	 * associated.
	 */
	public ElementItem(Class<? extends AbstractModelElement> elementClass, ElementFactory elementFactory){
		super(elementFactory.elementTypeNameByClass(elementClass));
		this.elementClass = elementClass;
		this.elementFactory = elementFactory;
	}
	
	public ElementItem(Class<? extends AbstractModelElement> elementClass, Image image, ElementFactory elementFactory){
		super(elementFactory.elementTypeNameByClass(elementClass));
		setImage(image, 0);
		setImage(image, 1);
		this.elementClass = elementClass;
		this.elementFactory = elementFactory;
	}
	
	/**
	 * Only this constructor sets toolClass, which is what makes isToolAccosiated return true.
	 */
	public ElementItem(Class<? extends AbstractModelElement> elementClass, Image image, Class<T> toolClass, ElementFactory elementFactory) {
		this(elementClass, image, elementFactory);
		this.toolClass = toolClass;
	}
	
	public Class<? extends AbstractModelElement> getElementClass() {
		return elementClass;
	}
	
	@Override
	public Object createDragData(IGraphicsPage page) {
		List<AbstractModelElement> dataList = new ArrayList<AbstractModelElement>(1);
		AbstractModelElement element = elementFactory.create(elementClass, fakeContainer);
		element.setParent(fakeContainer);
		dataList.add(element);
		return dataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T createTool() {
		if (toolClass != null) {
			try {
				T newTool = toolClass.getConstructor(Class.class).newInstance(
						elementClass);
				newTool.setElementFactory(elementFactory);
				return newTool;
			} catch (Exception e) {
				return null;
			}
		}
		return null;	
	}

	@Override
	public boolean isToolAccosiated() {
		if (toolClass != null) {
			return true;
		}
		return false;
	}

	@Override
	public int getDragOperations() {
		return DND.DROP_COPY;
	}

}
