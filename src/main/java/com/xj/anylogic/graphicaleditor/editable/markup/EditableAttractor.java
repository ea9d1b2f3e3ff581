/*
 * Editable wrapper that lets the graphical editor move, rotate and check an Attractor. When the
 * attractor's parent is attractable, positions are shown in the parent's coordinate space: the
 * getters add the parent's x and y, and the setters subtract them before storing, so a get after a
 * set returns the value that was set. XZ rotation maps the Z angle onto the model's single
 * rotation; the X angle reads as zero and writes to it are ignored. validate checks that the
 * attractor's stored, parent-relative point lies inside the parent's outline.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IRotatableXZ;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Set;

import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.PointList;

public class EditableAttractor extends AbstractGraphicalEditable<Attractor> implements IRotatable, IRotatableXZ, IValidateable {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "Rotation", "Rotation X", "Rotation Z");
    /**
     * Element the editor treats as this editable's origin; set to the model itself on
     * construction.
     */
    AbstractModelElement origin;

    public EditableAttractor(Attractor model) {
        super(model);
        setOrigin(model);
    }

    public float getRotationX() {
        return 0;
    }

    /**
     * Example: a stored x of 5 inside an attractable parent at x 100 yields 105; under any other
     * parent it yields 5.
     */
    public double getX() {
        double x = model.getX();
        if (model.getParent() instanceof IAttractable) {
            x += ((AbstractGraphicalElement) (model.getParent())).getX();
        }
        return x;
    }

    public double getY() {
        double y = model.getY();
        if (model.getParent() instanceof IAttractable) {
            y += ((AbstractGraphicalElement) (model.getParent())).getY();
        }
        return y;
    }

    /**
     * Inverse of getX: setting 105 under a parent at x 100 stores 5, so the attractor keeps its
     * place relative to the parent.
     */
    @Override
    public void setX(double x) {
        if (model.getParent() instanceof IAttractable) {
            x -= ((AbstractGraphicalElement) (model.getParent())).getX();
        }
        super.setX(x);
    }

    @Override
    public void setY(double y) {
        if (model.getParent() instanceof IAttractable) {
            y -= ((AbstractGraphicalElement) (model.getParent())).getY();
        }
        super.setY(y);
    }

    public float getRotationZ() {
        return model.getRotation();
    }

    /**
     * X rotation is not stored, so writes are discarded and getRotationX stays zero.
     */
    public void setRotationX(float rotationX) {
    }

    public void setRotationZ(float rotationZ) {
        model.setRotation(rotationZ);
    }


    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    @Override
    public float getRotation() {
        return model.getRotation();
    }

    @Override
    public void setRotation(float rotation) {
        model.setRotation(rotation);
    }

    @Override
    public AbstractModelElement getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(AbstractModelElement target) {
        this.origin = target;
    }

    /**
     * Rectangle parents supply their outline through PortGeometry, and polygon parents supply
     * their own point list. Any other parent has no outline, so the check passes. The stored
     * coordinates are truncated to int before the containment test.
     */
    @Override
    public boolean validate(Set<AbstractModelElement> additionallyRemovedBranch) {
        AbstractModelElement parent = model.getParent();
        PointList pl = null;
        if (parent instanceof AbstractRectangleMarkup) {
            pl = PortGeometry.getOutline(parent);
        } else if (parent instanceof AbstractPolygonMarkup) {
            pl = ((AbstractPolygonMarkup) parent).getPointList();
        }
        if (pl != null) {
            return Geometry.polygonContainsPoint(pl, (int) model.getX(), (int) model.getY());
        }
        return true;
    }

}
