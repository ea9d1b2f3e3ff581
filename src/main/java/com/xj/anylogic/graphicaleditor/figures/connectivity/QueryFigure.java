/*
 * Draws a query element as two gear shapes, a larger one at (2, 3) and a smaller one at (-5, -4)
 * from the model element's x and y. Each gear is filled, outlined and given a white hub. Each gear
 * is a closed path of alternating outer and inner arcs joined by the path's connecting lines.
 * update sets the bounds from the same coordinates.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Query;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class QueryFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private Query query;

	public QueryFigure(Query query) {
		super(query);
		this.query = query;
	}
	
	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);
		g.translate((float)query.getX(), (float)query.getY());
		
		g.setLineWidth(1);
		
		g.translate(2, 3);
		Path path1 = new Path(Display.getDefault());
		// Eight teeth, 45 degrees apart. For i = 0 the outer arc on radius 6 covers 5..17.5
		// degrees and the inner arc on radius 4 covers 22.5..45. i = 1 starts the next tooth at
		// 50.
		for (int i=0; i<8; i++) {
			path1.addArc(-6, -6, 12, 12, (i*2)*22.5f + 5, 12.5f);
			path1.addArc(-4, -4, 8, 8, (i*2+1)*22.5f, 22.5f);
		}
		path1.close();

		Color alphaColor3 = FigureColors.QUERY_COLOR_3.getColor(isIgnored());
		g.setBackgroundColor(alphaColor3);
		g.fillPath(path1);
		
		Color alphaColor4 = FigureColors.QUERY_COLOR_4.getColor(isIgnored());
		g.setForegroundColor(alphaColor4);			
		g.drawPath(path1);
		g.setBackgroundColor(ColorConstants.white);
		g.fillOval(-2, -2, 4, 4);
		// The hub outline uses the gear's outline color, which is still the current foreground.
		g.drawOval(-2, -2, 4, 4);
		path1.dispose();
		
		g.translate(-7, -7);
		Path path2 = new Path(Display.getDefault());
		// Six teeth, 60 degrees apart. For i = 0 the outer arc on radius 4 covers 15..35 degrees
		// and the inner arc on radius 3 covers 40..70.
		for (int i=0; i<6; i++) {
			path2.addArc(-4, -4, 8, 8, (i*2)*30f + 15, 20f);
			path2.addArc(-3, -3, 6, 6, (i*2+1)*30f + 10f, 30f);
		}
		path2.close();
		
		Color alphaColor1 = FigureColors.QUERY_COLOR1.getColor(isIgnored());
		g.setBackgroundColor(alphaColor1);			
		g.fillPath(path2);
		
		Color alphaColor2 = FigureColors.QUERY_COLOR2.getColor(isIgnored());
		g.setForegroundColor(alphaColor2);
		
		g.drawPath(path2);
		g.setBackgroundColor(ColorConstants.white);
		g.fillOval(-1, -1, 2, 2);
		g.drawOval(-1, -1, 2, 2);
		path2.dispose();
	}


	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		bounds.setPreciseBounds(query.getX() - 12, query.getY() - 10, 21, 21);
	}
	
}
