package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A CAD drawing file ("File Name", relative to the model folder) shown in a box of the given size.
 */
public class CADDrawing extends AbstractImage {
	private String fileName = "";

	public CADDrawing() {
	}

	public CADDrawing(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		String old = this.fileName;
		this.fileName = fileName;
		firePropertyChange("File Name", old, fileName);
	}
}
