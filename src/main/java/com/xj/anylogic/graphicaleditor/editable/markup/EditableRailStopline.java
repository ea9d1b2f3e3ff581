/*
 * Wraps a rail stop line whose place on a parent track is held as an offset along that track. When
 * the parent is a RailTrack, getX and getY compute the position from the offset on every call.
 * setPosition turns a requested point back into an offset and then also stores the coordinates.
 * Without a track parent, the ordinary stored coordinates are used.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

import java.util.Set;

import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableRailStopline extends AbstractGraphicalEditable<RailStopline> implements IOriginable {
    /**
     * Scratch point shared by getX and getY. Each call refills it from the track, so neither
     * depends on what the other left in it.
     */
    PrecisionPoint trackPoint = new PrecisionPoint();

    public EditableRailStopline(RailStopline _origin) {
        super(_origin);
        setOrigin(_origin);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }

    private RailStopline origin;

    @Override
    public AbstractModelElement getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(AbstractModelElement _origin) {
        this.origin = (RailStopline) _origin;
    }
    
    @Override
    public double getX() {
        if (model.getParent() instanceof RailTrack) {
            PathUtilities.getPointByOffset((RailTrack) model.getParent(), trackPoint, getOffset());
            return trackPoint.preciseX();
        }
        else {
            return super.getX();
        }
    }
    
    @Override
    public void setX(double x) {
        super.setX(x);
    }
    
    @Override
    public double getY() {
        if (model.getParent() instanceof RailTrack) {
            PathUtilities.getPointByOffset((RailTrack) model.getParent(), trackPoint, getOffset());
            return trackPoint.preciseY();
        }
        else {
            return super.getY();
        }
    }
    
    @Override
    public void setY(double y) {
        super.setY(y);
    }
    
    public double getOffset() {
        return model.getOffset();
    }
    
    @Override
    public void setPosition(double x, double y) {
        if (model.getParent() instanceof RailTrack) {
            // The offset is stored first, so later getX and getY reads on a track come from it
            // rather than from the x and y that are also passed to super.
            double offset = PathUtilities.getOffsetByPoint((RailTrack) model.getParent(), new PrecisionPoint(x, y));
            model.setOffset(offset);
        }
        super.setPosition(x, y);
    }
}
