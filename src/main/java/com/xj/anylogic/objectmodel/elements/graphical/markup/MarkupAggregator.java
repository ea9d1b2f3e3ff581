/*
 * Keeps its children in a ChildElements helper created for this element and forwards each
 * container and ordering call to it. The class itself only decides which children are accepted and
 * which of them count as animation layer elements.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ChildElements;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;

import java.util.List;

/**
 * A markup element that gathers other markup elements as its children (networks, grounds,
 * railyards, services). Fires "Child added", "Child removed", "Children order changed".
 */
public abstract class MarkupAggregator extends AbstractMarkup
		implements IContainer<AbstractModelElement>, IOrderableContainer {
	private ChildElements children = new ChildElements(this);

	@Override
	public Object clone() throws CloneNotSupportedException {
		MarkupAggregator copy = (MarkupAggregator) super.clone();
		// The copy gets its own helper, made by copyFor for the copy, instead of sharing this
		// one's children.
		copy.children = children.copyFor(copy);
		return copy;
	}

	@Override
	public List<AbstractModelElement> getChildren() {
		return children.get();
	}

	/** Accepts markup elements other than itself and its ancestors. */
	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		// Rejecting this element and its ancestors keeps the containment tree free of cycles.
		return !children.isOwnerOrAncestor(child) && child instanceof IMarkupElement;
	}

	@Override
	public void addModelElement(AbstractModelElement child) {
		children.add(child);
	}

	@Override
	public boolean removeModelElement(AbstractModelElement child) {
		return children.remove(child);
	}

	@Override
	public String getFreeElementName(String prefix) {
		return ChildElements.freeName(this, prefix);
	}

	@Override
	public List<AbstractModelElement> getAnimationLayerElements() {
		// Only the children that are animation layer elements are returned.
		return children.elementsOf(AbstractAnimationLayerElement.class);
	}

	@Override
	public AbstractModelElement getFollowingElement(AbstractModelElement element) {
		return children.getFollowing(element);
	}

	@Override
	public void moveBefore(AbstractModelElement element, AbstractModelElement before) {
		children.moveBefore(element, before);
	}
}
