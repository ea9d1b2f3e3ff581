/*
 * Holds the layout settings of a storage: its size and rotation, layout type, aisle and second-row
 * depths, aisle side, cell definition, pass direction, colors, and the paths it is linked to. Each
 * setter stores its value and then fires a change event whose id often differs from the field
 * name, such as "Storage Type" or "Storage Number of Cells", so listeners must match those ids.
 * The setters are independent, so changing the type leaves the other fields as they were.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.IFillableStatic;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * A storage: a row of cells (height = cell depth) with its top-left corner at (x, y), turned about
 * that corner, with an aisle next to it (below it or above it); two aisles, or a second row
 * (right height) behind the aisle, depending on its type. The path running along the aisle is
 * its target; for two aisles the path along the second is its source.
 */
public class Storage extends AbstractMarkup implements IRotatable, IFillableStatic {
	private double width = 100;
	private double height = 20;
	private float rotation;
	/**
	 * The type decides which of the fields below take part: aisleHeight always does, while
	 * rightHeight and rightAisleHeight belong to the twoStorages and twoAisles layouts.
	 */
	private StorageTypeEnum type = StorageTypeEnum.oneAisle;
	private double aisleHeight = 20;
	private double rightHeight = 20;
	private double rightAisleHeight = 20;
	/**
	 * True puts the aisle below the row of cells, and false puts it above.
	 */
	private boolean aisleBelow = true;
	/**
	 * Selects which of numberOfCells and cellWidth gives the cells; the other one is kept but not
	 * used to define them.
	 */
	private StorageCellsDefinitionTypeEnum cellsDefinitionType = StorageCellsDefinitionTypeEnum.NUMBER_OF_CELLS;
	private int numberOfCells = 5;
	private double cellWidth = 20;
	/**
	 * This matters for the twoAisles layout, where agents pass through the cells from one aisle to
	 * the other.
	 */
	private StorageDirectionEnum direction = StorageDirectionEnum.leftToRight;
	private Integer lineColor = 0xFF404040;
	private Integer fillColor = 0xFFE0E0E0;
	/**
	 * Both paths start as null and may be set back to null; the setters store only the reference
	 * and do not change the path itself.
	 */
	private Path source;
	private Path target;

	public Storage() {
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		float old = this.rotation;
		this.rotation = rotation;
		firePropertyChange("Rotation", old, rotation);
	}

	public StorageTypeEnum getType() {
		return type;
	}

	/**
	 * Only the field changes here; a value such as rightHeight set for one layout stays when the
	 * type is switched away and back.
	 */
	public void setType(StorageTypeEnum type) {
		StorageTypeEnum old = this.type;
		this.type = type;
		firePropertyChange("Storage Type", old, type);
	}

	public double getAisleHeight() {
		return aisleHeight;
	}

	public void setAisleHeight(double aisleHeight) {
		double old = this.aisleHeight;
		this.aisleHeight = aisleHeight;
		firePropertyChange("Storage Aisle Height", old, aisleHeight);
	}

	public double getRightHeight() {
		return rightHeight;
	}

	public void setRightHeight(double rightHeight) {
		double old = this.rightHeight;
		this.rightHeight = rightHeight;
		firePropertyChange("Storage Right Height", old, rightHeight);
	}

	public double getRightAisleHeight() {
		return rightAisleHeight;
	}

	public void setRightAisleHeight(double rightAisleHeight) {
		double old = this.rightAisleHeight;
		this.rightAisleHeight = rightAisleHeight;
		firePropertyChange("Storage Right Aisle Height", old, rightAisleHeight);
	}

	public boolean isAisleBelow() {
		return aisleBelow;
	}

	public void setAisleBelow(boolean aisleBelow) {
		boolean old = this.aisleBelow;
		this.aisleBelow = aisleBelow;
		firePropertyChange("Aisle Below", old, aisleBelow);
	}

	public StorageCellsDefinitionTypeEnum getCellsDefinitionType() {
		return cellsDefinitionType;
	}

	public void setCellsDefinitionType(StorageCellsDefinitionTypeEnum cellsDefinitionType) {
		StorageCellsDefinitionTypeEnum old = this.cellsDefinitionType;
		this.cellsDefinitionType = cellsDefinitionType;
		firePropertyChange("Storage Cell Definition Type", old, cellsDefinitionType);
	}

	public int getNumberOfCells() {
		return numberOfCells;
	}

	/**
	 * No range is checked, so zero or a negative count is stored as given.
	 */
	public void setNumberOfCells(int numberOfCells) {
		int old = this.numberOfCells;
		this.numberOfCells = numberOfCells;
		firePropertyChange("Storage Number of Cells", old, numberOfCells);
	}

	public double getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(double cellWidth) {
		double old = this.cellWidth;
		this.cellWidth = cellWidth;
		firePropertyChange("Storage Cell Width", old, cellWidth);
	}

	public StorageDirectionEnum getDirection() {
		return direction;
	}

	public void setDirection(StorageDirectionEnum direction) {
		StorageDirectionEnum old = this.direction;
		this.direction = direction;
		firePropertyChange("Storage Direction", old, direction);
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}

	/**
	 * This getter satisfies IFillableStatic, while setFillColor below is this class's own method.
	 */
	@Override
	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public Path getSource() {
		return source;
	}

	public void setSource(Path source) {
		Path old = this.source;
		this.source = source;
		// The id differs from the field name, and setTarget uses "Connection Target" in the same
		// way.
		firePropertyChange("Connection Source", old, source);
	}

	public Path getTarget() {
		return target;
	}

	public void setTarget(Path target) {
		Path old = this.target;
		this.target = target;
		firePropertyChange("Connection Target", old, target);
	}
}
