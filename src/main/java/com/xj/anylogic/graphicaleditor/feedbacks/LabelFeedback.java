/*
 * Draws a label's text as feedback. It stays hidden until it is told about a satellite operation.
 * Text size is measured with an SWT GC and cached along with the scale used. getBounds measures
 * again when the text object or the scale changes. Painting ignores the base class's clone check
 * and uses only the wrong or normal colour.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class LabelFeedback extends AbstractFeedback {

	private EditableLabel label;
	private String text;
	/**
	 * It starts at zero while the scale starts at 1, so the first getBounds always measures.
	 */
	private double lastScale = 0;
	private int textWidth;
	private int textHeight;
	private int textLeading;

	public LabelFeedback(EditableLabel label) {
		super();
		this.label = label;
		// It is hidden until setOperation shows it.
		setVisible(false);
	}

	@Override
	public void paint(Graphics graphics) {
		prepareGraphics(graphics);
		paintFigure(graphics);
	}

	@Override
	protected void prepareGraphics(Graphics graphics) {
		super.prepareGraphics(graphics);
		// This replaces the base colour, so satellite feedback uses the normal colour.
		graphics.setForegroundColor(wrong ? FEEDBACK_WRONG_COLOR : FEEDBACK_COLOR);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Nothing is drawn while the edited label reports itself invisible.
		if(label.isVisible()) {
			Font originalFont = graphics.getFont();
			graphics.setFont(getLabelFont());
			graphics.translate(bounds.x, bounds.y);
			graphics.scale(scale);
			// The three-unit shift is applied after scaling. Together with a matching gap on the
			// right, it accounts for the 6 added to textWidth.
			graphics.translate(3, 0);
			graphics.drawString(label.getText(), 0, 0);
			graphics.setFont(originalFont);
		}
	}

	protected Font getLabelFont() {
		return FigureConstants.LABEL_FONT;
	}

	public void updateSize() {
		text = label.getText();
		lastScale = scale;
		// Display.getCurrent is null outside the UI thread, so this must run there. dispose
		// releases the native GC.
		GC gc = new GC(Display.getCurrent());
		gc.setFont(getLabelFont());
		Point textSize = gc.textExtent(text, 0);
		textWidth = textSize.x + 6;
		textHeight = gc.getFontMetrics().getHeight();
		textLeading = gc.getFontMetrics().getLeading();
		gc.dispose();
	}

	@Override
	public Rectangle getBounds() {
		// The cached size is compared by String identity and by the last scale.
		if(label.getText() != text || lastScale != scale) {
			updateSize();
		}
		bounds.x = Utilities.getScaled(label.getX(), scale);
		// The label's y becomes the vertical centre of the text. For example, height 15 and
		// leading 2 shift the text up by 17/2 = 8 units, using integer division.
		bounds.y = Utilities.getScaled(label.getY() - (textHeight + textLeading) / 2, scale);
		bounds.width = Utilities.getScaled(textWidth, scale) + 1;
		bounds.height = Utilities.getScaled(textHeight, scale) + 1;
		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		// It is visible only for a satellite with a known operation.
		setVisible((satellite && operationClass != null));
	}
}
