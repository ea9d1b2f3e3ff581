/*
 * Draws a database element as a cylinder at the model element's x and y, and sizes the figure's
 * bounds around it. paintFigure builds the outline as a path, fills it, and paints a white stripe
 * and a top cap over the fill. It then strokes the outline last so it sits on top, and update
 * derives the bounds from the same coordinates.
 */
package com.xj.anylogic.graphicaleditor.figures.connectivity;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Database;

import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class DatabaseFigure extends AbstractFigure {
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", 
			"y"
	});
	
	private Database database;

	public DatabaseFigure(Database database) {
		super(database);
		this.database = database;
	}
	
	@Override
	public void paintFigure(Graphics g) {
		g.setLineStyle(Graphics.LINE_SOLID);
		// After scale(0.5) the shape's x range -14..14 maps to -7..7 and its y range -20..17 maps
		// to -10..8.5, which lies inside the bounds that update sets.
		g.translate((float)database.getX(), (float)database.getY() + 0.1f);
		g.scale(0.5);
			
		// A new SWT path is built on each paint and disposed at the end. The top and bottom
		// half-ellipses, joined by straight sides, form the body.
		Path path1 = new Path(Display.getDefault());
		path1.moveTo(14, -14);
		path1.addArc(-14, -19, 28, 11, 0, 180);
		path1.lineTo(-14, 12);
		path1.addArc(-14, 6, 28, 11, 180, 180);
		path1.close();
		
		g.setAntialias(SWT.ON);
		Color backgroundColor = FigureColors.DATABASE_COLOR1.getColor(isIgnored());
		Color lineColor = FigureColors.DATABASE_COLOR3.getColor(isIgnored());

		// "carbon" is the Mac OS X windowing system: a plain color is used there instead of the pattern
		if ("carbon".equals(Platform.getWS())) {
			g.setBackgroundColor(backgroundColor);
		} else {
			g.setBackgroundPattern(FigurePatterns.DATABASE.getPattern(getAlpha()));
		}
		g.fillPath(path1);
		
		g.setLineWidth(3);
		g.setForegroundColor(ColorConstants.white);
		g.drawLine(-8, -10, -8, 16);
		
		g.setBackgroundColor(backgroundColor);
		
		// The full top ellipse is filled over the body fill and the stripe to form the lid.
		g.fillOval(-14, -20, 28, 12);
		g.setForegroundColor(lineColor);			
		g.setLineWidth(2);
		g.drawPath(path1);
		path1.dispose();
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		bounds.setPreciseBounds(database.getX() - 8, database.getY() - 10, 17, 21);
	}
	
}
