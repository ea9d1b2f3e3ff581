/*
 * Base for the outline figures drawn while an editing operation is in progress. The editor pushes
 * the zoom scale, the operation class, the satellite flag and the wrong flag into it. Painting
 * picks a colour from these flags and then calls the subclass's paintFigure.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.swt.SWT;

public abstract class AbstractFeedback extends Figure implements IFeedback, ScalableFigure {

	protected double scale = 1;
	protected Class<? extends IOperation> operationClass;
	protected boolean satellite = false;
	protected boolean wrong = false;

	@Override
	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		this.operationClass = operationClass;
		this.satellite = satellite;
	}

	@Override
	public void setOperationIsWrong(boolean wrong) {
		this.wrong = wrong;
	}

	protected void prepareGraphics(Graphics graphics) {
		graphics.setLineWidth(FEEDBACK_LINE_WIDTH);
		// A wrong operation takes the highest priority for colour. Next comes satellite, and
		// otherwise the normal colour is used. Antialiasing is off, so thin outlines stay sharp.
		graphics.setForegroundColor(wrong ? FEEDBACK_WRONG_COLOR : satellite ? FEEDBACK_SATELLITE_COLOR : FEEDBACK_COLOR);
		graphics.setAntialias(SWT.OFF);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics graphics) {
		// A figure is skipped only when it is a satellite of a clone operation or a subclass of
		// one. A null operation class always paints.
		if(operationClass == null || !CloneOperation.class.isAssignableFrom(operationClass) || !satellite) {
			prepareGraphics(graphics);
			paintFigure(graphics);
		}
	}
}
