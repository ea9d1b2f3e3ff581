/*
 * Renders a rotated rectangle node that sits in a group, and hit-tests it. Painting fills with a
 * material or a colour and then outlines with a material or a styled colour, in a frame translated
 * to the model's x and y and rotated there. update pads the corners only when an outline exists,
 * rotates them, converts them from group-relative to absolute coordinates and stores their box in
 * bounds, then refreshes the colours. containsPoint runs the inverse chain: absolute to
 * group-relative, then undo the translation, then undo the rotation.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class RectangleNodeFigure extends AbstractShapeFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{"x", "y", "Rotation", "Width", "Height", 
		"Line Color", "Line Width", "Line Style", "Fill Color"});
	
	/**
	 * Protected so that subclasses get the typed model; the superclass receives the same object.
	 */
	protected RectangleNode model;

	public RectangleNodeFigure(RectangleNode model) {
		super(model);
		this.model = model;
	}
	
	public void paintFigure(Graphics g){
		g.translate((float)model.getX(), (float)model.getY());
		g.rotate(Utilities.getFixed45Angle(model.getRotation()));
		
		g.setAntialias(SWT.ON);
		
		Path path = new Path(Display.getCurrent());
		path.addRectangle(0, 0, (float)model.getWidth(), (float)model.getHeight());

		// For both the fill and the outline a material wins over a colour, and when both are
		// missing that part is not drawn.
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
			// The style is set only for the coloured outline and reset right after drawing.
			Utilities.applyLineStyle(g, model.getLineStyle(), model.getLineWidth());
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			Utilities.dropLineStyle(g);
		}
		
		// Frees the native SWT path.
		path.dispose();
	}

	public void update(){
		// Half the stroke sticks out past the edge, and only when a line colour or material exists.
		// For example, a line width of 4 adds 2 on each side.
		double delta = model.getLineColor() == null && model.getLineMaterial() == null ? 0 : model.getLineWidth()/2. + 0;
		double left = model.getX() - delta;
		double right = model.getX() + model.getWidth() + delta;
		double top = model.getY() - delta;
		double bottom = model.getY() + model.getHeight() + delta;
		
		// Example: x 10, y 20, width 100, height 50, no outline and rotation 0 give corners
		// (10,20) to (110,70) before the group placement is applied.
		double[] x = {left, top, right, top, right, bottom, left, bottom};
		Utilities.rotatePoints(x, model.getRotation(), model.getX(), model.getY());
		// Rotation is applied in group coordinates first and the group's placement afterwards, the
		// reverse of the order in containsPoint.
		Utilities.convertToAbsolute(x, model.getGroup());
		Utilities.findBoundsOfPoints(bounds, x);
		
		createFillColor(model.getFillColor());
		createLineColor(model.getLineColor());
	}

	@Override
	public Set getRelevantProperties(){
		return relevantProperties;
	}
	
	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}
	
	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] point = new double[]{x, y};
		
		// Maps the point back into the rectangle's own frame so the bounds checks below use
		// 0..width and 0..height.
		Utilities.convertToRelative(point, model.getGroup());
		Utilities.translatePoints(point, -model.getX(), -model.getY());
		Utilities.rotatePoints(point, -model.getRotation(), 0, 0);

		// Half the line width plus the tolerance gives the band used by the first two cases.
		double lineWidth = model.getLineWidth()/2+tolerance;
		// With no fill, only the border band hits, so clicks in the hollow interior miss.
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
			// Filled with a line colour: the rectangle grown by the band hits.
			if(point[0] >= -lineWidth && point[0] < model.getWidth()+lineWidth && point[1] >= -lineWidth && point[1] < model.getHeight()+lineWidth)
				return true;
			else
				return false;
		}
		else{
			// Filled without a line colour: only the tolerance grows the rectangle.
			if(point[0] >= -tolerance && point[0] < model.getWidth()+tolerance && point[1] >= -tolerance && point[1] < model.getHeight()+tolerance)
				return true;
			else
				return false;
		}
	}
}
