/*
 * Draws a railroad switch as two concentric circles with radii 8 and 3, centred on the switch
 * position with a line width of 1. update places a fixed 20 by 20 box around that position; zoom
 * is held at 1, so the size does not change.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

public class RailroadSwitchFigure extends AbstractShapeFigure {

	private RailroadSwitch railroadSwitch;
	private static final Set relevantPropertyNames = Utilities.createHashSet(new String[] {"x", "y", "Rotation"});

	public RailroadSwitchFigure(RailroadSwitch railroadSwitch) {
		super(railroadSwitch);
		this.railroadSwitch = railroadSwitch;
	}

	public Set<String> getRelevantProperties() {
		return relevantPropertyNames;
	}

	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.setLineWidthFloat(1);
		g.translate((float)railroadSwitch.getX(), (float)railroadSwitch.getY());
		Path p = new Path(null);
		float r = 8;
		float d = 2 * r;
		p.addArc(-r, -r, d, d, 0, 360);
		r = 3;
		d = 2 * r;
		p.addArc(-r, -r, d, d, 0, 360);
		
		g.drawPath(p);
		p.dispose();
	}

	/**
	 * For example, position (100,50) gives bounds at (90,40) with size 20 by 20, which contains
	 * the outer circle of diameter 16.
	 */
	public void update() {
		double zoom = 1.0;
		double size = zoom * 20;
		double offset = zoom * 20;

		bounds.x = (int) Math.round(railroadSwitch.getX() * zoom - size / 2);
		bounds.y = (int) Math.round(railroadSwitch.getY() * zoom - size / 2);
		bounds.width = (int) Math.floor(size);
		bounds.height = (int) Math.floor(offset);
	}
}
