/*
 * Draws an update element as a gridded table with one colored row and a black two-headed diagonal
 * arrow to its left, at the model element's x and y. The grid, row band and outline are painted in
 * order. A second translate, added to the first, then shifts the origin for the arrow path. update
 * sets the bounds from the same coordinates.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Update;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class UpdateFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private Update update;
	
	public UpdateFigure(Update update) {
		super(update);
		this.update = update;
	}

	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);
		g.translate((float)update.getX(), (float)update.getY());
		
		g.setLineWidth(1);
		
		g.setBackgroundPattern(FigurePatterns.CONNECTIVITY.getPattern(getAlpha()));
		g.setForegroundColor(ColorTools.createColor(new RGB(192, 192, 192)));
		
		g.fillRectangle(-7, -8, 15, 15);
		g.drawLine(-8, -5, 8, -5);
		g.drawLine(-8, -2, 8, -2);
		g.drawLine(-8, 1, 8, 1);
		g.drawLine(-8, 4, 8, 4);
		
		g.drawLine(-3, -8, -3, 7);
		g.drawLine(3, -8, 3, 7);
		
		g.setBackgroundColor(FigureColors.UPADTE.getColor(isIgnored()));
		// Colors the band between the grid lines at y = -5 and y = -2.
		g.fillRectangle(-8, -5, 16, 3);
		g.setForegroundColor(ColorConstants.darkGray);
		g.drawRectangle(-8, -8, 16, 15);
		
		// The arrow's points span x -10..0 and y 0..10, so after this shift it lands at x
		// -12.5..-2.5 and y 0.5..10.5 from the element position. The path is disposed after
		// filling.
		g.translate(-2.5f, 0.5f);
		Path path1 = new Path(Display.getDefault());
		path1.moveTo(-10, 0);
		path1.lineTo(-4, 0);
		path1.lineTo(-6, 2);
		path1.lineTo(-2, 6);
		path1.lineTo(0, 4);
		path1.lineTo(0, 10);
		path1.lineTo(-6, 10);
		path1.lineTo(-4, 8);
		path1.lineTo(-8, 4);
		path1.lineTo(-10, 6);
		path1.close();
		g.setBackgroundColor(ColorConstants.black);
		g.fillPath(path1);
		path1.dispose();
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		bounds.setPreciseBounds(update.getX() - 12, update.getY() - 10, 21, 21);
	}



	
}
