/*
 * Editable wrapper that lets the graphical editor resize a DensityMap, forwarding every width,
 * height and size change straight to the model. Its centre offset is half the current width and
 * height, recomputed on each request. The model itself is recorded as the origin.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.DensityMap;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableDensityMap extends AbstractGraphicalEditable<DensityMap> implements IOriginable, IResizable {

    private AbstractModelElement origin;
    /**
     * Reused result array for getCenterDelta: callers get the same instance each time, so its
     * contents change on the next call.
     */
    private double[] centerDelta = {0, 0};

    public EditableDensityMap(DensityMap model) {
        super(model);
        setOrigin(model);
    }

    /**
     * Reports no affected-property set, returning null rather than an empty set.
     */
    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }

    @Override
    public AbstractModelElement getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(AbstractModelElement origin) {
        this.origin = origin;
    }

    @Override
    public Dimension getSize() {
        return new PrecisionDimension(model.getWidth(), model.getHeight());
    }

    @Override
    public void setSize(Dimension size) {
        setSize(size.preciseWidth(), size.preciseHeight());
    }

    /**
     * Width is written before height, and nothing is clamped or checked, so zero or negative sizes
     * reach the model unchanged.
     */
    public void setSize(double width, double height) {
        model.setWidth(width);
        model.setHeight(height);
    }

    @Override
    public double getHeight() {
        return model.getHeight();
    }

    @Override
    public void setHeight(double height) {
        model.setHeight(height);
    }

    @Override
    public double getWidth() {
        return model.getWidth();
    }

    @Override
    public void setWidth(double width) {
        model.setWidth(width);
    }

    @Override
    public double[] getCenterDelta() {
        centerDelta[0] = model.getWidth() / 2;
        centerDelta[1] = model.getHeight() / 2;
        return centerDelta;
    }


}
