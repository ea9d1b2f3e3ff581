package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure of an element that can also be shown as a shadow elsewhere; ShadowFigure delegates its
 * painting and bounds to it.
 */
public interface IShadowedFigure {

	/** Paints the element's look at the shadow's position. */
	void paintShadow(Graphics graphics, Shadow shadow);

	/** The figure's bounds moved to the shadow's position. */
	Rectangle getShadowBounds(Shadow shadow);
}
