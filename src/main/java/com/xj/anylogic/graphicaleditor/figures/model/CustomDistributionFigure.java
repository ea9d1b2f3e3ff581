/*
 * Paints a fixed icon for a custom distribution element: a dashed baseline with four histogram
 * bars, a 16-pixel patterned disc centred on the element position, and a letter polygon drawn at
 * half scale. update() sets a square bounds box around that position, and the bar colour depends
 * on whether the element is ignored in the model.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Pattern;

public class CustomDistributionFigure extends AbstractFigure
{
//  These properties are used to determine whether this figure should be updated  
  private static final Set relevantProperties =
    Utilities.createHashSet(
	 	new String[] {
	 		"x",
	 		"y",
	 		"Rotation"
	 	});

  private CustomDistribution distribution;
  
  public CustomDistributionFigure(CustomDistribution element)
  {
    super(element);
    distribution  = element;
  }

  public Set<String> getRelevantProperties()
  {
    return relevantProperties;
  }

  /**
   * Everything is drawn relative to the element position set by the first translate. Later shapes
   * cover earlier ones, so the disc lies over part of the bars and the letter lies over the disc.
   */
  public void paintFigure(Graphics g)
  {
  	int size = 16;
  	int h = size / 2;
  	
    g.translate((float)distribution.getX(), (float)distribution.getY());
    g.setLineWidth(1);
    g.setLineStyle(Graphics.LINE_SOLID);
    g.setAntialias(SWT.ON);

	Pattern pattern = FigurePatterns.CUSTOM_DISTRIBUTION.getPattern(getAlpha());
  	
	int dx = 0;
	int dy = 0;
	g.translate(dx, dy);
	
	g.setForegroundColor(ColorConstants.darkGray);
	g.setLineWidth(1);
	g.setLineStyle(Graphics.LINE_DASH);
	g.drawLine(0, 3, 13, 3);
	g.setBackgroundColor(FigureColors.HISTOGRAMM_COLOR.getColor(isIgnored()));
	g.fillRectangle(1, -10, 2, 12);
	g.fillRectangle(4, -12, 2, 14);
	g.fillRectangle(7, -8, 2, 10);
	g.fillRectangle(10, -4, 2, 6);

	g.translate(-dx, -dy);
	g.setBackgroundPattern(pattern);
	g.fillOval(-h, -h, size, size);

  	// Halving the scale draws the letter polygon at half its stored coordinates.
  	g.scale(0.5);
  	g.setBackgroundColor(ColorConstants.white);
    g.fillPolygon(FigureConstants.CUSTOM_DISTRIBUTION_LETTER);
  }
  
  /**
   * A reserve of 18 on each side plus the centre gives a 37-unit square, so x = 100 spans 82 to
   * 118.
   */
  public void update()
  {
  	int reserve = 18;
  	bounds.setPreciseBounds(
  			distribution.getX() - reserve, 
  			distribution.getY() - reserve,
  			2 * reserve + 1,
  			2 * reserve + 1);
  }
  
	/**
	 * paintFigure uses this model check to pick the bar colour.
	 */
	public boolean isIgnored() 
	{
		return ModelUtilities.isIgnored(element);
	}
  
}
