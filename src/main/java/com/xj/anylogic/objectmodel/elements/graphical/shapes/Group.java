/*
 * Models a group of shapes that keeps its children in order and can rotate. Storing the children,
 * their order, naming, lookup and copying on clone are all handed to a ChildElements helper owned
 * by the group. A child is accepted only when it is groupable and the helper reports that it is
 * not this group or one of its ancestors.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ChildElements;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

import java.util.List;

/**
 * A group of shapes: the children's coordinates are relative to the group's position and turn with
 * its rotation. Fires "Child added", "Child removed", "Children order changed", "Rotation".
 */
public class Group extends AbstractShape implements IRotatable, IShape3D, IContainer<AbstractModelElement>, IOrderableContainer {
	private ChildElements children = new ChildElements(this);
	private float rotation;

	public Group() {
	}

	public Group(double x, double y) {
		super(x, y);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Group copy = (Group) super.clone();
		// super.clone would leave the copy sharing this group's helper, so copyFor(copy) gives it
		// its own.
		copy.children = children.copyFor(copy);
		return copy;
	}

	@Override
	public List<AbstractModelElement> getChildren() {
		return children.get();
	}

	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		// Rejecting this group and its ancestors prevents a cycle in which a group ends up inside
		// itself. Elements that are not groupable, and null, fail the instanceof test.
		return !children.isOwnerOrAncestor(child) && child instanceof IGroupable;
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
	public String getFreeElementName(String prefix) {
		return ChildElements.freeName(this, prefix);
	}

	@Override
	public List<AbstractModelElement> getAnimationLayerElements() {
		// Returns only the children that are animation-layer elements, picked out by class through
		// the helper.
		return children.elementsOf(AbstractAnimationLayerElement.class);
	}

	@Override
	public AbstractModelElement getFollowingElement(AbstractModelElement element) {
		// The helper looks up the element that comes after the given one in child order.
		return children.getFollowing(element);
	}

	@Override
	public void moveBefore(AbstractModelElement element, AbstractModelElement before) {
		// Reordering goes through the helper, which keeps the order that insertBefore and
		// getFollowingElement rely on.
		children.moveBefore(element, before);
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		float old = this.rotation;
		this.rotation = rotation;
		firePropertyChange("Rotation", old, rotation);
	}
}
