/*
 * Holds the appearance, attractors and slope shared by area markup, and keeps the parent links of
 * its parts pointing at this element. Attractors live in one private list that serves both as the
 * IAttractable store and as the IContainer children, so addAttractor, addModelElement,
 * removeAttractor and removeModelElement all change the same list, while readers only get copies
 * of it. The slope is created with the element and stays owned by it. Each setter stores the new
 * value and then fires its event with the old and new value.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ChildElements;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.IFillableStatic;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the area-like markup (nodes and pedestrian areas): outline and fill appearance, the
 * attractors placed in it (relative to its position), held as its children, and its slope
 * (relative to it as well). Fires "Line Color", "Line Width", "Line Style", "Line Material",
 * "Fill Color", "Fill Material", "Sloped", and "Child added" / "Child removed" for attractors.
 */
public abstract class AbstractAreaMarkup extends AbstractMarkup implements IAttractable, ISloped, IFillableStatic,
		IContainer<Attractor> {
	private Integer lineColor = 0xFF808080;
	private double lineWidth = 1;
	private EnumLineStyle lineStyle = EnumLineStyle.SOLID;
	private MaterialEnum lineMaterial;
	private Integer fillColor = 0x40C0C0C0;
	private MaterialEnum fillMaterial;
	/**
	 * Insertion order is kept, and an attractor added again is moved to the end rather than listed
	 * twice (see addAttractor).
	 */
	private List<Attractor> attractors = new ArrayList<>();
	/**
	 * Assigned only here and in clone, so getSlope returns the same object for the element's whole
	 * life.
	 */
	private Slope slope = new Slope();
	private boolean sloped;

	protected AbstractAreaMarkup() {
		// Binds the slope to this element at construction; clone repeats this step for the copy's
		// own slope.
		slope.setParent(this);
	}

	/** Copies the attractors and the slope too, owned by the copy. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractAreaMarkup copy = (AbstractAreaMarkup) super.clone();
		// Gives the copy a fresh list of cloned attractors, each reparented to the copy, so
		// editing one element's attractors leaves the other's alone.
		copy.attractors = new ArrayList<>();
		for (Attractor a : attractors) {
			Attractor c = (Attractor) a.clone();
			c.setParent(copy);
			copy.attractors.add(c);
		}
		// The slope is cloned and reparented in the same way.
		copy.slope = (Slope) slope.clone();
		copy.slope.setParent(copy);
		return copy;
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		double old = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("Line Width", old, lineWidth);
	}

	public EnumLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(EnumLineStyle lineStyle) {
		EnumLineStyle old = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("Line Style", old, lineStyle);
	}

	public MaterialEnum getLineMaterial() {
		return lineMaterial;
	}

	public void setLineMaterial(MaterialEnum lineMaterial) {
		MaterialEnum old = this.lineMaterial;
		this.lineMaterial = lineMaterial;
		firePropertyChange("Line Material", old, lineMaterial);
	}

	@Override
	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public MaterialEnum getFillMaterial() {
		return fillMaterial;
	}

	public void setFillMaterial(MaterialEnum fillMaterial) {
		MaterialEnum old = this.fillMaterial;
		this.fillMaterial = fillMaterial;
		firePropertyChange("Fill Material", old, fillMaterial);
	}

	@Override
	public List<Attractor> getAttractors() {
		// Returns a copy, so adding to or removing from the result does not change the element;
		// use addAttractor or removeAttractor instead.
		return new ArrayList<>(attractors);
	}

	@Override
	public void addAttractor(Attractor attractor) {
		// Removing first means a second add of the same attractor moves it to the end instead of
		// duplicating it; the parent is set and "Child added" fires either way.
		attractors.remove(attractor);
		attractors.add(attractor);
		attractor.setParent(this);
		firePropertyChange("Child added", null, attractor);
	}

	@Override
	public void removeAttractor(Attractor attractor) {
		// Goes through removeModelElement, so both removal paths fire the same event.
		removeModelElement(attractor);
	}

	@Override
	public List<Attractor> getChildren() {
		return getAttractors();
	}

	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		return child instanceof Attractor;
	}

	@Override
	public void addModelElement(AbstractModelElement child) {
		// Casts without checking: a child that is not an Attractor throws ClassCastException, so
		// callers check acceptAsChild first.
		addAttractor((Attractor) child);
	}

	@Override
	public boolean removeModelElement(AbstractModelElement child) {
		// An attractor not in the list (compared by equals) gives false and fires nothing.
		if (!attractors.remove(child))
			return false;
		firePropertyChange("Child removed", child, null);
		return true;
	}

	@Override
	public String getFreeElementName(String prefix) {
		return ChildElements.freeName(this, prefix);
	}

	@Override
	public Slope getSlope() {
		return slope;
	}

	@Override
	public boolean isSloped() {
		return sloped;
	}

	public void setSloped(boolean sloped) {
		boolean old = this.sloped;
		this.sloped = sloped;
		firePropertyChange("Sloped", old, sloped);
	}
}
