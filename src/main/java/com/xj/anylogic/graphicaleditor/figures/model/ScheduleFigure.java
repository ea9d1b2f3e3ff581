/*
 * Draws a schedule as a small calendar icon centred on its position: a white box with a border,
 * two header rows, a weekday row and four day rows. Parts of two day rows are then redrawn in a
 * selection colour. FigureColors supplies every line colour, picking a variant based on
 * isIgnored(). update() sets the bounds to enclose the box.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Schedule;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

public class ScheduleFigure extends AbstractSimpleFigure 
{
	
	private Schedule schedule;
		
	public ScheduleFigure( Schedule schedule )
	{
		super( schedule );
		this.schedule = schedule;		
	}

	@Override
	protected void paintFigure(Graphics graphics) 
	{
		graphics.translate( (float) schedule.getX(), (float) schedule.getY() );
		graphics.setLineWidth( 1 );
		graphics.setBackgroundColor( ColorConstants.white );
		// The box spans x from -8 to 8 and y from -7 to 6 around the origin.
		graphics.fillRectangle( -8, -7, 16, 13 );
		graphics.setForegroundColor( FigureColors.SCHEDULE_COLOR_BORDER.getColor( isIgnored() ) );
		graphics.drawRectangle( -8, -7, 16, 13 );
		graphics.setForegroundColor( FigureColors.SCHEDULE_COLOR_HEADER1.getColor( isIgnored() ) );
		graphics.drawLine( -8, -7,  8, -7 );
		graphics.setForegroundColor( FigureColors.SCHEDULE_COLOR_HEADER2.getColor( isIgnored() ) );
		graphics.drawLine( -7, -6,  7, -6 );
		graphics.setForegroundColor( FigureColors.SCHEDULE_COLOR_WEEKDAYS.getColor( isIgnored() ) );
		graphics.drawLine( -6, -4,  6, -4 );
		graphics.setForegroundColor( FigureColors.SCHEDULE_COLOR_DAYS.getColor( isIgnored() ) );
		graphics.drawLine( -2, -2,  6, -2 );
		graphics.drawLine( -6,  0,  6,  0 );
		graphics.drawLine( -6,  2,  6,  2 );
		graphics.drawLine( -6,  4,  2,  4 );
		graphics.setForegroundColor( FigureColors.SCHEDULE_COLOR_SELECTION.getColor( isIgnored() ) );
		// Drawn after the day rows, these segments paint over them, from x 2 to 6 on row -2 and
		// from x -6 to 2 on row 0.
		graphics.drawLine( 2, -2,  6, -2 );
		graphics.drawLine( -6,  0,  2,  0 );
		
	}

	@Override
	public void update() 
	{
		// Bounds from x-9 to x+9 and from y-8 to y+8 enclose the box with a 1 px margin.
		bounds.setPreciseBounds( 
				schedule.getX() - 9, schedule.getY() - 8, 18, 16);
	}
}
