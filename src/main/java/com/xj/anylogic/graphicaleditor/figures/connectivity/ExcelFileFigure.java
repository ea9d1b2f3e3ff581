/*
 * Draws an Excel-file element as a page with a folded corner, a light grid and two crossing
 * colored bands, placed at the model element's x and y. paintFigure fills and strokes the page,
 * then draws the grid and the bands on top. update sets the bounds from the same coordinates, and
 * only x and y are reported as relevant properties.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.ExcelFile;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class ExcelFileFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private ExcelFile excelFile;
	
	public ExcelFileFigure(ExcelFile excelFile) {
		super(excelFile);
		this.excelFile = excelFile;
	}
	
	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);
		g.translate((float)excelFile.getX(), (float)excelFile.getY());
		
		g.setLineWidth(1);
		
		g.setBackgroundPattern(FigurePatterns.CONNECTIVITY.getPattern(getAlpha()));
		g.setForegroundColor(ColorTools.createColor(new RGB(192, 192, 192)));
		
		// The array holds interleaved x,y pairs (-6,-8), (2,-8), (6,-4), (6,8), (-6,8): a page
		// whose top-right corner is cut off. The two lines drawn after the outline mark the fold.
		int[] xPoints = {-6, -8, 2, -8, 6, -4, 6, 8, -6, 8};
		g.fillPolygon(xPoints);
		
		g.setForegroundColor(ColorConstants.darkGray);
		g.drawPolygon(xPoints);
		g.drawLine(2, -8, 2, -4);
		g.drawLine(2, -4, 6, -4);
		
		g.setForegroundColor(ColorConstants.lightGray);
		g.drawLine(-4, 2, 4, 2);
		g.drawLine(-4, 5, 4, 5);
		g.drawLine(1, -1, 1, 5);
		g.drawRectangle(-4, -1, 8, 6);
		
		g.setBackgroundColor(FigureColors.EXCEL_FILE.getColor(isIgnored()));

		// Two slanted four-point bands cross each other. One runs from x -8..-5 at y = -6 down to
		// x -1..2 at y = 1, and the other from x -2..1 at y = -6 down to x -8..-5 at y = 0.
		int[] xPoints2 = new int[8];
		xPoints2[0] = -8;
		xPoints2[1] = -6;
		xPoints2[2] = -5;
		xPoints2[3] = -6;
		xPoints2[4] = 2;
		xPoints2[5] = 1;
		xPoints2[6] = -1;
		xPoints2[7] = 1;
		g.fillPolygon(xPoints2);
		
		int[] xPoints3 = new int[8];
		xPoints3[0] = -2;
		xPoints3[1] = -6;
		xPoints3[2] = 1;
		xPoints3[3] = -6;
		xPoints3[4] = -5;
		xPoints3[5] = 0;
		xPoints3[6] = -8;
		xPoints3[7] = 0;
		g.fillPolygon(xPoints3);
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		bounds.setPreciseBounds(excelFile.getX() - 12, excelFile.getY() - 10, 21, 21);
	}
	
}
