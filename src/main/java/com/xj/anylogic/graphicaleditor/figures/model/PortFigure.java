/*
 * Draws a port as an 8 px white square with a black outline, centred on the port's position;
 * update() keeps the bounds in step with that position.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class PortFigure extends AbstractFigure 
{

	private Port port;
	private static final double offset = 3d;
	
	public PortFigure(Port port) 
	{
		super( port );
		this.port = port;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) 
	{
		int radius = 4;

		// Moves the origin to the square's top-left corner, which lies radius px up and left of
		// the port position.
		graphics.translate((float) port.getX() - radius, (float) port.getY() - radius);
		graphics.setLineWidth(1);
		graphics.setLineStyle( SWT.LINE_SOLID );
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(0, 0, radius*2, radius*2);
		graphics.setForegroundColor(ColorConstants.black);
		graphics.drawRectangle(0, 0, radius*2, radius*2);

	}

	@Override
	public Set getRelevantProperties() 
	{
		return relevantProperties;
	}
	
	@Override
	public Rectangle getBounds() 
	{
		// Returns the bounds object itself, as filled by update().
		return bounds;
	}
	
	@Override
	public void update() 
	{
		int radius = 4;
		// drawRectangle of width 8 touches 9 pixels, so the bounds are 9x9.
		bounds.setPreciseBounds( 
				port.getX() - radius, 
				port.getY() - radius, 
				radius * 2 + 1, radius * 2 + 1);
	}

	
	private static final Set relevantProperties = 
	Utilities.createHashSet( new String[] { "x", "y" } );
}
