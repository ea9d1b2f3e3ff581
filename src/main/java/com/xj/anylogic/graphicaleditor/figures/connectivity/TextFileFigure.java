/*
 * Draws a text-file element as a page with a folded top-right corner and four text lines, at the
 * model element's x and y. update sets the bounds from the same coordinates, and only x and y are
 * reported as relevant.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.TextFile;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class TextFileFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private TextFile textFile;
	
	public TextFileFigure(TextFile textFile) {
		super(textFile);
		this.textFile = textFile;
	}
	
	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);
		g.translate((float)textFile.getX(), (float)textFile.getY());
		
		g.setLineWidth(1);
		
		g.setBackgroundPattern(FigurePatterns.CONNECTIVITY.getPattern(getAlpha()));
		g.setForegroundColor(ColorTools.createColor(new RGB(192, 192, 192)));
		
		// Interleaved x,y pairs (-6,-8), (2,-8), (6,-4), (6,8), (-6,8) outline a page with its
		// top-right corner cut off. The two lines drawn after the outline mark the fold.
		int[] xPoints = {-6, -8, 2, -8, 6, -4, 6, 8, -6, 8};
		g.fillPolygon(xPoints);
		
		g.setForegroundColor(ColorConstants.darkGray);
		g.drawPolygon(xPoints);
		g.drawLine(2, -8, 2, -4);
		g.drawLine(2, -4, 6, -4);
		
		// Four lines, 2 units apart, run from y = -2 to y = 4.
		g.setForegroundColor(ColorConstants.lightGray);
		g.drawLine(-4, -2, 4, -2);
		g.drawLine(-4, 0, 4, 0);
		g.drawLine(-4, 2, 4, 2);
		g.drawLine(-4, 4, 4, 4);
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		bounds.setPreciseBounds(textFile.getX() - 12, textFile.getY() - 10, 21, 21);
	}
	
}
