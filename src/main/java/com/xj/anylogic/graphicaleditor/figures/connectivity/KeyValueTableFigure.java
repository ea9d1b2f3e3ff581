/*
 * Draws a key-value table element as a grid with two colored columns and a small cylinder
 * overlapping its lower left, at the model element's x and y. paintFigure draws the grid, fills
 * two column bands and outlines the table. It then shifts and shrinks the coordinate system to
 * draw the cylinder. update sets the bounds from the same coordinates, and only x and y are
 * reported as relevant.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.KeyValueTable;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class KeyValueTableFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private KeyValueTable keyValueTable;
	
	public KeyValueTableFigure(KeyValueTable keyValueTable) {
		super(keyValueTable);
		this.keyValueTable = keyValueTable;
	}

	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);
		g.translate((float)keyValueTable.getX(), (float)keyValueTable.getY());
		
		g.setLineWidth(1);
		
		g.setBackgroundPattern(FigurePatterns.KEY_VALUE.getPattern(getAlpha()));
		g.setForegroundColor(ColorTools.createColor(new RGB(192, 192, 192)));
		
		g.fillRectangle(-7, -8, 15, 15);
		g.drawLine(-8, -5, 8, -5);
		g.drawLine(-8, -2, 8, -2);
		g.drawLine(-8, 1, 8, 1);
		g.drawLine(-8, 4, 8, 4);
		
		g.drawLine(-4, -8, -4, 7);
		g.drawLine(0, -8, 0, 7);
		g.drawLine(5, -8, 5, 7);
		
		g.setBackgroundColor(FigureColors.KEY_VALUE_COLOR_1.getColor(isIgnored()));
		// Fills the leftmost column, x -8..-4. The next fill covers the column between the lines
		// at x = 0 and x = 5.
		g.fillRectangle(-8, -8, 4, 15);

		g.setBackgroundColor(FigureColors.KEY_VALUE_COLOR_2.getColor(isIgnored()));
		g.fillRectangle(0, -8, 5, 15);

		g.setForegroundColor(ColorConstants.darkGray);
		g.drawRectangle(-8, -8, 16, 15);
		
		g.setLineStyle(Graphics.LINE_SOLID);
		// This translate adds to the first one. The cylinder's x range -14..14 becomes about
		// -4.6..4.6 around x = -6, which is roughly -10.6..-1.4 from the element position.
		g.translate(-6f, 4f);
		g.scale(0.33f);
			
		Path path1 = new Path(Display.getDefault());
		path1.moveTo(-14, -14);
		path1.addArc(-14, -19, 28, 11, 180, -180);
		path1.moveTo(14, -14);
		path1.lineTo(14, 12);
		path1.addArc(-14, 6, 28, 11, 0, -180);
		path1.lineTo(-14, -14);
		
		Color alphaColor3 = FigureColors.KEY_VALUE_COLOR_3.getColor(isIgnored());
		
		g.setAntialias(SWT.ON);
		g.setBackgroundPattern(FigurePatterns.KEY_VALUE2.getPattern(getAlpha()));
		g.fillPath(path1);
		
		// The width of 3 also stays in effect for drawPath below, which at scale 0.33 strokes
		// about one unit wide.
		g.setLineWidth(3);
		g.setForegroundColor(ColorConstants.white);
		g.drawLine(-8, -10, -8, 16);
		
		g.setBackgroundColor(alphaColor3);
		
		g.fillOval(-14, -20, 28, 12);
		g.setForegroundColor(FigureColors.KEY_VALUE_COLOR_4.getColor(isIgnored()));			
		g.drawPath(path1);
		path1.dispose();
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		bounds.setPreciseBounds(keyValueTable.getX() - 12, keyValueTable.getY() - 10, 21, 22);
	}
	
}
