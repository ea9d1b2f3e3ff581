/*
 * Base for editable shapes that can sit inside a group: the model keeps coordinates relative to
 * its group, and this class reads and writes absolute ones by converting through Utilities
 * whenever a group is set. Rotation is reported as the sum of the rotations of all enclosing
 * groups.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

public abstract class AbstractGroupableEditable<T extends AbstractGraphicalElement & IGroupable> extends AbstractGraphicalEditable<T> implements com.xj.anylogic.graphicaleditor.editable.IGroupable {
	
	protected AbstractGroupableEditable(T model) {
		super(model);
	}
	
    @Override
	public boolean isGrouped() {
		if (model.getGroup() != null) {
			return true;
		} else {
			return false;
		}		
	}

	public Group getModelGroup() {
		return model.getGroup();
	}
	
	@Override
	public double getX() {
		if (isGrouped()) {
			// Both coordinates are converted together because the conversion takes a pair, even
			// though only x is returned.
			double[] coords = new double[] {super.getX(), super.getY()};
			Utilities.convertToAbsolute(coords, getModelGroup());			
			return coords[0];
		} else {
			return super.getX();
		}
	}

    @Override
	public double getY() {
		if (isGrouped()) {
			double[] coords = new double[] {super.getX(), super.getY()};
			Utilities.convertToAbsolute(coords, getModelGroup());
			return coords[1];
		} else {
			return super.getY();
		}
	}

// TODO: think more about overwriting these methods because it's a very strange situation - on the one hand model has relative coordinates that differ x,y getters and setters results
	@Override
	public void setX(double x) {
		setPosition(x, getY());
	}

	@Override
	public void setY(double y) {
		setPosition(getX(), y);
	}

    @Override
	public void setPosition(double x, double y) {
		if (isGrouped()) {
			// Converts the absolute pair into the group's frame and rounds to whole units, so a
			// relative result of (12.6, 3.4) is stored as (13, 3); ungrouped positions keep their
			// fractions.
			double[] coords = new double[] {x, y};
			Utilities.convertToRelative(coords, getModelGroup());
			x = (int) Math.round(coords[0]);
			y = (int) Math.round(coords[1]);
		}
        // Superclass setters are used because setX and setY here call setPosition.
        super.setX(x);
        super.setY(y);
	}

    public float getRotation() {
        // Walks up through nested groups adding each rotation; an ungrouped element returns 0.
        float rotation = 0;
        Group grp = getModelGroup();
        while (grp != null) {
            rotation += grp.getRotation();
            grp = grp.getGroup();
        }
        return rotation;
    }

    public void setRotation(float rotation) {}
}
