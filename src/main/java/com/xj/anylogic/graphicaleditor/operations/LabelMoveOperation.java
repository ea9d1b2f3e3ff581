/*
 * Drags the label of a labeled editable. The label position captured at construction, plus the
 * handle's drag delta scaled by the inverse handle scale, becomes the new position after
 * half-snapping.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.ILabeled;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class LabelMoveOperation extends AbstractHandleOperation {

	protected IEditable editable;

	private Point startPosition;

	public LabelMoveOperation(IEditable editable) {
		this.editable = editable;
		startPosition = ((ILabeled)editable).getLabel().getPosition();
	}

	@Override
	public void update() {
		moveLabel();
	}
	
	private void moveLabel() {
		IPositionable label = ((ILabeled)editable).getLabel();

		Dimension moveDelta = getDelta();
		// SHIFT keeps only the larger axis of the delta: (30,-10) becomes (30,0), and on a tie the
		// width is zeroed and the height kept.
		if (isModifier(SHIFT)) {
			if (Math.abs(moveDelta.width) > Math.abs(moveDelta.height)) {
				moveDelta.height = 0;
			} else {
				moveDelta.width = 0;
			}
		}

		double inverseScale = 1.0 / getHandle().getScale();
		// Positions are always computed from the start position, so repeated updates do not
		// accumulate.
		label.setPosition(getSnapManager().getHalfSnapped(startPosition.x + Utilities.getScaled(moveDelta.width, inverseScale)), getSnapManager().getHalfSnapped(startPosition.y + Utilities.getScaled(moveDelta.height, inverseScale)));
	}

	@Override
	public String getOperationString() {
		return UiStrings.labelMoveOperation;
	}
	
	@Override
	public String getStatusMessage() {
		return UiStrings.labelMoveStatus;
	}
}
