/*
 * Draws an agent link icon: gradient-shaded dots joined by lines, placed at the link's position.
 * Dot radii, positions and colors sit in parallel arrays indexed by dot, which paintDot,
 * drawSegment and drawArrowSegment read by index. A single link shows two dots, otherwise three; a
 * one-way link gets an arrow on the first segment. update sets fixed bounds around the same
 * position that must cover every drawn dot.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLinkTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Pattern;

public class AgentLinkFigure extends AbstractFigure {
	/**
	 * Position, link type and direction are the only properties listed, matching the only inputs
	 * the drawing reads.
	 */
	@SuppressWarnings("unchecked")
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", "y",
			"Agent Link Type",
			"AgentLink Bidirectional"});

	private AgentLink agentLink;

	public AgentLinkFigure(AgentLink agentLink) {
		super(agentLink);
		this.agentLink = agentLink;
	}
	
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.translate((float)agentLink.getX(), (float)agentLink.getY());

		graphics.setLineWidth(1);
		graphics.setForegroundColor(ColorConstants.darkGray);
		graphics.setBackgroundColor(ColorConstants.darkGray);
		
		// Index 0, 1 or 2 selects the same dot in every array; positions are relative to the link
		// position after the translate.
		final int pointsNumber = 3;
		float R[] = new float[pointsNumber]; //dot radius
		float x[] = new float[pointsNumber]; //dot position
		float y[] = new float[pointsNumber]; //dot position
		
		R[0] = 5;
		R[1] = 4;
		R[2] = 3;
		x[0] = -7;
		y[0] = 7;
		x[1] = 9;
		y[1] = 2;
		x[2] = -2;
		y[2] = -3;
		
		Color darkColor[] = new Color[pointsNumber];
		Color lightColor[] = new Color[pointsNumber];
		
		darkColor[0] = FigureColors.AGENT_LINK_DARK_GREEN.getColor(isIgnored());
		darkColor[1] = FigureColors.AGENT_LINK_DARK_RED.getColor(isIgnored());
		darkColor[2] = FigureColors.AGENT_LINK_DARK_BLUE.getColor(isIgnored());
		
		
		lightColor[0] = FigureColors.AGENT_LINK_LIGHT_GREEN.getColor(isIgnored());
		lightColor[1] = FigureColors.AGENT_LINK_LIGHT_RED.getColor(isIgnored());
		lightColor[2] = FigureColors.AGENT_LINK_LIGHT_BLUE.getColor(isIgnored());
		
		//draw lines
		if (ModelUtilities.isAgentLinkStandard(agentLink))
			graphics.setLineWidthFloat(1);
		else {
			// Only lines are affected; the dots are filled with patterns.
			graphics.setLineWidthFloat((float)0.5);
			graphics.setForegroundColor(ColorConstants.gray);
		}
		
		// Dots 0 and 1 are moved before any drawing, so lines and dots share the single-link
		// layout; dot 2 is neither drawn nor connected.
		if (agentLink.getType() == AgentLinkTypeEnum.SINGLE_LINK) {
			x[0] = -7;
			y[0] = 3;
			x[1] = 9;
			y[1] = -2;
			if (!agentLink.isBidirectional())
				drawArrowSegment(graphics,x,y,0,1);
			else
				drawSegment(graphics,x,y,0,1);				
								
			paintDot(graphics, R, x, y, darkColor, lightColor, 0);
			paintDot(graphics, R, x, y, darkColor, lightColor, 1);
			
		} else {
			// In the one-way case drawArrowSegment leaves width 0.5 and gray set, so the segment
			// from dot 1 to 2 is drawn that way too.
			if (!agentLink.isBidirectional())
				drawArrowSegment(graphics,x,y,0,1);
			else
				drawSegment(graphics,x,y,0,1);	
			drawSegment(graphics,x,y,1,2);
			paintDot(graphics, R, x, y, darkColor, lightColor, 0);
			paintDot(graphics, R, x, y, darkColor, lightColor, 1);
			paintDot(graphics, R, x, y, darkColor, lightColor, 2);
			
		}
					
	}

	/**
	 * Dot 0, radius 5 at (-7,7), fills a 10 by 10 oval at (-12,2); the gradient runs light to dark
	 * from that square's upper-left to lower-right corner. The pattern is disposed right after
	 * filling.
	 */
	private void paintDot(Graphics graphics, float[] R, float[] x, float[] y, Color[] darkColor, Color[] lightColor, int i) {
		int xx = (int) (x[i] - R[i]);
		int yy = (int) (y[i] - R[i]);
		int dw = (int) (2 * R[i]);
		int dh = (int) (2 * R[i]);
		float distance = (float) (R[i]/(Math.sqrt(1.)));
		Pattern gradient = new Pattern(null, x[i] - distance, y[i] - distance, x[i] + distance, y[i] + distance, lightColor[i], getAlpha(), darkColor[i], getAlpha());
		graphics.setBackgroundPattern(gradient);
		graphics.fillOval(xx, yy, dw, dh);
		gradient.dispose();
	}
	
	private void drawSegment(Graphics graphics, float[] x, float[] y, int index1, int index2) {
		graphics.drawLine((int)x[index1],(int)y[index1],(int)x[index2],(int)y[index2]);	
	}
	
	private void drawArrowSegment(Graphics graphics, float[] x, float[] y, int index1, int index2) {
		// The arrow is anchored about 62% of the way from the first dot to the second and receives
		// the segment's normal vector.
		PrecisionPoint start = new PrecisionPoint(x[index1],y[index1]);
		PrecisionPoint end = new PrecisionPoint(x[index2],y[index2]);
		Dimension diff = end.getDifference(start);
		@SuppressWarnings("deprecation")
		PrecisionPoint arrowStart = new PrecisionPoint(start);
		arrowStart.translate(diff.getScaled(0.62d));
		Vector n = Utilities.getNormalVector(new Vector(start, end));
		
		//Draw middle line
		graphics.setLineWidthFloat((float)0.5);
		graphics.setForegroundColor(ColorConstants.gray);
		drawSegment(graphics, x, y, index1, index2);

		//Draw arrow
		graphics.setForegroundColor(ColorConstants.black);
		graphics.setBackgroundColor(ColorConstants.lightGray);
		graphics.setForegroundColor(ColorConstants.darkGray);
		// Of these assignments, only gray is in effect as foreground when the arrow is drawn.
		graphics.setForegroundColor(ColorConstants.gray);


		DrawUtilities.drawArrow(graphics, n, arrowStart, 1.5, 3.5);
		
	}

	@Override
	public void update() {
		// A link at (100,50) gives a 30 by 20 box at (85,43), the +3 shifting it down, then
		// expanded by 1 on each side to (84,42,32,22).
		double factor = 1.0;
		
		double width = 30 * factor;
		double height = 20 * factor;
		double border = 1.0;
		
		this.bounds.x = (int) Math.round(agentLink.getX() * factor- width/2 );
		this.bounds.y = (int) Math.round(agentLink.getY() * factor - height/2 +3 );
		this.bounds.width = (int) Math.floor(width);
		this.bounds.height = (int) Math.floor(height);
		
		this.bounds.expand(border,border);

	}
}
