/*
 * Draws an action-chart loop as a six-point block with a tinted, dashed area below it for the loop
 * body and, when needed, a return arrow at the bottom. update() must run before painting. It
 * computes the block polygon, the side extents from the body's branch widths, the element height
 * and the return flag, and it widens the bounds set by the superclass. paintFigure() draws the
 * link, moves the origin to the block's top centre, then paints area, arrow and block in that
 * order, so the block sits on top. Subclasses call drawLoopText() to label the block.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Pattern;

public class LoopFigure extends AbstractActionFigure {

	/**
	 * Adds the loop's condition and comment property names to the parent's set;
	 * getRelevantProperties() returns the combined set.
	 */
	protected static final Set<String> relevantProperties = new HashSet<>(AbstractActionFigure.relevantProperties);

	// Static constructor.
	static {
		relevantProperties.add("Decision Condition Code");
		relevantProperties.add("Comment for Code");
	}

	/**
	 *	The real shape created from the target model element.
	 */
	private AbstractLoop loop;
	
	/**
	 *	Cached polygon points. The variable is declared to avoid repeated allocations. A set of values
	 *	is set for them in update() method.
	 */
	private int[] blockPoints = new int[12];
	
	private int leftExtent;
	private int rightExtent;
	protected int height;
	protected boolean isReturnRequired;
	
	public LoopFigure(AbstractLoop loop) {		
		super(loop);
		this.loop = loop;
	}

	public void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.setLineStyle(SWT.LINE_SOLID);		
		graphics.setLineWidth(1);
		graphics.setForegroundColor(ColorConstants.black);
		
		// The link is painted before the translate, so it uses the figure's untranslated
		// coordinates; everything after is relative to the block's top centre.
		paintLink(graphics);
		
		// Reset the graphics coordinate system so that the block points do not need translating
		graphics.translate((float)loop.getX(), (float)loop.getY());
		
		paintArea(graphics);
		paintArrow(graphics);
		paintBlock(graphics);
	}

	protected void paintArea(Graphics graphics) {
		// Paint loop highlight area
		Rectangle loopArea = new PrecisionRectangle(-leftExtent, loop.getHeight() / 2, leftExtent + rightExtent, height - loop.getHeight() / 2);
		// The area runs from the block's vertical middle down to height. Its fill alpha scales the
		// figure alpha to at most 48: alpha 255 gives 48, and alpha 128 gives 128/255*48, about
		// 24.
		graphics.setAlpha((int)(1.0 * getAlpha() / 255 * 48));
		graphics.setBackgroundColor(FigureConstants.ACTIONCHART_LOOP_COLOR);
		graphics.fillRectangle(loopArea);	

		graphics.setAlpha(getAlpha());
		graphics.setLineStyle(SWT.LINE_DASH);
		graphics.drawRectangle(loopArea);

		graphics.setLineStyle(SWT.LINE_SOLID);		

		//painting the marks in the corners
		graphics.drawLine(loopArea.x, loopArea.y + 10, loopArea.x - 4, loopArea.y + 19);
		// Two carets: one on the left edge 10 pixels below the top pointing up, one on the right
		// edge 10 pixels above the bottom pointing down.
		graphics.drawLine(loopArea.x, loopArea.y + 10, loopArea.x + 4, loopArea.y + 19);
		graphics.drawLine(loopArea.x + loopArea.width, loopArea.y + loopArea.height - 10, loopArea.x + loopArea.width - 4, loopArea.y + loopArea.height - 19);
		graphics.drawLine(loopArea.x + loopArea.width, loopArea.y + loopArea.height - 10, loopArea.x + loopArea.width + 4, loopArea.y + loopArea.height - 19);
	}

	protected void paintArrow(Graphics graphics) {
		// The shaft rises 30 pixels from the bottom when there is no body and 20 otherwise; the
		// head points down and ends one pixel above the bottom.
		if (!isReturnRequired) {
			return;
		}
		//Draw return arrow:
		graphics.drawLine(0, height, 0, height - (loop.getBodyAction()==null ? 30 : 20));
		graphics.drawLine(0, height-1, 4, height - 9);
		graphics.drawLine(0, height-1, -4, height - 9);
	}

	protected void paintBlock(Graphics graphics) {
		// With no custom fill colour the block gets the default colour on Windows XP and a pattern
		// elsewhere, and the pattern is disposed right after filling. A custom fill uses its own
		// alpha, which is reset afterwards so the outline uses the figure alpha.
		if (fillColor == null) {
			if(FigureConstants.IS_WINDOWS_XP) {
				graphics.setBackgroundColor(FigureConstants.ACTIONCHART_COLOR);
				graphics.fillPolygon(blockPoints);
			}
			else {
				Pattern p = createPattern((int)loop.getWidth()/2, 0, -(int)loop.getWidth()/2, (int)loop.getHeight());
				graphics.setBackgroundPattern(p);
				graphics.fillPolygon(blockPoints);
				p.dispose();
			}
		} else {
			graphics.setBackgroundColor(fillColor);
			graphics.setAlpha(fillColorAlpha);
			graphics.fillPolygon(blockPoints);
			graphics.setAlpha(getAlpha());
		}
		
		graphics.setForegroundColor(FigureConstants.ACTIONCHART_LINE_COLOR);
		graphics.drawPolygon(blockPoints);		
	}

	public void update() {
		super.update();
		
		// Polygon points are x,y pairs relative to the top centre; indices 1 and 11 are never
		// written and stay 0. For width 100 and height 30 the points are (40,0), (50,15), (40,30),
		// (-40,30), (-50,15), (-40,0), so each slanted end is height/3 wide.
		int height4 = (int)loop.getHeight()/4;
		
		// Calculate the polygon only once.
		blockPoints[0] = (int)loop.getWidth()/2 - (int)loop.getHeight() / 3;
		blockPoints[2] = (int)loop.getWidth()/2;
		blockPoints[3] = (int)loop.getHeight()/2;
		blockPoints[4] = (int)loop.getWidth()/2 - (int)loop.getHeight() / 3;
		blockPoints[5] = (int)loop.getHeight();
		blockPoints[6] = -(int)loop.getWidth()/2 + (int)loop.getHeight() / 3;
		blockPoints[7] = (int)loop.getHeight();
		blockPoints[8] = -(int)loop.getWidth()/2;
		blockPoints[9] = (int)loop.getHeight()/2;
		blockPoints[10] = -(int)loop.getWidth()/2 + (int)loop.getHeight() / 3;

		// Take into account the branch placed on the right (isR=true).
		leftExtent = (int)Math.max(loop.getWidth() / 2 + 20, ActionChartHelper.getBranchWidth(loop.getBodyAction(), false) + 20);
		// For width 100 and a narrow body, both extents are 70; a wider branch pushes its side out
		// to the branch width plus 20.
		rightExtent = (int)Math.max(loop.getWidth() / 2 + 20, ActionChartHelper.getBranchWidth(loop.getBodyAction(), true) + 20);		

		// Relies on super.update() having already set bounds for the block alone.
		bounds.x -= leftExtent;
		bounds.width += leftExtent + rightExtent;
		
		height = (int)ActionChartHelper.getElementHeight(loop);
		bounds.height += height;
		
		isReturnRequired = loop.getBodyAction() == null || ActionChartUtilities.isReturnRequired(loop.getBodyAction());
	}

	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}
	
	/**
	 * Text wider than width minus 2·height/3 is left-aligned at the inner edge and clipped to the
	 * block's inner rectangle. Otherwise it is centred, with carriage returns removed. For width
	 * 100 and height 30 the limit is 80 pixels, and long text is clipped to x from -40 to 40.
	 */
	protected void drawLoopText(Graphics g, String text, Color color) {
		Dimension textExtents = FigureUtilities.getTextExtents(text, FigureConstants.ACTIONCHART_CODE_FONT);
		g.setForegroundColor(color);		
		g.setFont(FigureConstants.ACTIONCHART_CODE_FONT);		
		if (textExtents.width + loop.getHeight() * 2 / 3.0 > loop.getWidth()) {
			int offset = (int)(loop.getWidth() / 2 - loop.getHeight() / 3.0);			
			g.setClip(new Rectangle(-offset, 0, 2 * offset, (int)loop.getHeight()));
			g.drawText(text, -offset, (int)loop.getHeight()/2 - textExtents.height/2 );
		} else {
			g.drawText(text.replace("\r", ""), -textExtents.width/2, (int)loop.getHeight()/2 - textExtents.height/2 );
		}
	}
	
}
