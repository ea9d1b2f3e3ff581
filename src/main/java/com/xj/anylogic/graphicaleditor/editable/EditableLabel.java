/*
 * Edits the name label of a graphical element as an item in its own right. The label's stored
 * position is relative to an offset that PortGeometry computes from the parent element, so the
 * getters add that offset and the setters subtract it. The constructor ties the label and its
 * parent together in both directions. The label's text and visibility come from the parent
 * element, not from the label.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.controls.IReplicatable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;

public class EditableLabel extends AbstractGraphicalEditable<Label>{

	private static final Set<String> affectedProperties = Utilities.createHashSet(
			new String[]{ 
				"x", 
				"y", 
				"Width", 
				"Height"
			});
	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}
		
	/**
	 * Editable of the element this label names; its model is the basis for every offset lookup.
	 */
	private AbstractGraphicalEditable<? extends AbstractGraphicalElement> parentEditable;
	
	/**
	 * Sets the label's parent model and registers this label on the parent editable, so the
	 * parent's getLabel returns it. A null parentEditable throws an exception here.
	 */
	public EditableLabel(Label model, AbstractGraphicalEditable<? extends AbstractGraphicalElement> parentEditable){
		super(model);
		this.parentEditable = parentEditable;
		model.setParent(parentEditable.getModel());
		parentEditable.setLabel(this);
	}
	/**
	 * fillOffset writes the parent's offset into draw2d's shared Point.SINGLETON, which is read at
	 * once before any other call can overwrite it; its fields are integers. For example, a stored
	 * x of 5 with an offset of 20 reports 25.
	 */
	public double getX() {
		PortGeometry.fillOffset(parentEditable.getModel(), Point.SINGLETON);
		return super.getX() + Point.SINGLETON.x;
	}
	public double getY() {
		PortGeometry.fillOffset(parentEditable.getModel(), Point.SINGLETON);
		return super.getY() + Point.SINGLETON.y;
	}
	/**
	 * The inverse of getX: setting 25 with an offset of 20 stores 5, so a get after a set returns
	 * the same value.
	 */
	public void setX(double x) {
		PortGeometry.fillOffset(parentEditable.getModel(), Point.SINGLETON);
		super.setX(x - Point.SINGLETON.x);
	}
	public void setY(double y) {
		PortGeometry.fillOffset(parentEditable.getModel(), Point.SINGLETON);
		super.setY(y - Point.SINGLETON.y);
	}
	/**
	 * Builds the same text as getLabelText, but for the parent element, and appends "[..]" with no
	 * leading space in the array cases.
	 */
	public String getText() {
		String txt = model.getParent().getName();
		if(model.getParent() instanceof IReplicatable) {
			if(ModelUtilities.isReplicated((IReplicatable)model.getParent()))
				txt += " [..]";
		}
		else if(model.getParent() instanceof DynamicVariable) {
			if(((DynamicVariable)model.getParent()).isArray())
				txt += "[..]";
		}
		else if(model.getParent() instanceof Shadow) {
			Shadow shadow = (Shadow)model.getParent();
			if(shadow.getParent() instanceof DynamicVariable && ((DynamicVariable)shadow.getParent()).isArray())
				txt += "[..]";
		}
		else if(model.getParent() instanceof Parameter) {
			if(ModelUtilities.isArray((Parameter)model.getParent()))
				txt += "[..]";
		}
		return txt;
	}
	/**
	 * Visibility follows the parent's show-label flag; the cast assumes the parent is graphical.
	 */
	public boolean isVisible() {return ((AbstractGraphicalElement)model.getParent()).isShowLabel();}
}
