/*
 * Resizes an editable from one handle while an anchor stays fixed: the opposite side, or the
 * centre when CTRL is held. setHandle saves the starting size, position and centre delta, and
 * places basePoint one initial width or height from the grabbed location, rotated with the
 * editable. Each update takes the drag vector from basePoint, undoes the rotation, snaps it and
 * derives the new size. SHIFT then keeps the aspect ratio. Finally the position offset that holds
 * the anchor in place is computed, rotated back and applied. rollback restores the saved size and
 * position.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.Connectable;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collections;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Resizes from one handle. Bit 0x1 lets it change width and 0x2 sets that sign. Bits 0x4 and 0x8
 * do the same for height. The flags horizontal and vertical test 0x1 and 0x4.
 */
public class ResizeOperation extends AbstractHandleOperation
{
	/**
	 * Handle bitmask as described on the class, read in setHandle.
	 */
	protected int type;
	private IEditable editable;
	/**
	 * Scratch pair reused three ways: the handle offset in setHandle, the drag vector, and then
	 * the position offset in updateEditable.
	 */
	protected double[] points = { 0.0D, 0.0D, 0.0D, 0.0D };
	protected Point base = new Point(0, 0);
	protected Dimension initialSize;
	protected Point initialPosition;
	/**
	 * Cloned so later changes to the array returned by getCenterDelta do not reach the saved copy.
	 */
	protected double[] initialCenter;
	protected PrecisionPoint basePoint = new PrecisionPoint();

	private String operationName;

	public ResizeOperation(IEditable editable)
	{
		this(editable, new StringBuilder(String.valueOf(UiStrings.RESIZE_OPERATION)).append(" ").append(editable.getModel().getName()).toString());
	}

	public ResizeOperation(IEditable editable, String operationName)
	{
		this.editable = editable;
		this.operationName = operationName;
		setValidation(editable instanceof IValidateable);
	}

	@Override
	public void setHandle(AbstractHandle handle)
	{
		super.setHandle(handle);
		this.type = ((ResizeHandle) handle).getType();
		if (this.editable != null)
		{
			this.initialSize = ((IResizable) this.editable).getSize();
			this.initialPosition = ((IPositionable) this.editable).getPosition();
			this.initialCenter = ((IResizable) this.editable).getCenterDelta().clone();
			// Example: horizontal and not inverted, width 80 gives -80. With a start x of 300 at
			// scale 1, basePoint.x is 220, the opposite edge.
			if ((this.type & ResizeHandle.MASK_HORIZONTAL) != 0)
				this.points[0] = (this.initialSize.preciseWidth() * ((this.type & ResizeHandle.MASK_HORIZONTAL_INVERTED) > 0 ? 1.0D : -1.0D));
			if ((this.type & ResizeHandle.MASK_VERTICAL) != 0)
				this.points[1] = (this.initialSize.preciseHeight() * ((this.type & ResizeHandle.MASK_VERTICAL_INVERTED) > 0 ? 1.0D : -1.0D));
			// Rotating the offset keeps basePoint on the rotated shape's opposite side.
			if ((this.editable instanceof IRotatable))
				Utilities.rotatePoints(this.points, ((IRotatable) this.editable).getRotation(), 0.0D, 0.0D);
			this.basePoint.setPreciseX(getStartLocation().preciseX() / handle.getScale() + this.points[0]);
			this.basePoint.setPreciseY(getStartLocation().preciseY() / handle.getScale() + this.points[1]);
		}
	}

	@Override
	public void update()
	{
		updateEditable();
		super.update();
	}

