/*
 * Draws a plain variable as the parent's patterned circle with its letter mark, adding two
 * horizontal lines across it when the variable is constant. update() widens the parent's bounds by
 * 2 px on each side to fit those lines.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class PlainVariableFigure extends ModelElementFigure 
{

	private static final int margin = 2;
	private PlainVariable variable;
	
	public PlainVariableFigure(PlainVariable variable) 
	{
		super( variable, FigureConstants.PLAIN_VARIABLE_LETTER, FigurePatterns.PLAIN_VARIABLE );
		this.variable = variable;
	}

	@Override
	public void paintFigure(Graphics graphics) 
	{
		super.paintFigure( graphics );
		
		if ( variable.isConstant() )
		{

			graphics.setForegroundColor( ColorConstants.black );
			graphics.setLineStyle( SWT.LINE_SOLID );
			graphics.setLineWidth( 1 );
			// Undoes the parent's 0.5 scale, so these coordinates are pixels around the element
			// position. The lines run 20 px, wider than the 16 px circle.
			graphics.scale( 2 );
			int size = 10; 
			graphics.drawLine( -size, -1, size, -1 );
			graphics.drawLine( -size,  1, size,  1 );
		}
		
	}
	
	@Override
	public void update() 
	{
		super.update();
		// The parent's bounds span x-8 to x+9; applying the margin makes them span x-10 to x+11,
		// which fits lines reaching ±10.
		bounds.x -= margin;
		bounds.width += 2*margin;
	}
	
  	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}	
  	
	private static final Set relevantProperties = Utilities.createHashSet( 
			new String[] { "x", "y", "Array", "Constant" } );

}
