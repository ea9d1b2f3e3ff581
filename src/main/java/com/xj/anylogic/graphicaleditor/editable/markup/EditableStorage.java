/*
 * Wraps a Storage model element so the graphical editor can resize, rotate and connect it, with
 * every size and rotation read or write going straight to the model. The reported height depends
 * on the storage type: for twoStorages it is the sum of both storage heights and the aisle, and
 * setting it changes only the aisle. When cells are defined by cell width, a new width is rounded
 * down to whole cells. Connecting looks up a path of the enclosing agent class that passes through
 * the storage's connection point; only the twoAisles type links a source path, while the target is
 * looked up for every type.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageCellsDefinitionTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;
import com.xj.anylogic.ui.MarkupGeometry;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditableStorage extends AbstractGraphicalEditable<Storage> implements Connection, IOriginable, IResizable, IRotatable {

	/**
	 * Property names returned by getAffectedProperties; one static set shared by all instances.
	 */
	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[] { "x", "y", "Rotation", "Width", "Height", "Line Width" });
	
	private Set<EditableConnection> connections = Collections.emptySet();
	private PrecisionRectangle bounds = new PrecisionRectangle();
	private AbstractModelElement origin;
	/**
	 * Reusable buffer that getCenterDelta refills on each call, so every caller gets the same
	 * array and its values change on the next call.
	 */
	private double[] centerDelta = { 0, 0 };
	private float rotation;
	private Point anchorPoint = new Point();
	private PrecisionRectangle tempRectangle = new PrecisionRectangle();
	
	public EditableStorage(Storage model) {
		super(model);
		// The origin starts as the model itself; findPath walks up from the origin's parent to
		// find the agent class.
		setOrigin(model);
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement modelElement) {
		this.origin = modelElement;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(getWidth(), getHeight());
	}

	@Override
	public void setSize(Dimension size) {
		setSize(size.preciseWidth(), size.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public double getHeight() {
		double result = 0;
		// Types not listed leave the height at 0.
		switch (model.getType()) {
		case oneAisle:
			result = model.getHeight();
			break;
		case twoAisles:
			result = model.getHeight();
			break;
		case twoStorages:
			// The aisle height is taken as an absolute value, so a negative stored aisle still
			// adds: storage heights 10 and 10 with aisle -4 give 10 + 4 + 10 = 24.
			result = model.getHeight() + Math.abs(model.getAisleHeight()) + model.getRightHeight();
			break;
		}

		return result;

	}

	@Override
	public void setHeight(double height) {
		// For twoStorages only the aisle absorbs the change: storage heights 10 and 10 with a new
		// total of 30 give an aisle of 10, and a total of 15 gives |15 - 20| = 5, so the aisle
		// never turns negative.
		if (model.getType() == StorageTypeEnum.twoStorages) {
			double dv = Math.abs(height - model.getHeight() - model.getRightHeight());
			model.setAisleHeight(dv);
		} else {
			model.setHeight(height);
		}
	}

	@Override
	public double getWidth() {
		return model.getWidth();
	}

	@Override
	public void setWidth(double width) {
		// With NUMBER_OF_CELLS the width is stored as given.
		if (model.getCellsDefinitionType() == StorageCellsDefinitionTypeEnum.NUMBER_OF_CELLS) {
			int nCells = model.getNumberOfCells();
			model.setWidth(width);
		} else if (model.getCellsDefinitionType() == StorageCellsDefinitionTypeEnum.CELL_WIDTH) {
			double cellWidth = model.getCellWidth();
			if (cellWidth != 0) {
				int nCells = (int) Math.abs(width / cellWidth);
				if (nCells != 0) {
					model.setWidth(cellWidth * nCells);
				}
			}
		}
	}

	public double getAisleHeght() {
		return model.getAisleHeight();
	}

	public double getStorageHeght() {
		return model.getHeight();
	}

	public void setStorageHeght(double value) {
		model.setHeight(value);
	}

	public boolean isAisleBelow() {
		return model.isAisleBelow();
	}

	public void setAisleBelow(boolean value) {
		model.setAisleBelow(value);
	}

	/**
	 * Stores the absolute value, so this setter never leaves a negative aisle height.
	 */
	public void setAisleHeght(double value) {
		model.setAisleHeight(Math.abs(value));
	}

	public double getRightAisleHeight() {
		return model.getRightAisleHeight();
	}

	public void setRihtAisleHeight(double value) {
		model.setRightAisleHeight(value);
	}

	public double getRightStorageHeight() {
		return model.getRightHeight();
	}

	public void setRightStorgeHeight(double value) {
		model.setRightHeight(value);
	}

	@Override
	public double[] getCenterDelta() {
		// Half of the current size, e.g. 40 by 24 gives {20, 12}; for twoStorages the height is
		// the full combined height.
		centerDelta[0] = getWidth() / 2;
		centerDelta[1] = getHeight() / 2;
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

	@Override
	public void connect(Set<AbstractModelElement> expanded) {
		// Both ends are re-resolved from the geometry, so null is passed in place of points.
		connectSource(null, expanded);
		connectTarget(null, expanded);
	}

	@Override
	public void drop(Set<AbstractModelElement> expanded) {
		// Only the target is cleared, and only when it is not in the expanded set; the source path
		// is kept.
		if (!expanded.contains(model.getTarget())) {
			model.setTarget(null);
		}
	}

	/**
	 * No endpoint points are kept: the ends are the model's source and target paths, so these
	 * methods report no connection, return null points and ignore points they are given.
	 */
	@Override
	public boolean isSourceConnected() {
		return false;
	}

	@Override
	public Point getSourcePoint() {
		return null;
	}

	@Override
	public void setSourcePoint(Point point) {
	}

	@Override
	public boolean isTargetConnected() {
		return false;
	}

	@Override
	public Point getTargetPoint() {
		return null;
	}

	@Override
	public void setTargetPoint(Point point) {
	}

	@Override
	public IConnectable getSource() {
		return model.getSource();
	}

	@Override
	public void connectSource(Point sourcePoint, Set<AbstractModelElement> expanded) {
		// Only the twoAisles type links a source path; every other type has its source cleared.
		if (model.getType() == StorageTypeEnum.twoAisles) {
			double yy = model.getY();
			double dy = Math.abs(getAisleHeght());
			Path desiredPath = findPath(model, false);
			model.setSource(desiredPath);
		} else {
			model.setSource(null);
		}
	}

	@Override
	public IConnectable getTarget() {
		return model.getTarget();
	}

	@Override
	public void connectTarget(Point targetPoint, Set<AbstractModelElement> expanded) {
		// The target is set to whatever findPath returns, which is null when no path passes
		// through the point.
		Path desiredPath = findPath(model, true);
		model.setTarget(desiredPath);
	}

	// Looks for a path of the enclosing agent class that passes through the storage's connection point
	private Path findPath(Storage element, boolean isTarget) {
		// isTarget selects which of the storage's connection points to use; null means there is
		// none.
		double[] p = PortGeometry.getConnectionPoint(element, isTarget);
		if (p == null) {
			return null;
		}
		AbstractModelElement parent = getOrigin().getParent();
		if (parent == null) {
			return null;
		}
		// If the parent is not an agent class, climbs one more level; if the grandparent is not
		// one either, no path is found.
		if (!(parent instanceof ActiveObjectClass)) {
			parent = parent.getParent();
		}
		if (parent instanceof ActiveObjectClass) {
			List<Path> paths = ((ActiveObjectClass) parent).getPaths();
			// Returns the first path in list order that contains the point.
			for (Path path : paths) {
				if (MarkupGeometry.isOnPath(path, p)) {
					return path;
				}
			}
		}
		return null;
	}
}
