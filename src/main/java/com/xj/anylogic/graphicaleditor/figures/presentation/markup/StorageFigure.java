/*
 * Draws a storage markup element as a row of cells, with aisle rectangles or a second row of cells
 * beside it, in the element's own translated and rotated frame. update() builds the editor bounds
 * from a box around the cells, grows it by the aisle and second-row heights, pads it by 5 on every
 * side, rotates its corners and takes their bounding box. It then refreshes the line and fill
 * colors that paintFigure() draws with. paintFigure() moves the origin to the element's position,
 * rotates, and chooses a cell-and-aisle layout from the storage type.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageDirectionEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.StorageTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;

public class StorageFigure extends AbstractShapeFigure {

	/**
	 * Model property names this figure declares relevant, returned by getRelevantProperties().
	 */
	private static final Set relevantProperties = Utilities.createHashSet(new String[] { 
			"x", "y", "Rotation", "Width", "Height", 
			"Line Color", "Fill Color",
			"Storage Aisle Height",
			"Connection Target",  
			"Storage Right Height",  "Storage Right Aisle Height",  
			"Storage Type", "Storage Cell Width", "Storage Cell Definition Type",
			"Storage Number of Cells", "Aisle Below",
			"Storage Direction"} );
	
	private Storage storage;

	public StorageFigure(Storage storage) {
		super(storage);
		this.storage = storage;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}
	
	@Override
	public void update() {
		// Heights are taken as magnitudes, so a negative aisle height sizes the box like a
		// positive one.
		double aisleHeight = Math.abs(storage.getAisleHeight());
		double rightBufferHeight = Math.abs(storage.getRightAisleHeight());
		double y = 0;
		double diff = 0;
		// Each type sets how far the box top moves up (y) and how much extra height it gets (diff)
		// beyond the cells. Example, oneAisle with the aisle above, Y 100, height 40, aisle 20: y
		// ends at 100-5-20=75 and h at 40+10+20=70, so the box spans 75..145 and covers aisle
		// 80..100 and cells 100..140 with a 5 margin.
		switch(storage.getType()) {
		case oneAisle:
			// An aisle below keeps the top at the cells and only adds height; an aisle above also
			// moves the top up.
			y += storage.isAisleBelow() ? 0 : -aisleHeight;
			diff += aisleHeight;
			break;
		// One aisle above the cells and one below, so the top moves up and both heights are added.
		case twoAisles:
			y -= aisleHeight;
			diff += aisleHeight;
			diff += rightBufferHeight;
			break;
		// The aisle and the second row of cells both sit below the first row, so the top does not
		// move.
		case twoStorages:
			diff += aisleHeight;
			diff += storage.getRightHeight();
			break;
		}
		double m = 5;
		double x1 = storage.getX() - m;
		y += storage.getY() - m;
		double h = storage.getHeight() + 2 * m + diff;
		double x2 = x1 + (storage.getWidth() + 2 * m);
		double y2 = y + h;
		double[] points = new double[] { x1, y, x2, y, x2, y2, x1, y2 };
		// Rotates the corners about the element's position, the same point paintFigure() rotates
		// around, before the bounding box is taken.
		Utilities.rotatePoints(points, storage.getRotation(),
				storage.getX(), storage.getY());
		Utilities.findBoundsOfPoints(bounds, points);
		createLineColor(storage.getLineColor());
		createFillColor(storage.getFillColor());
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// Everything after this is drawn in local coordinates with the element's position at 0,0.
		graphics.translate((float) storage.getX(), (float) storage.getY());
		graphics.setAntialias(SWT.ON);
		graphics.setAlpha(getAlpha());
		graphics.setLineAttributes(new LineAttributes(1));
		float degrees = storage.getRotation();
		// nudge rotations that are exact multiples of 45 degrees
		if(degrees % 45 == 0) {
			// For example 90 becomes 90.01 and 0 becomes 0.01.
			degrees += 0.01;
		}
		if(degrees != 0) {
			graphics.setLineAttributes(new LineAttributes(1, SWT.CAP_FLAT, SWT.JOIN_MITER));
		}
		graphics.rotate(degrees);
		
		double aisleHeight = Math.abs(storage.getAisleHeight());
		switch(storage.getType()) {
		// The aisle goes directly below the cells (starting at the cell height) or directly above
		// them (starting at minus the aisle height).
		case oneAisle: {
			double y = 0;
			if(storage.isAisleBelow()) {
				y += storage.getHeight();
			} else {
				y -= aisleHeight;
			}
			paintCells(graphics, 0, (float) storage.getHeight());
			paintConnectionRect(graphics, y, aisleHeight, storage.getTarget());
		} break;
		// The target aisle is drawn above the cells and the source aisle below them.
		case twoAisles: {
			paintCells(graphics, 0, (float) storage.getHeight());
			double y = -Math.abs(aisleHeight);
			paintConnectionRect(graphics, y, aisleHeight, storage.getTarget());
			paintConnectionRect(graphics, storage.getHeight(), storage.getRightAisleHeight(),
					storage.getSource());			
		} break;
		// Layout from top: cells, aisle, second cells. With height 40 and aisle 20 the aisle spans
		// 40..60 and the second row starts at 60.
		case twoStorages:
			paintCells(graphics, 0, (float) storage.getHeight());
			double y = Math.abs(aisleHeight) + storage.getHeight();
			paintConnectionRect(graphics, storage.getHeight(), aisleHeight, storage.getTarget());
			paintCells(graphics, (float) y, storage.getRightHeight());
			break;
		}
	}
	
	/**
	 * Outlines a rectangle of width w and height r at y, with a vertical divider at each multiple
	 * of the cell width. For example, 4 cells of width 10 give dividers at x 10, 20 and 30; a
	 * single cell gives none.
	 */
	private void paintCells(Graphics graphics, float y, double r) {
		float h = (float) r;
		float w = (float) storage.getWidth();
		Path path = new Path(null);
		path.addRectangle(0, y, w, h);
		int cellsCount = ModelUtilities.getNumberOfCells(storage);
		for(int i = 1; i < cellsCount; i++) {
			float x = (float) (i * ModelUtilities.getCellWidth(storage));
			path.moveTo(x, y);
			path.lineTo(x, y + h);
		}
		// Resets any dash pattern left by a previous paintConnectionRect, so cells always draw
		// solid.
		graphics.setLineStyle(SWT.LINE_SOLID);
		graphics.setAlpha(Math.min(getAlpha(), 255));
		// Arrows appear only for twoAisles storage wider than 10; direction values other than the
		// two handled add none.
		if(w > 10 && storage.getType() == StorageTypeEnum.twoAisles) {
			switch(storage.getDirection()) {
			case leftToRight:
				addArrowMarks(y, h, path, 1);
				break;
			case rightToLeft:
				addArrowMarks(y, h, path, 0);
			}
		}
		if(lineColor != null) {
			graphics.setForegroundColor(lineColor);
		}
		// Without a fill color only the outline is drawn.
		if(fillColor != null) {
			graphics.setBackgroundColor(fillColor);
			graphics.fillPath(path);
		}
		graphics.drawPath(path);
		// SWT paths hold native resources and must be disposed explicitly.
		path.dispose();
	}
	
	/**
	 * Adds a vertical arrow of length 14 centered in the first cell, ending 5 above the row
	 * bottom. x selects the arrowhead end: 1 puts it at the bottom and 0 at the top. Example y 0,
	 * h 40: the shaft spans 21..35 and with x 1 the wings run from 35 back to 28, 3.5 to each
	 * side.
	 */
	private void addArrowMarks(float y, float h, Path p, float x) {
		float cx = (float) (ModelUtilities.getCellWidth(storage) / 2d);
		float l = 14;
		float r = l / 2;
		float d = l / 4;
		y = y + h - 5 - l;
		p.moveTo(cx, y);
		p.lineTo(cx, y + l);
		p.moveTo(cx, y + x * l);
		p.lineTo(cx - d, y + r);
		p.moveTo(cx, y + x * l);
		p.lineTo(cx + d, y + r);
	}
	
	/**
	 * Draws an aisle rectangle of height |h|: a dashed outline when nothing is connected,
	 * otherwise a fill in the line color at alpha at most 50 plus a solid outline. The dash
	 * setting stays on graphics after this call.
	 */
	private void paintConnectionRect(Graphics graphics, double y, double h, IConnectable target) {
		PrecisionRectangle r = new PrecisionRectangle(0, y, storage.getWidth(), Math.abs(h));
		if(target == null) {
			graphics.setLineStyle(SWT.LINE_CUSTOM);
			graphics.setLineDash(new int[] { 2, 4 });
		} else {
			graphics.setBackgroundColor(lineColor); 
			graphics.setAlpha(Math.min(getAlpha(), 50));
			graphics.fillRectangle(r);
		}
		// Restores full figure alpha so the outline is not drawn at the reduced fill alpha.
		graphics.setAlpha(getAlpha());
		graphics.drawRectangle(r);
	}
}
