/*
 * Places, draws and sizes a small diamond grip that resizes a storage area in the graphical
 * editor. getPosition builds the grip point from the storage geometry, the model type and which of
 * the two handles this is, then turns it with the storage's rotation. getBounds calls getPosition
 * and then reads the cached point. paintFigure only reads that point, so it relies on getPosition
 * having run before it. Dragging is handed to StorageAreaResizeOperation, and the cursor follows
 * the storage's rotation.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.StorageAreaResizeOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class StorageHandle extends AbstractHandle {
	/** left handle */
	public static final int HANDLE_LEFT = 0;
	/** right handle */
	public static final int HANDLE_RIGHT = 1;
	
	EditableStorage storage; // represented storage
	
	private int type;
	
	/**
	 * Cached scaled and rotated grip point; each getPosition call overwrites and returns this same
	 * object.
	 */
	PrecisionPoint position = new PrecisionPoint();
	
	public StorageHandle(IEditable represented, int type) {
		this.type = type;
		// The cast throws ClassCastException if represented is not an EditableStorage.
		this.storage = (EditableStorage)represented;
	}

	@Override
	protected void paintFigure(Graphics g) {
		int size = 3;
		
		g.translate(position.x, position.y);
		g.rotate(45);
		g.fillRectangle(-size, -size, size * 2, size * 2);
		g.rotate(-45);
		g.setForegroundColor(ColorConstants.blue);
		// The outline is a diamond whose corners lie 4 pixels from the centre on each axis.
		size++;
		g.drawLine(0, -size, size, 0);
		g.drawLine(size, 0, 0, size);
		g.drawLine(0, size, -size, 0);
		g.drawLine(-size, 0, 0, -size);		
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		int size = 4;
		bounds.x = (int)Math.ceil(position.x) - size; 
		bounds.y = (int)Math.ceil(position.y) - size;
		// A 9 by 9 box, from ceil(position) minus 4 to plus 4, holds the whole outline.
		bounds.width = size * 2 + 1;
		bounds.height = size * 2 + 1;
		return bounds;
	}

	@Override
	public Point getPosition() {
		// x is the horizontal middle of the unrotated storage, already scaled.
		double x = scale * (storage.getX() + storage.getWidth()/2.);
		double y = 0;
		double aisleHeght = storage.getAisleHeght();
		double rightAisleHeight = storage.getRightAisleHeight();
		double storageHeght = storage.getStorageHeght();
		
		// For two aisles the left handle sits above the storage and the right handle below it.
		switch(storage.getModel().getType()) {
			case oneAisle:
				if (storage.isAisleBelow())
					y = scale * (storage.getY() + aisleHeght + storageHeght);
				else
					y = scale * (storage.getY() - aisleHeght);
				break;
			case twoAisles:
				if (getType() == HANDLE_LEFT)
					y = scale * (storage.getY() - Math.abs(aisleHeght));
				else
					y = scale * (storage.getY() + Math.abs(rightAisleHeight) + storageHeght);
				break;
			case twoStorages:
				if (getType() == HANDLE_LEFT)
					y = scale * (storage.getY() + storageHeght);
				else
					y = scale * (storage.getY() + storageHeght + Math.abs(aisleHeght));
				break;
		}
		
		double [] points = new double[] {x, y};
		// Turning about the storage's scaled origin keeps the grip on a rotated storage.
		Utilities.rotatePoints(points, storage.getRotation(), scale * storage.getX(), scale * storage.getY());
		position.setPreciseLocation(points[0], points[1]);
		return position;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return StorageAreaResizeOperation.class;
	}

	@Override
	public Cursor getCursor() {
		// Adding 22.5 centres each 45-degree sector on a multiple of 45, and folding above 180
		// gives opposite directions one cursor; angles outside (0,135] get GE_SIZENW.
		double angle = Utilities.getNormalAngle(storage.getRotation() + 22.5);
		
		if (angle > 180) 
			angle -= 180;
	
		if (0 < angle && angle <= 45)
			return AnyLogicCursors.GE_SIZEN;
		if (45 < angle && angle <= 90)
			return AnyLogicCursors.GE_SIZENE;
		if (90 < angle && angle <= 135)
			return AnyLogicCursors.GE_SIZEW;
		else
			return AnyLogicCursors.GE_SIZENW;
	}

	public int getType() {
		return type;
	}
}
