/*
 * Models a rail track as a railroad-type path of width 20 whose only accepted children are stop
 * lines. Storing children, naming them and copying them on clone are all handed to a ChildElements
 * helper owned by this track.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup.railroad;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ChildElements;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PathTypeEnum;

import java.util.List;

/**
 * A rail track: a path drawn as a railroad, holding its stop lines as children. Fires "Child
 * added" / "Child removed" for them.
 */
public class RailTrack extends Path implements IRailElement, IContainer<AbstractModelElement> {
	private ChildElements children = new ChildElements(this);

	public RailTrack() {
		// Firing is switched off while the constructor sets the default path type and width, so
		// building a track fires no property changes. It is switched back on at the end.
		setFireEnabled(false);
		setPathType(PathTypeEnum.railroad);
		setWidth(20);
		setFireEnabled(true);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		RailTrack copy = (RailTrack) super.clone();
		// super.clone copies fields shallowly, so without this the copy would share this track's
		// children helper. copyFor(copy) gives the copy its own helper.
		copy.children = children.copyFor(copy);
		return copy;
	}

	@Override
	public List<AbstractModelElement> getChildren() {
		return children.get();
	}

	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		// Only stop lines pass. Any other element is rejected, and so is null, because instanceof
		// is false for null.
		return child instanceof RailStopline;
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
}
