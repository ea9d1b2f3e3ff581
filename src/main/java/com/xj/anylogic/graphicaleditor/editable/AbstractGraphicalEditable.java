/*
 * Adapts a graphical model element for the editor. Coordinates are read from and written straight
 * to the model, and getPosition and setPosition combine them as one precise point. Label text and
 * visibility come from the element's name and its show-label flag. The label slot is filled by
 * EditableLabel's constructor, which calls setLabel on its parent editable.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.controls.IReplicatable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public abstract class AbstractGraphicalEditable<T extends AbstractGraphicalElement> extends AbstractEditable<T>{

	/**
	 * Null until an EditableLabel registers itself here; getLabel returns whatever was set last.
	 */
	private EditableLabel label;
	
	protected AbstractGraphicalEditable(T model) {
		super(model);
	}

	@Override
	public T getModel() {
		return super.getModel();
	}
	
	@Override
	public void setModel(AbstractModelElement model) {
		super.setModel(model);
	}
	
	public double getX() {
		return model.getX();
	}
	public void setX(double x) {
		model.setX(x);
	}
	public double getY() {
		return model.getY();
	}
	public void setY(double y) {
		model.setY(y);
	}
	public Point getPosition() {
		return new PrecisionPoint(getX(), getY());
	}
	/**
	 * Reads the precise coordinates so fractional positions survive, then writes x before y
	 * through the overridable setters.
	 */
	public void setPosition(Point position) {
		setPosition(position.preciseX(), position.preciseY());
	}
	public void setPosition(double x, double y) {
		setX(x);
		setY(y);
	}
	
	public void setLabel(EditableLabel label) {
		this.label = label;		
	}
	public EditableLabel getLabel() {
		return label;
	}
	/**
	 * Appends " [..]" when the element is a replicated IReplicatable, an array DynamicVariable, a
	 * Shadow whose parent is an array DynamicVariable, or an array Parameter; for example, a
	 * replicated element named q shows "q [..]". Because the branches are an else-if chain, only
	 * the first matching type is tested.
	 */
	public String getLabelText() { 
		String txt = model.getName();
		if(model instanceof IReplicatable) {
			if(ModelUtilities.isReplicated((IReplicatable)model))
				txt += " [..]";
		}
		else if(model instanceof DynamicVariable) {
			if(((DynamicVariable)model).isArray())
				txt += " [..]";
		}
		else if(model instanceof Shadow) {
			Shadow shadow = (Shadow)model;
			if(shadow.getParent() instanceof DynamicVariable && ((DynamicVariable)shadow.getParent()).isArray())
				txt += " [..]";
		}
		else if(model instanceof Parameter) {
			if(ModelUtilities.isArray((Parameter)model))
				txt += " [..]";
		}
		return txt;
	}
	public boolean isLabelVisible() { return model.isShowLabel(); }
}