	protected void updateEditable()
	{
		// The drag vector from the anchor in model units. It is unrotated below so the sizes are
		// measured along the shape's own axes.
		this.points[0] = (getLocation().preciseX() / getHandle().getScale() - this.basePoint.preciseX());
		this.points[1] = (getLocation().preciseY() / getHandle().getScale() - this.basePoint.preciseY());
		if ((this.editable instanceof IRotatable))
			Utilities.rotatePoints(this.points, -((IRotatable) this.editable).getRotation(), 0.0D, 0.0D);
		if (!isModifier(ALT))
		{
			this.points[0] = getSnapManager().getSnapped(this.points[0]);
			this.points[1] = getSnapManager().getSnapped(this.points[1]);
		}
		double height = this.initialSize.preciseHeight();
		double width = this.initialSize.preciseWidth();
		boolean horizontal = (this.type & ResizeHandle.MASK_HORIZONTAL) != 0;
		boolean vertical = (this.type & ResizeHandle.MASK_VERTICAL) != 0;
		boolean horizontalInverted = (this.type & ResizeHandle.MASK_HORIZONTAL_INVERTED) > 0;
		boolean verticalInverted = (this.type & ResizeHandle.MASK_VERTICAL_INVERTED) > 0;
		// Resizes symmetrically about the centre. Example: width 80 with points[0] 100, which
		// means a 20-unit drag, gives |200-80| = 120, so each side grows by 20.
		if (isModifier(CTRL))
		{
			int direction1 = horizontalInverted ? -1 : 1;
			if (horizontal)
				width = Math.abs(direction1 * 2 * this.points[0] - this.initialSize.preciseWidth());
			int direction2 = verticalInverted ? -1 : 1;
			if (vertical)
				height = Math.abs(direction2 * 2 * this.points[1] - this.initialSize.preciseHeight());
		} else
		{
			// Without CTRL the size is the distance from the anchor. abs keeps it positive when
			// the drag crosses the anchor.
			if (horizontal)
				width = Math.abs(this.points[0]);
			if (vertical)
				height = Math.abs(this.points[1]);
		}
		// For a corner handle, the side that grew less in ratio is scaled up to match the other.
		// For an edge handle, the other side follows. A zero initial side skips the division.
		if (isModifier(SHIFT))
			if ((horizontal) && (vertical))
			{
				if (width * this.initialSize.preciseHeight() < height * this.initialSize.preciseWidth())
				{
					if (this.initialSize.preciseHeight() != 0.0D)
						width = height * this.initialSize.preciseWidth() / this.initialSize.preciseHeight();
				} else if (this.initialSize.preciseWidth() != 0.0D)
				{
					height = width * this.initialSize.preciseHeight() / this.initialSize.preciseWidth();
				}
			} else if (horizontal)
			{
				if (this.initialSize.preciseWidth() != 0.0D)
					height = width * this.initialSize.preciseHeight() / this.initialSize.preciseWidth();
			} else if (this.initialSize.preciseHeight() != 0.0D)
				width = height * this.initialSize.preciseWidth() / this.initialSize.preciseHeight();
		IResizable resizable = (IResizable) this.editable;
		// setSize is used when both sides change or SHIFT has changed the second side.
		if (((horizontal) && (vertical)) || (isModifier(SHIFT)))
			resizable.setSize(width, height);
		else if (horizontal)
			resizable.setWidth(width);
		else if (vertical)
			resizable.setHeight(height);
		// The stored size is read back and used for the position offset.
		double curWid1 = resizable.getWidth();
		double curWid2 = resizable.getHeight();

		double[] delta = ((ICenterable) this.editable).getCenterDelta();
		// d_right is 0 when the centre stays (CTRL) or the handle is vertical-only. Otherwise it
		// is the drag direction, -1 when inverted. d_rightFlip adds a full width when the drag has
		// crossed the anchor.
		double d_right = (isModifier(CTRL)) || ((!horizontal) && (vertical)) ? 0.0D : horizontalInverted ? -1.0D : 1.0D;

		double d_rightFlip = ((this.type & ResizeHandle.MASK_HORIZONTAL) > 0) && (!(d_right * this.points[0] > 0.0D)) ? d_right : 0.0D;
		// Example: not inverted, width 80 to 110 with zero deltas gives -0.5*(80-110) = 15. The
		// centre moves 15 and the left edge stays at centre - 40.
		this.points[0] = (this.initialCenter[0] - delta[0] - curWid1 * d_rightFlip - 0.5D * (this.initialSize.preciseWidth() - curWid1) * d_right);

		double d_down = (isModifier(CTRL)) || ((horizontal) && (!vertical)) ? 0.0D : verticalInverted ? -1.0D : 1.0D;

		double d_downFlip = ((this.type & ResizeHandle.MASK_VERTICAL) > 0) && (!(d_down * this.points[1] > 0.0D)) ? d_down : 0.0D;
		this.points[1] = (this.initialCenter[1] - delta[1] - curWid2 * d_downFlip - 0.5D * (this.initialSize.preciseHeight() - curWid2) * d_down);

		// The offset goes back to the rotated frame before it is added to the position.
		if ((this.editable instanceof IRotatable))
			Utilities.rotatePoints(this.points, ((IRotatable) this.editable).getRotation(), 0.0D, 0.0D);

		((IPositionable) this.editable).setPosition(this.initialPosition.preciseX() + this.points[0], this.initialPosition.preciseY() + this.points[1]);
		if ((this.editable instanceof Connectable))
			((Connectable) this.editable).connect(Collections.EMPTY_SET);
		// The editable is rechecked after each step only when validation is on.
		if ((isValidation()) && ((this.editable instanceof IValidateable)))
			setValid(((IValidateable) this.editable).validate(null));
	}

	/**
	 * Only size and position are restored; validity is not rechecked.
	 */
	@Override
	public void rollback()
	{
		((IResizable) this.editable).setSize(this.initialSize);
		((IPositionable) this.editable).setPosition(this.initialPosition);
	}

	@Override
	public String getOperationString()
	{
		return this.operationName;
	}

	@Override
	public String getStatusMessage()
	{
		return UiStrings.RESIZE_STATUS;
	}

	@Override
	public String getCoordinatesMessage()
	{
		IResizable resizable = (IResizable) this.editable;
		return String.format(UiStrings.SIZE_FORMAT, new Object[]
					{
						Double.valueOf(resizable.getWidth()), Double.valueOf(resizable.getHeight())
					});
	}
}
