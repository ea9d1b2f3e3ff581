/*
 * Draws the feedback for a view area. When the area scales its content it first draws an outline
 * rectangle placed by the alignment; it then always draws the alignment pin and an oval marking
 * the anchor. getBounds ignores alignment and reserves a square large enough for the rectangle at
 * any alignment.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableViewArea;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.figures.presentation.ViewAreaFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaAlignmentEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class ViewAreaFeedback extends AbstractFeedback {

	private EditableViewArea editableViewArea;

	public ViewAreaFeedback(EditableViewArea editableViewArea) {
		super();
		this.editableViewArea = editableViewArea;
	}

	@Override
	protected void paintFigure(Graphics g) {
		int shiftX = Utilities.doubleToInteger(
				editableViewArea.getX() * scale);
		int shiftY = Utilities.doubleToInteger(
				editableViewArea.getY() * scale);
		int width = Utilities.doubleToInteger(
				editableViewArea.getWidth() * scale);
		int height = Utilities.doubleToInteger(
				editableViewArea.getHeight() * scale);
		g.translate(shiftX, shiftY);
		// The rectangle is drawn only for area scaling modes other than NONE and SPECIFIED_ZOOM.
		boolean scaling = editableViewArea.getModel().getAreaScaling() != ViewAreaScalingEnum.NONE && 
				editableViewArea.getModel().getAreaScaling() != ViewAreaScalingEnum.SPECIFIED_ZOOM;
		// The anchor becomes the named corner or the centre of the rectangle. The final branch
		// places the anchor at the bottom right and covers every alignment not tested above.
		if (editableViewArea.getModel().getAlignTo() == ViewAreaAlignmentEnum.CENTER) {
			if (scaling) {
				// Стоит масштабировать контект
				g.drawRectangle(-width / 2, -height / 2, width, height);
			}
		} else if (editableViewArea.getModel().getAlignTo() == ViewAreaAlignmentEnum.TOP_LEFT) {
			if (scaling) {
				// Стоит масштабировать контект
				g.drawRectangle(0, 0, width, height);
			}
		} else if (editableViewArea.getModel().getAlignTo() == ViewAreaAlignmentEnum.TOP_RIGHT) {
			if (scaling) {
				// Стоит масштабировать контект
				g.drawRectangle(-width, 0, width, height);
			}
		} else if (editableViewArea.getModel().getAlignTo() == ViewAreaAlignmentEnum.BOTTOM_LEFT) {
			if (scaling) {
				// Стоит масштабировать контект
				g.drawRectangle(0, -height, width, height);
			}
		} else {
			if (scaling) {
				// Стоит масштабировать контект
				g.drawRectangle(-width, -height, width, height);
			}
		}

		float[] dot = { 0, -15 }; // the centre of the dot
		Path pin = ViewAreaFigure.pin(editableViewArea.getModel().getAlignTo(), dot);
		g.drawPath(pin);
		pin.dispose();
		// Moves the origin 15 below the dot's position; while dot holds (0, -15) that is no shift,
		// so the oval lands on the anchor.
		g.translate(dot[0], dot[1] + 15);
		g.drawOval(FigureConstants.VIEWAREA_OVAL_RECTANGLE);
	}

	@Override
	public Rectangle getBounds() {
		// handleSize is the scaled width plus height, which is at least either side of the
		// rectangle, so a square reaching that far on every side holds the outline at every
		// alignment. Width 100, height 50 and scale 1 give a 300 by 300 square centred on the
		// anchor.
		int handleSize = Utilities.doubleToInteger(scale * 
				(editableViewArea.getWidth() + editableViewArea.getHeight()));
		bounds.x = (Utilities.doubleToInteger(editableViewArea.getX() * scale)
				- handleSize);
		bounds.y = (Utilities.doubleToInteger(editableViewArea.getY() * scale)
				- handleSize);
		bounds.width = 2 * handleSize;
		bounds.height = 2 * handleSize;
		return bounds;
	}
}
