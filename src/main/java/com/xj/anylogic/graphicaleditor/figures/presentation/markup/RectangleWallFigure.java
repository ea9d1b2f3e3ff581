/*
 * Renders a rotated rectangular wall whose whole appearance comes from its line material or line
 * colour, and hit-tests it. paintFigure draws nothing unless the model has one of the two. When it
 * does, it strokes the border and then, depending on the filling type from ModelUtilities, fills
 * the interior with the same line paint or with a hatch. update and containsPoint work in the
 * model's own coordinates with no group conversion. containsPoint chooses its hit region from the
 * filling type.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.WallFillingTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class RectangleWallFigure extends AbstractShapeFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{"x", "y", "Rotation", "Width", "Height",
		 "Wall Filling Type", "Line Width", "Line Color", "Line Style", "Fill Color"});

	protected RectangleWall model;

	public RectangleWallFigure(RectangleWall model) {
		super(model);
		this.model = model;
	}

	public void paintFigure(Graphics g){
		g.translate((float)model.getX(), (float)model.getY());
		g.rotate(Utilities.getFixed45Angle(model.getRotation()));
		
		g.setAntialias(SWT.ON);
		
        // The stroke width goes straight onto the graphics before the path is drawn.
        g.setLineWidthFloat((float) model.getLineWidth());

		Path path = new Path(Display.getCurrent());
		path.addRectangle(0, 0, (float)model.getWidth(), (float)model.getHeight());

        // The model's colour and material decide whether anything is drawn, but a coloured stroke
        // uses the lineColor field set by update.
        if (model.getLineColor() != null || model.getLineMaterial() != null) {
            // draw border
            if (model.getLineMaterial() != null) {
                g.setForegroundPattern(Utilities.getPatternForMaterial(model.getLineMaterial(), getAlpha()));
				g.drawPath(path);
            } else if (lineColor != null) {
                g.setForegroundColor(lineColor);
                g.setAlpha(lineColorAlpha);
                g.drawPath(path);
            }

            // draw fill
            switch (ModelUtilities.getFillingType(model)) {
                case SOLID_FILL:
                    // A solid fill reuses the outline's material or colour; no separate fill
                    // colour is used.
                    if (model.getLineMaterial() != null) {
                        g.setBackgroundPattern(Utilities.getPatternForMaterial(model.getLineMaterial(), getAlpha()));
                    } else if (lineColor != null) {
                        g.setBackgroundColor(lineColor);
                        g.setAlpha(lineColorAlpha);
                    }
                    g.fillPath(path);
                    break;
                case HATCHED_AREA:
                    // DrawUtilities draws the hatch pattern inside the path.
                    DrawUtilities.fillHatchedPath(g, path);
                    break;
            }
        }
        // Releases the native path.
        path.dispose();
	}

	public void update(){
		// Half the stroke extends outside the edge when a line colour or material is set.
		// Otherwise there is no padding.
		double delta = model.getLineColor() == null && model.getLineMaterial() == null ? 0 : model.getLineWidth()/2. + 0;
		double left = model.getX() - delta;
		double right = model.getX() + model.getWidth() + delta;
		double top = model.getY() - delta;
		double bottom = model.getY() + model.getHeight() + delta;
		
		// Corners as x,y pairs, rotated about the model's x and y, matching the pivot paintFigure
		// uses.
		double[] x = {left, top, right, top, right, bottom, left, bottom};
		Utilities.rotatePoints(x, model.getRotation(), model.getX(), model.getY());

		Utilities.findBoundsOfPoints(bounds, x);
		
		// Only the line colour is built, because wall painting never reads fillColor.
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
		
		// Moves the point into the wall's frame by undoing the translation and then the rotation
		// about the origin.
		Utilities.translatePoints(point, -model.getX(), -model.getY());
		Utilities.rotatePoints(point, -model.getRotation(), 0, 0);

		double lineWidth = model.getLineWidth()/2+tolerance;
		// With no fill, only the border band hits. Example: width 60, height 40, line width 6,
		// tolerance 2 give a band of 5; local (30,20) lies inside 5..55 by 5..35 and misses, while
		// (58,20) hits.
		if(ModelUtilities.getFillingType(model) == WallFillingTypeEnum.NO_FILL){
			if(point[0] >= -lineWidth && point[0] < model.getWidth()+lineWidth && point[1] >= -lineWidth && point[1] < model.getHeight()+lineWidth)
				if(point[0] >= lineWidth && point[0] < model.getWidth()-lineWidth && point[1] >= lineWidth && point[1] < model.getHeight()-lineWidth)
					return false;
				else
					return true;
			else
				return false;
		} else if (lineColor != null) {
			// Filled with a line colour: the full rectangle grown by the band hits.
			if(point[0] >= -lineWidth && point[0] < model.getWidth()+lineWidth && point[1] >= -lineWidth && point[1] < model.getHeight()+lineWidth)
				return true;
			else
				return false;
		}else{
			// Filled but with lineColor null: only the tolerance grows the rectangle.
			if(point[0] >= -tolerance && point[0] < model.getWidth()+tolerance && point[1] >= -tolerance && point[1] < model.getHeight()+tolerance)
				return true;
			else
				return false;
		}
	}
}
