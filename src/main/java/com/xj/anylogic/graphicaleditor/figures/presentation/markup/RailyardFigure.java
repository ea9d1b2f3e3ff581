/*
 * Paints nothing for a railyard. update only places a 40 by 40 box centred on the railyard
 * position, with zoom held at 1.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;

import java.util.Set;

import org.eclipse.draw2d.Graphics;

public class RailyardFigure extends AbstractFigure {


	private Railyard railyard;
	private static final Set relevantPropertyNames = Utilities.createHashSet(new String[] {"x", "y", "Rotation"});

	public RailyardFigure(Railyard railyard) {
		super(railyard);
		this.railyard = railyard;
	}


	public Set<String> getRelevantProperties() {
		return relevantPropertyNames;
	}


	protected void paintFigure(Graphics g) {

	}

	/**
	 * For example, position (100,100) gives a box at (80,80) with size 40 by 40.
	 */
	public void update() {
		double zoom = 1.0;
		double size = zoom * 40;
		double offset = zoom * 40;

		bounds.x = (int) Math.round(railyard.getX() * zoom - size / 2);
		bounds.y = (int) Math.round(railyard.getY() * zoom - size / 2);
		bounds.width = (int) Math.floor(size);
		bounds.height = (int) Math.floor(offset);
	}


}
