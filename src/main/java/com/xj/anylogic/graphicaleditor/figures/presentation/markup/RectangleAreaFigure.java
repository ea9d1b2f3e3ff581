/*
 * Renders a rotated rectangular pedestrian-area model and hit-tests it. update computes the
 * axis-aligned bounds of the padded, rotated rectangle and then passes the model's colours to the
 * inherited colour helpers. paintFigure and containsPoint read the fillColor and lineColor fields
 * instead of the model's colours. Drawing and hit testing share one local frame, with its origin
 * at the model's x and y and turned by the model's rotation.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.RectangleArea;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class RectangleAreaFigure extends AbstractShapeFigure{

	private RectangleArea model;

	/**
	 * Property names returned by getRelevantProperties, held in one set shared by every instance.
	 */
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
			"x", "y", "Line Color",	"Line Width", "Line Style",	"Fill Color", "Height", "Width", "Rotation"});
	
	public RectangleAreaFigure(RectangleArea model){
		super(model);
		this.model = model;
	}

	@Override
	public Set<String> getRelevantProperties(){
		return relevantProperties;
	}
	
	@Override
	protected void paintFigure(Graphics g) {
		// Translating before rotating makes the rotation pivot on the rectangle's corner, the same
		// pivot update and containsPoint use.
		g.translate((float)model.getX(), (float)model.getY());
		g.rotate(Utilities.getFixed45Angle(model.getRotation()));
		
		g.setAntialias(SWT.ON);
		
		Path path = new Path(Display.getCurrent());
		path.addRectangle(0, 0, (float)model.getWidth(), (float)model.getHeight());

		// A fill material takes precedence over the fill colour; with neither, the interior stays
		// unpainted.
		if (model.getFillMaterial() != null) {
			g.setBackgroundPattern(Utilities.getPatternForMaterial(model.getFillMaterial(), getAlpha()));
			g.fillPath(path);
		} else if (fillColor != null) {
			g.setBackgroundColor(fillColor);
			g.setAlpha(fillColorAlpha);
			g.fillPath(path);
		}
		
		g.setLineAttributes(new LineAttributes((float)model.getLineWidth()));
		if (model.getLineMaterial() != null) {
			g.setForegroundPattern(Utilities.getPatternForMaterial(model.getLineMaterial(), getAlpha()));
			g.drawPath(path);
		} else if (lineColor != null) {
			// The line style is applied only around the coloured outline and is undone right
			// after, so it does not carry into later painting.
			Utilities.applyLineStyle(g, model.getLineStyle(), model.getLineWidth());
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			Utilities.dropLineStyle(g);
		}
		
		// The SWT path holds a native resource, so it is released once painting ends.
		path.dispose();
	}
	
	public void update(){
		// The bounds are padded by half the line width plus 1 unit on every side.
		double delta = model.getLineWidth()/2 + 1;
		double left = model.getX() - delta;
		double right = model.getX() + model.getWidth() + delta;
		double top = model.getY() - delta;
		double bottom = model.getY() + model.getHeight() + delta;
		
		// Corners as flat x,y pairs (top-left, top-right, bottom-right, bottom-left), rotated
		// about the model's x and y before their enclosing box is taken.
		double[] x = {left, top, right, top, right, bottom, left, bottom};
		Utilities.rotatePoints(x, model.getRotation(), model.getX(), model.getY());
		Utilities.findBoundsOfPoints(bounds, x);
		
		createFillColor(model.getFillColor());
		createLineColor(model.getLineColor());
	}
	
	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}
	
	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] point = new double[]{x, y};
		
		// Undoes group placement, position and rotation in that order, so the tests below compare
		// against 0..width and 0..height.
		Utilities.convertToRelative(point, model.getGroup());
		Utilities.translatePoints(point, -model.getX(), -model.getY());
		Utilities.rotatePoints(point, -model.getRotation(), 0, 0);

		double lineWidth = model.getLineWidth()/2+tolerance;
		// With no fill, only a band of half the line width plus tolerance on each side of every
		// edge hits. Example: width 100, height 50, line width 4, tolerance 0 give a band of 2;
		// local (50,25) lies inside the inner box 2..98 by 2..48 and misses, while (1,25) hits.
		if(fillColor == null && model.getFillMaterial() == null){
			if(point[0] >= -lineWidth && point[0] < model.getWidth()+lineWidth && point[1] >= -lineWidth && point[1] < model.getHeight()+lineWidth)
				if(point[0] >= lineWidth && point[0] < model.getWidth()-lineWidth && point[1] >= lineWidth && point[1] < model.getHeight()-lineWidth)
					return false;
				else
					return true;
			else
				return false;
		}
		else if(lineColor != null){
			// Filled with a line colour: the whole rectangle grown by the band hits.
			if(point[0] >= -lineWidth && point[0] < model.getWidth()+lineWidth && point[1] >= -lineWidth && point[1] < model.getHeight()+lineWidth)
				return true;
			else
				return false;
		}
		else{
			// Filled but without a line colour: only the tolerance widens the rectangle.
			if(point[0] >= -tolerance && point[0] < model.getWidth()+tolerance && point[1] >= -tolerance && point[1] < model.getHeight()+tolerance)
				return true;
			else
				return false;
		}
	}
}
