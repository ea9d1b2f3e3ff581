/*
 * Draws a model element as a 16 px circle centred on its position, filled with a pattern chosen by
 * the figure's alpha, with a white polygon mark inside. Subclasses supply the mark's points and
 * the pattern set. update() sets bounds of 17x17 around the centre.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class ModelElementFigure extends AbstractSimpleFigure
{

	private static final Set relevantProperties = Utilities.createHashSet( 
			new String[] { "x", "y" } );	
	
	private AbstractGraphicalElement element;	
	private int[] points;
	private FigurePatterns patterns;
		
	public ModelElementFigure( AbstractGraphicalElement element, int[] points, FigurePatterns patterns ) 
	{
		super( element );
		this.element = element;
		this.points = points;
		this.patterns = patterns;
	}
		
	@Override
	public void paintFigure( Graphics graphics ) 
	{
		int size = 16;
		int radius = size / 2;
		graphics.translate((float) element.getX(), (float) element.getY());
		graphics.setLineWidth(1);
		graphics.setLineStyle( SWT.LINE_SOLID );
		graphics.setAntialias(SWT.ON);
		graphics.setBackgroundPattern( patterns.getPattern( getAlpha() ) );
		graphics.fillOval( -radius, -radius, size, size );
		// The polygon is stored at twice drawing size; halving centres it on the element, and this
		// scale remains in effect for anything a subclass draws afterwards.
		graphics.scale( .5 );
		graphics.setBackgroundColor( ColorConstants.white );
		graphics.fillPolygon( points );
	}
	
	@Override
	public Set getRelevantProperties() 
	{
		return relevantProperties;
	}	

	@Override
	public void update() 
	{
		int radius = 8;
		// The +1 includes the last pixel row and column that the 16 px circle touches.
		bounds.setPreciseBounds( 
				element.getX() - radius, 
				element.getY() - radius, 
				radius * 2 + 1, radius * 2 + 1);
	}
	
	@Override
	public boolean isIgnored()
	{
		return ModelUtilities.isIgnored( element );
	}
	
}
