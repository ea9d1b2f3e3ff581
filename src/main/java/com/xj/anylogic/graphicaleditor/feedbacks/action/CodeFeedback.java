package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.action.EditableActionElement;
import com.xj.anylogic.graphicaleditor.editable.action.EditableCode;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.figures.action.AbstractActionFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

/**
 * Outline of a code block, the same outline its figure fills, centred on the block's x with its top
 * at its y. The feedbacks of the other action chart blocks extend it and get their own outlines
 * the same way.
 */
public class CodeFeedback extends AbstractFeedback {

	private final EditableActionElement<?> block;
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public CodeFeedback(EditableCode code) {
		this((EditableActionElement<?>) code);
	}

	protected CodeFeedback(EditableActionElement<?> block) {
		this.block = block;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate((float) (block.getX() * scale), (float) (block.getY() * scale));
		Path outline = AbstractActionFigure.createOutline(block.getModel(), (float) (block.getWidth() * scale),
				(float) (block.getHeight() * scale));
		g.drawPath(outline);
		outline.dispose();
	}

	@Override
	public Rectangle getBounds() {
		preciseBounds.setPreciseBounds((block.getX() - block.getWidth() / 2) * scale, block.getY() * scale,
				block.getWidth() * scale, block.getHeight() * scale);
		preciseBounds.expand(1, 1);
		return bounds = Utilities.getCeilBounds(preciseBounds);
	}
}
