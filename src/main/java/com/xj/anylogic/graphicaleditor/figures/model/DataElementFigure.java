/*
 * Paints the icon of a data-collecting element, with the glyph chosen by the type code passed at
 * construction. The glyph is a dashed grid with three dots for a data set, a zigzag for
 * statistics, histogram bars, or a 2D histogram of cells with varying transparency. Every type
 * then gets the same 16-pixel patterned disc centred on the element position with a letter polygon
 * on top, drawn at half scale. update() sets a fixed square box around that position.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class DataElementFigure extends AbstractSimpleFigure
{
  /**
   * Type codes for the figureType argument; any other value draws only the disc and letter.
   */
  public static final int DATA_SET = 1;
  public static final int STATISTICS = 2;
  public static final int HISTOGRAM_DATA = 3;
  public static final int HISTOGRAM_2D_DATA = 4;

  private AbstractGraphicalElement graphicalElement;
  private int figureType;
  
  public DataElementFigure(AbstractGraphicalElement element, int figureType)
  {
    super(element);
    graphicalElement = element;
    this.figureType = figureType;
  }

  /**
   * The glyph is drawn first, relative to the element position, so the disc and letter painted
   * after it cover its central part.
   */
  public void paintFigure(Graphics g)
  {
  	int size = 16;
  	int h = size / 2;
  	
    g.translate((float)graphicalElement.getX(), (float)graphicalElement.getY());
    g.setLineWidth(1);
    g.setLineStyle(Graphics.LINE_SOLID);
    g.setAntialias(SWT.ON);
    switch (figureType)
    {
      case DATA_SET:
      	g.setLineWidth(1);
      	g.setForegroundColor(ColorConstants.darkGray);
      	g.setLineStyle(Graphics.LINE_DASH);
      	g.drawRectangle(-4, -12, 15, 15);
      	g.setForegroundColor(ColorConstants.lightGray);
      	g.setLineStyle(Graphics.LINE_SOLID);
       	g.drawLine(1, -12, 1, 2);
      	g.drawLine(6, -12, 6, 2);
       	g.drawLine(-4, -2, 11, -2);
      	g.drawLine(-4, -7, 11, -7);
      	// An ignored element shows its three dots in light grey instead of red, yellow and blue.
      	if (!isIgnored())
      	{
        	g.setBackgroundColor(ColorConstants.red);
        	g.fillOval(3, -10, 2, 2);
       		g.setBackgroundColor(ColorConstants.yellow);
         	g.fillOval(7, -9, 2, 2);
       		g.setBackgroundColor(ColorConstants.blue);
         	g.fillOval(9, -4, 2, 2);
      	}
      	else
      	{
      		g.setBackgroundColor(ColorConstants.lightGray);
        	g.fillOval(3, -10, 2, 2);
         	g.fillOval(7, -9, 2, 2);
         	g.fillOval(9, -4, 2, 2);
      	}
        break;
      case STATISTICS:
  		g.setForegroundColor(ColorConstants.black);
  		g.setLineWidth(1);
  		// The zigzag is drawn thin, then its two end ticks and two middle diagonals are redrawn at
  		// width 2, leaving the two horizontal strokes thin.
  		int[] points = { 12, -8, 12, -10, 5, -10, 9, -5, 5,  0, 12,  0, 12, -2 };
  		g.drawPolyline(points);
  		g.setLineWidth(2);
  		g.drawLine(12, -8, 12, -10);
  		g.drawLine(5, -10, 9, -5);
  		g.drawLine(9, -5, 5, 0);
  		g.drawLine(12, 0, 12, -2);
  		break;
      case HISTOGRAM_DATA:
    	g.setForegroundColor(ColorConstants.darkGray);
    	g.setLineWidth(1);
    	g.setLineStyle(Graphics.LINE_DASH);
    	g.drawLine(0, 3, 13, 3);
    	g.setBackgroundColor(FigureColors.HISTOGRAMM_COLOR.getColor(isIgnored()));
    	g.fillRectangle(1, -10, 2, 12);
    	g.fillRectangle(4, -12, 2, 14);
    	g.fillRectangle(7, -8, 2, 10);
    	g.fillRectangle(10, -4, 2, 6);
    	break;
      case HISTOGRAM_2D_DATA:
      	g.setForegroundColor(ColorConstants.darkGray);
      	g.setLineWidth(1);
      	g.setLineStyle(Graphics.LINE_DASH);
      	g.drawLine(-5, -13, -5, 5);
      	g.drawLine(0, 3, 13, 3);
      	g.setBackgroundColor(FigureColors.HISTOGRAMM_COLOR.getColor(isIgnored()));
      	// Each 3x3 cell gets its own alpha, so the cells of the grid show different intensities.
      	g.setAlpha(80);
      	g.fillRectangle(-3, -13, 3, 3);
      	g.setAlpha(128);
      	g.fillRectangle(1, -13, 3, 3);
      	g.setAlpha(80);
      	g.fillRectangle(5, -13, 3, 3);
      	g.setAlpha(192);
      	g.fillRectangle(1, -9, 3, 3);
      	g.setAlpha(255);
      	g.fillRectangle(5, -9, 3, 3);
      	g.setAlpha(30);
      	g.fillRectangle(9, -9, 3, 3);
      	g.setAlpha(128);
      	g.fillRectangle(5, -5, 3, 3);
      	g.setAlpha(192);
      	g.fillRectangle(9, -5, 3, 3);
      	g.setAlpha(80);
      	g.fillRectangle(9, -1, 3, 3);
      	// Alpha is restored to opaque so the disc and letter drawn next are not faded.
      	g.setAlpha(255);
      	break;
    }

    g.setBackgroundPattern(FigurePatterns.ANALYSIS_DATA.getPattern(getAlpha()));
    g.fillOval(-h, -h, size, size);
  	// Halving the scale draws the letter polygon at half its stored coordinates.
  	g.scale(0.5);
  	g.setBackgroundColor(ColorConstants.white);
    g.fillPolygon(FigureConstants.ANALYSIS_DATA_LETTER);
  }
  
  public void update()
  {
  	// A reserve of 18 on each side plus the centre pixel gives a 37-unit square, so x = 100 spans
  	// 82 to 118.
  	int reserve = 18;
  	bounds.setPreciseBounds(
  			graphicalElement.getX() - reserve, 
  			graphicalElement.getY() - reserve,
  			2 * reserve + 1,
  			2 * reserve + 1);
  }
  
}
