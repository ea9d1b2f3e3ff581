/*
 * Base figure for editor handles: each subclass supplies a point in scaled canvas coordinates
 * through getPosition, getBounds rebuilds the inherited bounds box around it, and containsPoint
 * hit-tests against that box. Painting sets the colours first, then hands over to paintFigure, and
 * the zoom comes in through setScale.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Base figure for editor handles.
 */
public abstract class AbstractHandle extends Figure implements IHandle, ScalableFigure {
	/**
	 * Zoom factor that subclasses multiply model coordinates by; 1 means unscaled.
	 */
	protected double scale = 1;

	@Override
	public void setScale(double z) {
		this.scale = z;
	}

	public double getScale() {
		return scale;
	}

	/** 
	 * not mandatory to implement 
	 */
	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return null;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	public boolean containsPoint(int x, int y, int tolerance) {
		int X = x - bounds.x;
		int Y = y - bounds.y;
		// Tests a 6×6 square from the bounds origin, widened by tolerance on every side: with
		// bounds.x = 10, x = 15 hits, while x = 16 needs tolerance 1. It reads bounds as the last
		// getBounds call left them.
		if (X >= -tolerance && X < 6 + tolerance && Y >= -tolerance && Y < 6 + tolerance) {
			return true;
		}
		return false;
	}

	private Point position;

	@Override
	public abstract Point getPosition();

	@Override
	public Rectangle getBounds() {
		// Makes a 7×7 box centred on the position, so position (20, 30) gives bounds (17, 27, 7,
		// 7).
		position = getPosition();
		int offset = 3;
		bounds.x = position.x - offset;
		bounds.y = position.y - offset;
		bounds.width = 7;
		bounds.height = 7;
		return bounds;
	}

    protected boolean wrong;

	protected void prepareGraphics(Graphics graphics) {
		graphics.setBackgroundColor(HANDLE_BACKGROUND_COLOR);
		graphics.setForegroundColor(wrong ? HANDLE_WRONG_COLOR : HANDLE_FOREGROUND_COLOR);
		graphics.setAntialias(SWT.OFF);
	}

	@Override
	public void paint(Graphics graphics) {
		prepareGraphics(graphics);
		paintFigure(graphics);
	}

	public void setWrong(boolean wrong) {
		this.wrong = wrong;
	}
}
