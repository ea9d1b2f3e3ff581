package com.xj.anylogic.graphicaleditor.editable.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableRotatableEditable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Editable for a 3D object: movable and rotatable in the plane, with a fixed 100 by 100 footprint.
 */
public class EditableObject3D extends AbstractGroupableRotatableEditable<Object3D> implements ICenterable, IOriginable {

	private static final Set<String> propertyNames = Utilities.createHashSet(
		"x", "y", "Rotation", "Scale", "File Name"
	);

	private Object3D object3D;
	/**
	 * Always zero in this class. It is returned without copying, so a caller writing into it
	 * changes later results.
	 */
	private double[] centerDelta = {0, 0};

	public EditableObject3D(Object3D object3D) {
		super(object3D);
		this.object3D = object3D;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return propertyNames;
	}

	@Override
	public double[] getCenterDelta() {
		return centerDelta;
	}

	@Override
	public Object3D getOrigin() {
		return object3D;
	}

	/**
	 * Replaces only the element returned by getOrigin; the model held by the superclass stays the
	 * same.
	 */
	@Override
	public void setOrigin(AbstractModelElement origin) {
		object3D = (Object3D) origin;
	}

	//<editor-fold desc="three-dimensional">
	/**
	 * @return dimension by coordinates
	 */
	public Dimension getSize() {
		// Always 100 by 100, since the width and height setters ignore their arguments.
		return new Dimension(getWidth(), getHeight());
	}

	/**
	 * Sets dimension of the figure
	 * 
	 * @param d new dimension
	 */
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	/**
	 * Sets size by coordinates
	 * 
	 * @param w
	 * @param h
	 */
	public void setSize(int w, int h) {
		setWidth(w);
		setHeight(h);
	}

	/**
	 * getter for element height
	 * 
	 * @return the height value
	 */
	public int getHeight() {
		return 100;
	}

	/**
	 * Height is fixed, the value is ignored
	 * 
	 * @param height - new height
	 */
	public void setHeight(int height) {
	}

	/**
	 * getter for element width
	 * 
	 * @return the width value
	 */
	public int getWidth() {
		return 100;
	}

	/**
	 * Width is fixed, the value is ignored
	 * 
	 * @param width - new width value
	 */
	public void setWidth(int width) {
	}
	//</editor-fold>
}
