/*
 * Draws a branch marker as a polygon, outlined and filled with the foreground color at
 * FEEDBACK_ALPHA, with the branch position as its origin. setScale rescales the BRANCH_POINTS
 * template and sets the bounds size. getBounds only recenters that size on the branch position, so
 * setScale must run before getBounds returns a correct box.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableBranch;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class BranchFeedback extends AbstractFeedback {
	private final int[] scaledPolygon = new int[FigureConstants.BRANCH_POINTS.length];
	
	private EditableBranch editableBranch;
	
	public BranchFeedback(EditableBranch editableBranch) {
		super();
		this.editableBranch = editableBranch;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(
				Utilities.getScaled(editableBranch.getX(), scale), 
				Utilities.getScaled(editableBranch.getY(), scale));
		graphics.drawPolygon(scaledPolygon);
		// The background color and alpha are saved and restored so the translucent fill does not
		// carry over into later painting on the same Graphics.
		Color color = graphics.getBackgroundColor();
		graphics.setBackgroundColor(graphics.getForegroundColor());
		int alpha = graphics.getAlpha();
		graphics.setAlpha(FigureConstants.FEEDBACK_ALPHA);
		graphics.fillPolygon(scaledPolygon);
		graphics.setBackgroundColor(color);
		graphics.setAlpha(alpha);
	}
	
	@Override
	public Rectangle getBounds() {
		// Width and height come from setScale; subtracting half of each centers the box on the
		// branch point.
		bounds.x = Utilities.getScaled(editableBranch.getX(), scale) - bounds.width / 2;
		bounds.y = Utilities.getScaled(editableBranch.getY(), scale) - bounds.height / 2;
		
		return bounds;
	}
	
	@Override
	public void setScale(double newScale) {
		super.setScale(newScale);
		for (int i = 0; i < FigureConstants.BRANCH_POINTS.length; ++i) {
			scaledPolygon[i] = Utilities.getScaled(FigureConstants.BRANCH_POINTS[i], newScale);
		}
		
		// The +1 keeps the right and bottom edge pixels inside the bounds.
		bounds.width = Utilities.getScaled(FigureConstants.BRANCH_DIMENSION.width, newScale) + 1;
		bounds.height = Utilities.getScaled(FigureConstants.BRANCH_DIMENSION.height, newScale) + 1;
	}
}
