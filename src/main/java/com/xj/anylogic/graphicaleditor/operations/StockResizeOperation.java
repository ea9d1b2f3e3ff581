/*
 * Resizes a stock about its centre by dragging a handle. setHandle must run before update, because
 * it records the initial size and basePoint, the offset that turns the scaled pointer into an
 * unscaled bottom-right corner. update snaps that corner, widens the stock by twice the drag,
 * reconnects it and, for validatable stocks, revalidates it. rollback restores the recorded size.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.Connectable;
import com.xj.anylogic.graphicaleditor.editable.EditableStock;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collections;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class StockResizeOperation extends AbstractHandleOperation {
	protected int type; // shape type
	private EditableStock stock;
	protected double[] points = new double[4];
	protected Point base = new Point(0, 0);
	protected Dimension initialSize;
	//the difference between the stock's top-left point and the mouse pointer location at the beginning of the operation 
	protected PrecisionPoint basePoint;
	private String operationString;
	
	public StockResizeOperation(EditableStock st) {
		this(st, UiStrings.resizeOperationPrefix + " "+ st.getModel().getName());
	}

	public StockResizeOperation(EditableStock st, String stringId) {
		this.basePoint = new PrecisionPoint(0, 0);
		this.stock = st;
		this.operationString = stringId;
		// Validation is switched on only when the stock can validate itself.
		setValidation(stock instanceof IValidateable);
		
	}

	@Override
	public void setHandle(AbstractHandle handle) {
		super.setHandle(handle);

		type = 5;

		if (stock != null) {
			this.initialSize = stock.getSize();
			// basePoint = start / scale − size, so the first update yields the corner at exactly
			// the initial size.
			this.basePoint.setPreciseLocation(getStartLocation().preciseX() / handle.getScale() - initialSize.preciseWidth(), 
					getStartLocation().preciseY() / handle.getScale() - initialSize.preciseHeight());
		}
	
	}

	@Override
	public void update() {
		updateEditable();
		super.update();
	}

	protected void updateEditable() {
		PrecisionPoint newBottomRight = new PrecisionPoint(getLocation().preciseX() / getHandle().getScale() - basePoint.preciseX(), 
				getLocation().preciseY() / getHandle().getScale() - basePoint.preciseY());
		getSnapManager().snap(newBottomRight);
		// The corner equals initialSize + drag, so width = 2·(w + dx) − w = w + 2·dx. With w = 40
		// and a 5-unit drag, the corner is at 45 and the width becomes 50: both sides move,
		// keeping the centre fixed.
		double width = 2 * newBottomRight.preciseX() - initialSize.preciseWidth();
		double height = 2 * newBottomRight.preciseY() - initialSize.preciseHeight();
		stock.setWidth(width);
		stock.setHeight(height);
		// Reconnects the stock after its new size is set, so that its links follow the change.
		if (stock instanceof Connectable)
			stock.connect(Collections.EMPTY_SET);
		if (isValidation() && stock instanceof IValidateable)
			setValid(stock.validate(Collections.EMPTY_SET));
	}

	@Override
	public void rollback() {
		// Restores the size captured in setHandle. Width and height set during the drag are undone
		// together.
		stock.setSize(initialSize);
	}
	
	@Override
	public String getOperationString() {
		return this.operationString;
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.resizeStatusMessage;
	}

	@Override
	public String getCoordinatesMessage() {
		return String.format(UiStrings.sizeCoordinatesFormat, stock.getWidth(), stock.getHeight());
	}
}
