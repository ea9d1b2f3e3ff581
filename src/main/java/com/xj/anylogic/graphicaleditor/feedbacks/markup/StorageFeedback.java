/*
 * Draws the editing outline of a storage: one or two rows of cells split by vertical dividers,
 * plus one or two aisle bands, arranged by the model's layout type. paintFigure moves the graphics
 * origin to the storage's scaled position and rotates it, then places the cells and aisles at
 * vertical offsets from that origin. drawCells and drawAisle both draw in those local coordinates
 * and multiply every model length by the inherited scale. getBounds works out the same vertical
 * extent, rotates its corners around the same origin, and writes the resulting box into the shared
 * bounds object.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageCellsDefinitionTypeEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class StorageFeedback extends AbstractFeedback {

	private EditableStorage storage;

	PrecisionRectangle precisionBounds = new PrecisionRectangle();
	public StorageFeedback(EditableStorage storage) {
		this.storage = storage;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// All y offsets below are relative to the storage's top edge, so they are computed before
		// scaling and scaled inside the draw helpers.
		graphics.translate(Utilities.doubleToInteger(storage.getX() * scale),
				Utilities.doubleToInteger(storage.getY() * scale));
		graphics.rotate(Utilities.getFixed45Angle(storage.getRotation()));
		double aisleHeightD = Math.abs(storage.getAisleHeght());
		switch (storage.getModel().getType()) {
		case oneAisle:
			// An aisle below the storage starts at the model height; an aisle above starts at
			// minus its own height, so it ends exactly at the top edge.
			double aY = storage.isAisleBelow() ? storage.getModel().getHeight()
					: -aisleHeightD;
			drawCells(graphics, 0, storage.getStorageHeght());
			drawAisle(graphics, aY, aisleHeightD, storage.getModel().getTarget());
			break;
		case twoAisles:
			drawCells(graphics, 0, storage.getStorageHeght());
			double aisleYA = -aisleHeightD;
			double aisleYB = storage.getModel().getHeight();
			drawAisle(graphics, aisleYA, aisleHeightD, storage.getModel().getTarget());
			// The target aisle lies above the storage and the source aisle lies below it.
			drawAisle(graphics, aisleYB, storage.getRightAisleHeight(), storage.getModel()
					.getSource());
			break;
		case twoStorages:
			drawCells(graphics, 0, storage.getStorageHeght());
			double storageYB = storage.getModel().getHeight();
			// The second cell row starts under the aisle: with model height 20 and aisle height
			// 10, the aisle spans 20..30 and the second row starts at 30.
			double aY1 = aisleHeightD + storage.getModel().getHeight();
			drawAisle(graphics, storageYB, aisleHeightD, storage.getModel().getTarget());
			drawCells(graphics, (float) aY1, storage.getRightStorageHeight());
			break;
		}
	}

	/**
	 * cellY is in model units. The path holds the outer rectangle plus one divider per inner cell
	 * boundary, so count - 1 dividers are drawn.
	 */
	private void drawCells(Graphics graphics, float cellY, double cellH) {
		float h = (float) cellH, w = (float) storage.getWidth();
		Path path = new Path(null);
		path.addRectangle(0, (float) (cellY * scale), (float) (w * scale), (float) (h * scale));

		for (int i = 1; i < getCellCount(storage.getModel()); i++) {
			float ix = (float) (i * getCellPitch(storage.getModel()) * scale);
			path.moveTo(ix, (float) (cellY * scale));
			path.lineTo(ix, (float) ((cellY + h) * scale));
		}

		graphics.setLineStyle(SWT.LINE_SOLID);
		graphics.setAlpha(255);
		graphics.drawPath(path);

		// The path holds a native SWT resource, so it is released right after it is drawn.
		path.dispose();

	}

	/**
	 * In cell-width mode the pitch is the configured width. Otherwise the pitch is the storage
	 * width split evenly: a width of 100 with 4 cells gives 25, which puts dividers at 25, 50 and
	 * 75.
	 */
	private double getCellPitch(Storage s) {
		if (s.getCellsDefinitionType() == StorageCellsDefinitionTypeEnum.CELL_WIDTH) {
			return s.getCellWidth();
		} else {
			return s.getNumberOfCells() != 0 ? s.getWidth()	/s.getNumberOfCells() : 0;
		}
	}

	private int getCellCount(Storage s) {
		if (s.getCellsDefinitionType() == StorageCellsDefinitionTypeEnum.CELL_WIDTH) {
			// Partial cells are dropped: a width of 100 with cell width 30 gives 3 cells, so
			// dividers are drawn at 30 and 60. A zero cell width gives no cells at all.
			return s.getCellWidth() != 0 ? (int) Math.floor(s.getWidth()
					/ s.getCellWidth()) : 0;
		} else {
			return s.getNumberOfCells();
		}
	}

	/**
	 * The height is taken as an absolute value, so a negative aisle height still gives a positive
	 * band.
	 */
	private void drawAisle(Graphics graphics, double aY, double aH, IConnectable connectable) {
		int aHs = Utilities.doubleToInteger(Math.abs(aH)*scale);
		int ws = Utilities.doubleToInteger(storage.getWidth() * scale);
		// Only an aisle linked to a connectable is filled, in half-transparent green. The outline
		// is always drawn at full opacity.
		graphics.setAlpha(150);
		if (connectable != null) {
			graphics.setBackgroundColor(Display.getDefault().getSystemColor(
					SWT.COLOR_GREEN));
			graphics.fillRectangle(0, (int)(aY * scale), ws, aHs);
		}
		graphics.setAlpha(255);
		graphics.drawRectangle(0, (int)(aY * scale), ws, aHs);
	}

	@Override
	public Rectangle getBounds() {
		// These defaults apply only if the type matches none of the switch cases. y and h hold the
		// vertical extent that the aisles or second row add beyond the storage height.
		double y = 0;
		double h = 0;

		double aH = Math.abs(storage.getAisleHeght());
		y = aH > 0 ? 0 : aH;
		h = Math.abs(aH);

		switch (storage.getModel().getType()) {
		case oneAisle:
			y = storage.isAisleBelow() ? 0 : -aH;
			h = Math.abs(aH);
			break;
		case twoAisles:
			// The box starts above the storage by the top aisle's height and grows by both aisle
			// heights.
			y = -Math.abs(aH);
			h = Math.abs(aH) + Math.abs(storage.getRightAisleHeight());
			break;
		case twoStorages:
			y = 0;
			// The storage's own height is added below, so here h only holds the aisle plus the
			// second row.
			h = Math.abs(aH) + storage.getModel().getRightHeight();
			break;
		}

		double x = scale * storage.getX();

		double ay = scale * (storage.getY() + y);
		// Despite its name, this is the total vertical extent. Example: a oneAisle layout with the
		// aisle above, height 20, aisle 10 and scale 1 gives ay = -10 and aw = 30.
		double aw = scale * (storage.getHeight() + h);

		double fx = x + scale * storage.getWidth();
		double fy = ay + aw;

		double[] corners = new double[] { x, ay, fx, ay, fx, fy, x, fy };
		// The corners turn about the scaled storage position, the same point paintFigure
		// translates to, so the box follows the rotated drawing.
		Utilities.rotatePoints(corners, storage.getRotation(), x, storage.getY()
				* scale);
		Utilities.findBoundsOfPoints(precisionBounds, corners);
		// The axis-aligned box of the rotated corners grows by 10 pixels on every side; the same
		// bounds instance is filled and returned on each call.
		precisionBounds.expand(10, 10);

		bounds.setBounds(precisionBounds);

		return bounds;
	}

}
