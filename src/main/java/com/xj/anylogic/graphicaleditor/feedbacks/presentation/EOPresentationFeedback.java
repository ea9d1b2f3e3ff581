/*
 * Outline feedback for an embedded object's presentation. getBounds finds the figure that shows
 * the presentation's origin and measures how far that figure's box is offset from the
 * presentation's position. It then places a box of the same size at the current position and
 * scale, and remembers the figure. paintFigure draws that box only when the figure was found and
 * has children. paintFigure therefore relies on getBounds having run first.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableEOPresentation;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.figures.presentation.EmbeddedObjectPresentationFigure;
import com.xj.anylogic.graphicaleditor.helpers.EmbeddedHelper;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class EOPresentationFeedback extends AbstractFeedback {
	private EditableEOPresentation presentation;
	/**
	 * Set by each getBounds call and read by paintFigure.
	 */
	private EmbeddedObjectPresentationFigure presentationFigure;
	private double offsetX;
	private double offsetY;

	public EOPresentationFeedback(EditableEOPresentation presentation) {
		this.presentation = presentation;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// The rectangle is drawn directly at the stored bounds, without a translate, so it lines
		// up with what getBounds returned.
		if (presentationFigure != null
				&& presentationFigure.getChildren().size() > 0)
			graphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}

	@Override
	public Rectangle getBounds() {
		presentationFigure = EmbeddedHelper.findPresentationFigure(presentation
				.getOrigin());
		if (presentationFigure != null) {
			if (presentationFigure.getChildren().size() > 0) {
				AbstractGraphicalElement element = presentation.getModel();
				EmbeddedObjectPresentation origin = presentation.getOrigin();
				// The model is swapped to the origin for a moment, so the position read is the
				// origin's. It is put back straight after; leaving it swapped would make every
				// later read use the origin.
				presentation.setModel(origin);
				offsetX = presentationFigure.getBounds().x
						- presentation.getX();
				offsetY = presentationFigure.getBounds().y
						- presentation.getY();
				presentation.setModel(element);
				bounds.x = Utilities.getScaled(presentation.getX() + offsetX, scale);
				bounds.y = Utilities.getScaled(presentation.getY() + offsetY, scale);
				bounds.width = Utilities.getScaled(presentationFigure.getBounds().width, scale);
				bounds.height = Utilities.getScaled(presentationFigure.getBounds().height, scale);
				// The union stretches the box so it also contains the presentation's own scaled
				// position, even when the figure lies away from it.
				bounds.union(Utilities.getScaled(presentation.getX(), scale),Utilities.getScaled(presentation.getY(), scale));
			}
		} else {
			bounds.x = Utilities.getScaled(presentation.getX(), scale);
			bounds.y = Utilities.getScaled(presentation.getY(), scale);
			// Without a figure, the bounds collapse to a point at the scaled position, and
			// paintFigure then draws nothing.
			bounds.width = bounds.height = 0;
		}
		return bounds;
	}

}
