/*
 * Draws a formula variable as a 14-pixel circle centred on its model position, dotted when
 * external and underlined twice when constant and not external. update must run before painting,
 * because it sets the fill pattern, the 25-pixel bounds and the custom color. When there is no
 * custom color, the pattern fill is used. paintShadow reuses paintAppearance at the shadow's
 * position with a shadow pattern.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AbstractFormulaVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Pattern;

public class AuxFigure extends AbstractSimpleFigure implements IShadowedFigure {

	private static final int defaultSize = 5;
	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y", "Array", "Constant",
			"External", "Flow", "Color" });
	private Pattern fillPattern = null;
	private AbstractFormulaVariable variable;
	protected Color color;

	public AuxFigure(AbstractFormulaVariable model) {
		super(model);
		variable = model;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void paintFigure(Graphics g) {
		// Shifts the origin 7 pixels up and left so that the circle drawn at 0..14 is centred on
		// the variable: x 100 puts it at 93..107.
		int dX = 7;
		int dY = 7;
		g.translate((float) variable.getX() - dX, (float) variable.getY() - dY);
		paintAppearance(g);
	}

	@Override
	public void paintShadow(Graphics g, Shadow s) {
		int dX = 7;
		int dY = 7;
		// Same centring as paintFigure, but around the shadow's position.
		g.translate((float) s.getX() - dX, (float) s.getY() - dY);
		// Switches fillPattern to the shadow pattern for this paint, then sets it back to the normal one.
		Pattern normalPattern = fillPattern;
		fillPattern = FigurePatterns.SHADOW.getPattern(getAlpha());
		paintAppearance(g);
		fillPattern = normalPattern;
	}

	@Override
	public Rectangle getShadowBounds(Shadow shadow) {
		Rectangle r = bounds.getPreciseCopy();
		// Moves the figure's bounds by the shadow's offset from the variable: a variable at
		// (100,100) and a shadow at (150,120) shift them by (50,20).
		r.translate(new PrecisionPoint(shadow.getX() - variable.getX(), shadow.getY() - variable.getY()));
		return r;
	}

	public void paintAppearance(Graphics g) {
		g.setAntialias(SWT.ON);
		g.setLineWidth(1);
		g.setLineStyle(variable.isExternal() ? SWT.LINE_DOT : SWT.LINE_SOLID);
		paintOval(g);
		if (!variable.isExternal()) {
			if (variable.isConstant()) {
				int size = 14;
				g.setForegroundColor(ColorConstants.black);
				g.setLineWidth(1);
				// The two lines run from -3 to 17, three pixels past the circle on each side.
				g.drawLine(-3, 6, size + 3, 6);
				g.drawLine(-3, 8, size + 3, 8);
			}
		}
	}

	private void paintOval(Graphics g) {
		// With no custom color, the outline uses the standard line color and the pattern fill;
		// otherwise the outline is black and the fill is the color.
		if (color == null) {
			g.setForegroundColor(FigureConstants.SD_LINE_COLOR);
			g.setBackgroundPattern(fillPattern);
		} else {
			g.setForegroundColor(ColorConstants.black);
			g.setBackgroundColor(color);
		}
		int size = 14;
		g.fillOval(0, 0, size, size);
		g.drawOval(0, 0, size, size);
	}

	@Override
	public void update() {
		fillPattern = FigurePatterns.SD.getPattern(getAlpha());
		double size = 12.0;
		// Bounds span x-12 to x+13, enclosing the circle (x-7..x+7) and the constant lines
		// (x-10..x+10).
		bounds.setPreciseBounds(variable.getX() - size, variable.getY() - size, 2.0 * size + 1.0,
				2.0 * size + 1.0);
		createFillColor(variable.getColor());
	}

	protected void createFillColor(Integer color) {
		// Disposes the previous SWT color before replacing it. A null value leaves color unset, so
		// paintOval falls back to the pattern.
		if (this.color != null && !this.color.isDisposed()) {
			this.color.dispose();
		}
		if (color != null) {
			this.color = Utilities.createSWTColor(color);
		} else {
			this.color = null;
		}
	}

	public void dispose() {
		if (color != null && !color.isDisposed()) {
			color.dispose();
		}
	}
}
