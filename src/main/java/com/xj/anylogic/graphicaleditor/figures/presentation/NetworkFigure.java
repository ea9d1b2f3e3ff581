/*
 * Keeps a network figure hidden while giving it a 20 by 20 box. The box is centred on the first
 * child markup's position, or on the network's own position when there are no children. Painting
 * draws nothing, and isIgnored() always returns false.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

public class NetworkFigure extends AbstractFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"Rotation"
	});

	Network network;

	public NetworkFigure(Network network) {
		super(network);
		this.network = network;
	}

	protected void paintFigure(Graphics g) {
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		setVisible(false);

		double locationX = 0;
		double locationY = 0;
		Iterator childIterator = network.getChildren().iterator();
		if (childIterator.hasNext()) {
			AbstractMarkup child = (AbstractMarkup) childIterator.next();
			locationX = child.getX();
			locationY = child.getY();
		} else {
			locationX = network.getX();
			locationY = network.getY();
		}

		// Zoom is fixed at 1, so the box is always 20 by 20. Example: a centre at (100, 50) gives
		// bounds x 90 and y 40.
		double zoom = 1;
		double width = 20 * zoom;
		double height = 20 * zoom;

	    bounds.x = (int) Math.round(locationX * zoom - width / 2);
	    bounds.y = (int) Math.round(locationY * zoom - height / 2);
	    bounds.width = (int) Math.floor(width);
	    bounds.height = (int) Math.floor(height);
	}

	public boolean isIgnored() {
		return false;
	}
}
