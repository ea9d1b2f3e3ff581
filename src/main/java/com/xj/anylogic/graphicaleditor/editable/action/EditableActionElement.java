/*
 * Adapts an action-element model for graphical editing, with size and center offset read straight
 * from the model. While the model has a previous element, x and y come from the origin element
 * instead. The origin starts as the model and can be swapped via setOrigin. Moving such an element
 * more than half its width or height away from its origin drops each link collected by
 * addActionLink.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableActionElement<T extends AbstractActionElement> extends AbstractGraphicalEditable<T> implements IOriginable, ICenterable {
	
	/**
	 * Only the position keys are listed, not the size keys.
	 */
	private static final Set<String> affectedProperties = Utilities.createHashSet("x","y");
	
	private T origin;
	private List<EditableActionLink> actionLinks = new ArrayList<EditableActionLink>();
	
	/**
	 * Reused array returned by getCenterDelta, so a caller's copy is overwritten on the next call.
	 */
	private double centerDelta[] = {0, 0};
	
	public EditableActionElement(T aModel) {
		super(aModel);
		origin = aModel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getModel() {
		return super.getModel();
	}
	
	@Override
	public T getOrigin() {
		return origin;
	}
	
	public void addActionLink(EditableActionLink link) {
		actionLinks.add(link);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = (T) origin;
	}
	
	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	/**
	 * A chained element, one with a previous element, takes its x from the origin rather than from
	 * its own stored position.
	 */
	@Override
	public double getX() {
		if (model.getPrevious() == null) {
			return super.getX();
		} else {
			return getOrigin().getX();
		}
	}

	@Override
	public double getY() {
		if (model.getPrevious() == null) {
			return super.getY();
		} else {
			return getOrigin().getY();
		}
	}

	private void dropLinks() {
		for (EditableActionLink link : actionLinks) {
			link.drop();
		}
	}
	
	/**
	 * Example: with width 100 and origin x 50, a new x of 101 is 51 away and drops the links,
	 * while 100 keeps them; the position is set in both cases.
	 */
	@Override
	public void setX(double aX) {
		// dragging a linked element far from its origin breaks its links
		if (model.getPrevious() != null && Math.abs(origin.getX() - aX) > getWidth() / 2) {
			dropLinks();
		}
		super.setX(aX);
	}
	
	@Override
	public void setY(double aY) {
		if (model.getPrevious() != null && Math.abs(origin.getY() - aY) > getHeight() / 2) {
			dropLinks();
		}
		super.setY(aY);
	}	
	
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}
	
	public void setSize(Dimension aValue) {
		setSize(aValue.preciseWidth(), aValue.preciseHeight());
	}
	
	public void setSize(double aWidth, double aHeight) {
		model.setWidth(aWidth);
		model.setHeight(aHeight);
	}

	public double getHeight() {
		return model.getHeight();
	}

	public double getWidth() {
		return model.getWidth();
	}

	public void setHeight(double aHeight) {
		model.setHeight(aHeight);
	}

	public void setWidth(double aWidth) {
		model.setWidth(aWidth);
	}
	
	/**
	 * The offset is zero horizontally and half the model height vertically, which puts the center
	 * at mid-height on the left edge.
	 */
	@Override
	public double[] getCenterDelta() {
		centerDelta[0] = 0;
		centerDelta[1] = model.getHeight() / 2;
		return centerDelta;
	}
	
}
