/*
 * Editable wrapper that maps an OvalWall's radii onto the width and height the graphical editor
 * resizes, each dimension being twice the matching radius. A circle uses only radius X, so its
 * height also reads and writes radius X and the shape stays round. Rotation passes straight
 * through to the model, and the centre offset is fixed at zero.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableOvalWall extends AbstractGraphicalEditable<OvalWall> implements IResizable, IRotatable {
    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "Rotation", "Radius X", "Radius Y", "Line Width");
    /**
     * Static and never written here, so getCenterDelta returns the same zero offset for every
     * wall.
     */
    private static final double[] centerDelta = {0, 0};

    public EditableOvalWall(OvalWall model) {
        super(model);
    }

    @Override
    public double getHeight() {
        if (model.isCircle()) {
            return model.getRadiusX() * 2;
        }
        return model.getRadiusY() * 2;
    }

    @Override
    public Dimension getSize() {
        return new PrecisionDimension(getWidth(), getHeight());
    }

    @Override
    public double getWidth() {
        return model.getRadiusX() * 2;
    }

    @Override
    public void setHeight(double height) {
        if (model.isCircle()) {
            model.setRadiusX(height / 2);
        } else {
            model.setRadiusY(height / 2);
        }
    }

    @Override
    public void setWidth(double width) {
        model.setRadiusX(width / 2);
    }

    @Override
    public void setSize(Dimension size) {
        setSize(size.preciseWidth(), size.preciseHeight());
    }

    @Override
    public void setSize(double width, double height) {
        // For a circle the larger side wins: width 10 and height 30 set radius X to 15. Otherwise
        // width and height are set in turn, each halved into its own radius.
        double sz;
        if (model.isCircle()) {
            sz = Math.max(width, height);
            setWidth(sz);
        } else {
            setWidth(width);
            setHeight(height);
        }
    }

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    @Override
    public double[] getCenterDelta() {
        return centerDelta;
    }

    @Override
    public float getRotation() {
        return model.getRotation();
    }

    @Override
    public void setRotation(float rotation) {
        model.setRotation(rotation);
    }

}
