/*
 * Draws an attractor marker: a small circle, a one-unit center square, four short rays and an
 * arrow turned by the attractor's rotation. The marker sits at an absolute position, which adds
 * the parent's coordinates when the parent is IAttractable. zoomChanged stores a zoom of at least
 * 1 and recomputes bounds through update. paintFigure, containsPoint and update all divide their
 * pixel constants by that zoom, so the marker keeps a fixed on-screen size while zooming in.
 * Painting, hit testing and bounds all share getAbsoluteX/getAbsoluteY.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;

public class AttractorFigure extends AbstractShapeFigure implements ZoomListener{
	
	private Attractor attractor;
	/**
	 * Starts at 1 and is kept at 1 or more by zoomChanged, so every division by zoom below is safe
	 * and scales by at most 1.
	 */
	private double zoom = 1;
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", "y", "Rotation"});
	/**
	 * The arrow starts 5 units from the center and runs 7 further, ending 12 units out;
	 * paintFigure and containsPoint both read these two values, so changing them moves the drawing
	 * and the hit area together.
	 */
	private static int arrowLength = 7;
	private static int arrowOffset = 5;
	
	public AttractorFigure(Attractor attractor) {
		super(attractor);
		
		this.attractor = attractor;
	}
	
	public void update() {
		// Bounds form a 50-pixel square divided by zoom and centered on the absolute position; at
		// zoom 2 they are 25×25.
		double scale = 1 / zoom;
		
		double width = 50 * scale;
		double height = 50 * scale;
		
		bounds.x = (int) Math.round(getAbsoluteX() - width/2);
		bounds.y = (int) Math.round(getAbsoluteY() - height/2);
		
		bounds.width = (int) Math.floor(width); 
		bounds.height = (int) Math.floor(height);
	}
	
	@Override
	public Set getRelevantProperties() { return relevantProperties; }
	
	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		
		double absoluteX = getAbsoluteX();
		double absoluteY = getAbsoluteY();
		
		// Degrees become radians, and the sign flip plus the subtracted sine match the downward y
		// axis; at rotation 0 the arrow tail lies 12/zoom units right of the center.
		double angle = -attractor.getRotation() * Math.PI / 180;
		double arrowTailX = absoluteX + (arrowLength + arrowOffset) / zoom * Math.cos(angle);
		double arrowTailY = absoluteY - (arrowLength + arrowOffset) / zoom * Math.sin(angle);
		
		double distance1 = Math.hypot(absoluteX - x, absoluteY - y);
		double distance2 = Math.hypot(arrowTailX - x, arrowTailY - y);
		
		// The crosshair is hit within 4/zoom of the center and the arrow end within 2/zoom, each
		// widened by the caller's tolerance.
		double crossHairThreshold = tolerance + 4 / zoom;
		double arrowThreshold= tolerance + 2 / zoom;
		
		return distance1 < crossHairThreshold || distance2 < arrowThreshold;
	}
	
	protected void paintFigure(Graphics g) {
		
		// Translating to the center and then scaling by 1/zoom lets the following constants be
		// given in screen pixels.
		g.translate((float) getAbsoluteX(), (float) getAbsoluteY());
		g.scale( 1 / zoom);
		
		g.setAntialias(SWT.ON);
		g.setLineWidthFloat(1);
		g.setBackgroundColor(ColorConstants.white);
		g.setForegroundColor(ColorConstants.black);
		
		int circleRadius = 3;
		
		g.drawOval(-circleRadius, -circleRadius, 2*circleRadius, 2*circleRadius);
		
		double markerSize = 1.0;
		
		g.translate(0.5f, 0.5f); //crisp rectangle
		g.drawRectangle(new PrecisionRectangle(-markerSize/2, -markerSize/2, markerSize, markerSize));
		g.translate(-0.5f, -0.5f);
		
		// Adds 90 because the arrow is drawn along negative y; the extra quarter turn lines it up
		// with the direction containsPoint uses.
		float angle = 90 + attractor.getRotation();
		int rayMinLength = 4;
		int rayMaxLength = 7;
		g.drawLine(rayMinLength, 0, rayMaxLength, 0);
		g.drawLine(-rayMinLength, 0, -rayMaxLength, 0);
		g.drawLine(0, -rayMinLength, 0, -rayMaxLength);
		g.drawLine(0, rayMinLength, 0, rayMaxLength);
		
		g.rotate(angle);
		g.drawLine(0, -arrowOffset, 0, -arrowLength - arrowOffset);
		// Moves the origin to the arrow's end so that FigureConstants.ATTRACTOR_ARROW is drawn
		// relative to that point.
		g.translate(0, - (arrowLength + arrowOffset));
		g.drawPolyline(FigureConstants.ATTRACTOR_ARROW);
	}
	
	/**
	 * The parent offset is added only for IAttractable parents, and the cast needs such a parent
	 * to also be an AbstractGraphicalElement.
	 */
	private double getAbsoluteX() {
		double x = attractor.getX();
		AbstractModelElement modelElement = attractor.getParent();
		if (modelElement instanceof IAttractable) {
			x += ((AbstractGraphicalElement) modelElement).getX();
		}
		return x;
	}
	
	private double getAbsoluteY() {
		double y = attractor.getY();
		AbstractModelElement modelElement = attractor.getParent();
		if (modelElement instanceof IAttractable) {
			y += ((AbstractGraphicalElement) modelElement).getY();
		}
		return y;
	}

	public void zoomChanged(double zoom) {
		this.zoom = Math.max(1.0, zoom);
		update();		
	}
}
