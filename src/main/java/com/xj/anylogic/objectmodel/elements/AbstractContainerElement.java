package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;

import java.util.List;

/**
 * An element holding an ordered list of children (first = back): agent classes, the model, and
 * other editable containers. Child events are fired from this element.
 */
public abstract class AbstractContainerElement extends AbstractModelElement
		implements IContainer<AbstractModelElement>, IOrderableContainer {

	protected ChildElements children = new ChildElements(this);
	private Frame frame;

	protected AbstractContainerElement() {
	}

	protected AbstractContainerElement(String name) {
		setName(name);
	}

	/** A copy holding clones of the children. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractContainerElement copy = (AbstractContainerElement) super.clone();
		copy.children = children.copyFor(copy);
		if (frame != null) {
			copy.frame = (Frame) frame.clone();
			copy.frame.setParent(copy);
		}
		return copy;
	}

	@Override
	public List<AbstractModelElement> getChildren() {
		return children.get();
	}

	/** The children, plus for a class those inherited from its base classes. */
	public List<AbstractModelElement> getChildrenWithInherited() {
		return getChildren();
	}

	/**
	 * Accepts any element except itself, its ancestors, models, agent classes and shadows (a
	 * shadow belongs to the element it shadows).
	 */
	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		if (child == null || child instanceof Model || child instanceof ActiveObjectClass || child instanceof Shadow)
			return false;
		return !children.isOwnerOrAncestor(child);
	}

	@Override
	public void addModelElement(AbstractModelElement child) {
		children.add(child);
	}

	/** Adds the child before the other one, at the end when that is null. */
	public void insertBefore(AbstractModelElement child, AbstractModelElement before) {
		children.insertBefore(child, before);
	}

	@Override
	public boolean removeModelElement(AbstractModelElement child) {
		return children.remove(child);
	}

	@Override
	public AbstractModelElement getFollowingElement(AbstractModelElement element) {
		return children.getFollowing(element);
	}

	@Override
	public void moveBefore(AbstractModelElement element, AbstractModelElement before) {
		children.moveBefore(element, before);
	}

	@Override
	public String getFreeElementName(String prefix) {
		return ChildElements.freeName(this, prefix);
	}

	@Override
	public List<AbstractModelElement> getAnimationLayerElements() {
		return children.elementsOf(AbstractAnimationLayerElement.class);
	}

	public List<AbstractModelElement> getViewAreas() {
		return children.elementsOf(ViewArea.class);
	}

	public List<AbstractModelElement> getShapes() {
		return children.elementsOf(AbstractShape.class);
	}

	public List<AbstractDataElement> getAnalysisDataElements() {
		return children.ofType(AbstractDataElement.class);
	}

	/** The container's own frame (not one of its children), or null. */
	public Frame getFrame() {
		return frame;
	}

	public void setFrame(Frame frame) {
		Frame old = this.frame;
		this.frame = frame;
		if (frame != null)
			frame.setParent(this);
		firePropertyChange("Frame", old, frame);
	}
}
