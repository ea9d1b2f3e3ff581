/*
 * Adapts an Image model for moving, rotating and resizing. Size reads and writes go straight to
 * the model's width and height, and every size change passes through setWidth and setHeight, which
 * clears the model's original-size flag. The center offset is recomputed from the current size on
 * each request.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableImage extends AbstractGroupableRotatableEditable<Image> implements IResizable, IRotatable {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"Rotation",
			"Width",
			"Height"
	});

	public EditableImage(Image image) {
		super(image);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension dimension) {
		// Passes the precise width and height of the Dimension. Going through both setters
		// also clears the original-size flag.
		setWidth(dimension.preciseWidth());
		setHeight(dimension.preciseHeight());
	}

	@Override
	public void setSize(double width, double height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public double getHeight() {
		return model.getHeight();
	}

	@Override
	public void setHeight(double height) {
		model.setHeight(height);
		model.setOriginalSize(false);
	}

	@Override
	public double getWidth() {
		return model.getWidth();
	}

	@Override
	public void setWidth(double width) {
		model.setWidth(width);
		model.setOriginalSize(false);
	}

	/**
	 * Returns true for every image without consulting the model.
	 */
	public boolean isKeepPropertions() {
		return true;
	}

	/**
	 * Per-instance buffer that each getCenterDelta call overwrites and returns, so a result held
	 * from an earlier call changes too. Example: a 120 by 80 image gives (60, 40).
	 */
	private double[] centerDelta = {0, 0};
	@Override
	public double[] getCenterDelta( ) {
		centerDelta[0] = model.getWidth() / 2;
		centerDelta[1] = model.getHeight() / 2;
		return centerDelta;
	}
}
