/*
 * Draws a parameter as a 14 px circle centred on its position, filled with the SD pattern and
 * outlined in the SD line colour, with an arrow polygon inside. The arrow is filled white when
 * ModelUtilities.isMethod is true for the parameter and black otherwise, and it is always outlined
 * in black. update() keeps the bounds at 21x21 around the position.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class ParameterFigure extends AbstractSimpleFigure 
{

	private Parameter parameter;
	private static final int markerSize = 3; 
	private static final Rectangle ovalBounds = new Rectangle(0, 0, 14, 14);

	public ParameterFigure( Parameter parameter )
	{
		super( parameter );
		this.parameter = parameter;
	}

	@Override
	public Set getRelevantProperties() 
	{
		return relevantProperties;
	}

	@Override
	public void paintFigure( Graphics graphics ) 
	{		
		// Shifts by half the oval size so ovalBounds, which is anchored at 0,0, is centred on the
		// parameter.
		graphics.translate((float) parameter.getX() - 7.0F, (float) parameter.getY() - 7.0F );
		graphics.setLineWidth( 1 );
		graphics.setLineStyle( Graphics.LINE_SOLID );
		graphics.setAntialias( SWT.ON );
		graphics.setBackgroundPattern( 
				FigurePatterns.SD.getPattern( getAlpha() ) );
		graphics.fillOval( ovalBounds );
		graphics.setForegroundColor( FigureConstants.SD_LINE_COLOR );
		graphics.drawOval( ovalBounds );
		graphics.setBackgroundColor( 
				ModelUtilities.isMethod( parameter ) ?  ColorConstants.white : ColorConstants.black);
		graphics.fillPolygon( FigureConstants.PARAMETER_ARROW_POINTS );
		graphics.setForegroundColor( ColorConstants.black );
		graphics.drawPolygon( FigureConstants.PARAMETER_ARROW_POINTS );
	}

	@Override
	public void update() 
	{
		// A radius of 10 gives 21x21 bounds, extending 3 px beyond the 7 px oval radius on each
		// side.
		int radius = 10;
		bounds.setPreciseBounds( 
				parameter.getX() - radius, parameter.getY() - radius, radius * 2 + 1, radius * 2 + 1 ); 
	}
	
	private static final Set relevantProperties = Utilities.createHashSet( 
			new String[] { "x", "y", "Modificator", "Type" } );
	
}
