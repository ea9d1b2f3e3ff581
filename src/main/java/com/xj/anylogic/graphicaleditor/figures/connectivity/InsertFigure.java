/*
 * Draws an insert element as a gridded table with one colored row and a black plus sign to its
 * left, at the model element's x and y. Each step paints on top of the last. The second translate
 * adds to the first, so the plus sign's coordinates are relative to the shifted origin. update
 * sets the bounds from the same x and y.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Insert;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class InsertFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private Insert insert;
	
	public InsertFigure(Insert insert) {
		super(insert);
		this.insert = insert;
	}

	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);
		g.translate((float)insert.getX(), (float)insert.getY());
		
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
		
		g.setBackgroundColor(FigureColors.INSERT.getColor(isIgnored()));
		// Colors the band between the grid lines at y = -5 and y = -2 with the insert color.
		g.fillRectangle(-8, -5, 16, 3);
		g.setForegroundColor(ColorConstants.darkGray);
		g.drawRectangle(-8, -8, 16, 15);
		
		// The plus sign spans 0..9 in the shifted system, so it lands at x -12.5..-3.5 and y
		// 0.5..9.5 from the element position. That left edge lines up with the bounds' left edge
		// at x - 12.
		g.translate(-12.5f, 0.5f);
		Path path1 = new Path(Display.getDefault());
		path1.moveTo(3, 0);
		path1.lineTo(6, 0);
		path1.lineTo(6, 3);
		path1.lineTo(9, 3);
		path1.lineTo(9, 6);
		path1.lineTo(6, 6);
		path1.lineTo(6, 9);
		path1.lineTo(3, 9);
		path1.lineTo(3, 6);
		path1.lineTo(0, 6);
		path1.lineTo(0, 3);
		path1.lineTo(3, 3);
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
		bounds.setPreciseBounds(insert.getX() - 12, insert.getY() - 10, 21, 21);
	}


	
}
