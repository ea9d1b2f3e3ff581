/*
 * Lets a markup RectangleNode be resized, rotated and attached to connection paths in the editor.
 * The caller first hands over the hanging connections through setHangingConnections. connect then
 * checks each path's loose ends against the node outline and attaches them to the node's origin or
 * detaches them; the constructor sets that origin to the node itself. Size and rotation calls go
 * straight to the model, and pathToSplit and splitIndex only hold values for other code to read
 * back.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditableRectangleNode extends AbstractGraphicalEditable<RectangleNode>
	implements IOriginable, IResizable, IRotatable, MarkupConnectable{
	/**
	 * Starts empty, so connect does nothing until setHangingConnections supplies the paths.
	 */
	private Set<EditableConnection> hangingConnections = Collections.emptySet();
	private PrecisionRectangle bounds = new PrecisionRectangle();
	private AbstractModelElement origin;
	private EditablePath pathToSplit;
	/**
	 * Holds -1 until setSplitIndex is called.
	 */
	private int splitIndex = -1;
	private double[] centerDelta = new double[]{0, 0};

	public EditableRectangleNode(RectangleNode model){
		super(model);
		setOrigin(model);
	}

	@Override
	public void connect(Set<AbstractModelElement> allSelectedElements) {
		// The outline comes from PortGeometry and is tested at the node's current x and y, using
		// the tolerance ConnectionHelper gives for this origin.
		PointList docTriangle = PortGeometry.getOutlinePoints(getModel());
		PrecisionPoint location = new PrecisionPoint(getX(), getY());
		double tolerance = ConnectionHelper.getTolerance(getOrigin());

		// Every element is cast to EditablePath, so the set must hold only paths. The casts of the
		// origin to IConnectable likewise assume the origin is connectable.
		for(EditableConnection connection : hangingConnections){
			EditablePath path = (EditablePath)connection;
			if(path.isSourceHanging()){
				if(Utilities.polygonContains(path.getSourcePoint(), docTriangle, location, tolerance)){
					path.setSource((IConnectable)getOrigin());
				} else if(((IConnection)path.getModel()).getSource() == getOrigin()){
					path.setSource(null);
				}
			}
			// Source and target are checked independently, so one path can have both ends attached
			// to the same node.
			if(path.isTargetHanging()){
				if(Utilities.polygonContains(path.getTargetPoint(), docTriangle, location, tolerance)){
					path.setTarget((IConnectable)getOrigin());
				} else if(((IConnection)path.getModel()).getTarget() == getOrigin()){
					path.setTarget(null);
				}
			}
		}
	}

	@Override
	public void drop(Set<AbstractModelElement> allSelectedElements) {
	}

	@Override
	public void setHangingConnections(Set<EditableConnection> hangingConnections) {
		this.hangingConnections = hangingConnections;
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = origin;
	}

	public EditablePath getPathToSplit() {
		return pathToSplit;
	}

	public void setPathToSplit(EditablePath pathToSplit) {
		this.pathToSplit = pathToSplit;
	}

	public int getSplitIndex() {
		return splitIndex;
	}

	public void setSplitIndex(int splitIndex) {
		this.splitIndex = splitIndex;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension size) {
		setSize(size.preciseWidth(), size.preciseHeight());
	}

	@Override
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
		// Half the current width and height, written into the reused array.
		centerDelta[0] = model.getWidth() / 2.0d;
		centerDelta[1] = model.getHeight() / 2.0d;
		return centerDelta;
	}

	@Override
	public float getRotation() {
		return model.getRotation();
	}

	@Override
	public void setRotation(float value) {
		model.setRotation(value);
	}

}
