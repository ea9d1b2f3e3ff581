/*
 * Editable wrapper that exposes a Network's position, size and rotation to the graphical editor.
 * Position reads and writes go through the base class. Size is reported as a constant 100 by 100
 * and rotation as zero. The size, width, height and rotation setters only print their arguments to
 * standard error and leave the model as it is. The class also carries an editor reference that
 * callers set and read.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.edit.AbstractEditor;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class EditableNetwork extends AbstractGraphicalEditable<Network> implements ICenterable, IResizable, IRotatable {

    private AbstractEditor editor = null;
    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "Rotation");
    /**
     * Same object as the inherited model, stored again at construction.
     */
    private Network network;
    /**
     * Static, so one array is shared by every instance. Each getCenterDelta call overwrites it
     * with the current x and y, so callers must read it before any other network is asked.
     */
    private static final double[] centerDelta = {0, 0};

    public EditableNetwork(Network model) {
        super(model);
        network = model;
    }

    @Override
    public double[] getCenterDelta() {
        centerDelta[0] = getX();
        centerDelta[1] = getY();
        return centerDelta;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public double getX() {
        return model.getX();
    }

    @Override
    public void setRotation(float rotation) {
        System.err.println("EditableNetwork.setRotation():" + rotation);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    @Override
    public Dimension getSize() {
        System.err.println("EditableNetwork.getSize():");
        // The int casts truncate the values; with the fixed width and height this yields 100 by
        // 100.
        return new Dimension((int) getWidth(), (int) getHeight());
    }

    @Override
    public void setX(double x) {
        super.setX(x);
    }

    @Override
    public void setY(double y) {
        super.setY(y);
    }

    @Override
    public void setPosition(Point point) {
        super.setPosition(point);
    }

    @Override
    public void setPosition(double x, double y) {
        super.setPosition(x, y);
    }

    @Override
    public void setSize(Dimension size) {
        System.err.println("EditableNetwork.setSize():");
    }

    public void setSize(double width, double height) {
        System.err.println("EditableNetwork.setSize():" + width + ", " + height);
    }

    @Override
    public double getWidth() {
        return 100;
    }

    @Override
    public void setWidth(double width) {
        System.err.println("EditableNetwork.setWidth():" + width);
    }

    @Override
    public double getHeight() {
        return 100;
    }

    @Override
    public void setHeight(double height) {
        System.err.println("EditableNetwork.setHeight():" + height);
    }

    public AbstractEditor getEditor() {
        return editor;
    }

    public void setEditor(AbstractEditor editor) {
        this.editor = editor;
    }
}
