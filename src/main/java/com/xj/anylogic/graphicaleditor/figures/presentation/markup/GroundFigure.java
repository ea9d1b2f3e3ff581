/*
 * Paints nothing for a ground element. update hides the figure and sets 20×20 bounds centered on
 * the first child's position, or on the ground's own position when it has no children.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

public class GroundFigure extends AbstractFigure {
	
	private Ground ground;
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
			"x", "y", "Rotation"});
	
	public GroundFigure(Ground ground) {
		super(ground);
		this.ground = ground;
	}
	
	public Set<String> getRelevantProperties() { return relevantProperties; }
	
	protected void paintFigure(Graphics g) {}

	public void update() {
		
		// The figure is hidden on every update, so these bounds never produce visible painting.
		setVisible(false);
		
		double x0 = 0 , y0 = 0;
		
		// Only the first child returned by the iterator counts, and it must be an
		// AbstractGraphicalElement for the cast to succeed.
		Iterator it = ground.getChildren().iterator();
		if (it.hasNext()) {
			AbstractGraphicalElement child = (AbstractGraphicalElement) it.next();
			x0 = child.getX();
			y0 = child.getY();
		} else {
			x0 = ground.getX();
			y0 = ground.getY();
		}
		
		double scale = 1;
		
		double width = 20 * scale;
		double height = 20 * scale;
		
		// Centers the square on the chosen point: x0 = 100 gives bounds.x = 90 and a width of 20.
		bounds.x = (int) Math.round(scale * x0 - width/2);
		bounds.y = (int) Math.round(scale * y0 - height/2);
		
		bounds.width = (int) Math.floor(width); 
		bounds.height = (int) Math.floor(height);
	}
}
