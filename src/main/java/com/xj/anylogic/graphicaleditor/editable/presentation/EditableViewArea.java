/*
 * Adapts a ViewArea model for moving and resizing; it extends the plain graphical base rather than
 * the groupable one used by the other shapes here. Size calls go straight to the model's width and
 * height, and the center offset depends on whether the area is aligned to a corner or to its
 * center.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaAlignmentEnum;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableViewArea extends AbstractGraphicalEditable<ViewArea> implements IResizable {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"Width",
			"Height"
	});

	public EditableViewArea(ViewArea model) {
		super(model);
	}

	@Override
	public Dimension getSize() {
		return new PrecisionDimension(model.getWidth(), model.getHeight());
	}

	@Override
	public void setSize(Dimension dimension) {
		// Passes the Dimension's precise width and height.
		setSize(dimension.preciseWidth(), dimension.preciseHeight());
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
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	/**
	 * Per-instance buffer that each getCenterDelta call overwrites, so a result held from an
	 * earlier call changes too.
	 */
	private double[] centerDelta = {0, 0};

	@Override
	public double[] getCenterDelta() {
		// Left alignments give +w/2 and right ones -w/2, while top alignments give +h/2 and bottom
		// ones -h/2. Example: a 200 by 100 area aligned TOP_RIGHT gives (-100, 50).
		if (model.getAlignTo() == ViewAreaAlignmentEnum.CENTER) {
			centerDelta[0] = 0;
			centerDelta[1] = 0;
		} else if (model.getAlignTo() == ViewAreaAlignmentEnum.TOP_LEFT) {
			centerDelta[0] = model.getWidth() / 2;
			centerDelta[1] = model.getHeight() / 2;
		} else if (model.getAlignTo() == ViewAreaAlignmentEnum.TOP_RIGHT) {
			centerDelta[0] = -model.getWidth() / 2;
			centerDelta[1] = model.getHeight() / 2;
		} else if (model.getAlignTo() == ViewAreaAlignmentEnum.BOTTOM_LEFT) {
			centerDelta[0] = model.getWidth() / 2;
			centerDelta[1] = -model.getHeight() / 2;
		} else {
			centerDelta[0] = -model.getWidth() / 2;
			centerDelta[1] = -model.getHeight() / 2;
		}
		return centerDelta;
	}
}
