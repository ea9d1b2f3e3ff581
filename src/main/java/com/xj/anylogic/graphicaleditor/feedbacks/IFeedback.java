/*
 * Contract for editor feedback figures. Each figure is told the current operation and whether it
 * is wrong, and all share one line width and three colours.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;

public interface IFeedback extends IFigure {

	public static final int FEEDBACK_LINE_WIDTH = 1;
	public static final Color FEEDBACK_COLOR = ColorConstants.blue;
	public static final Color FEEDBACK_SATELLITE_COLOR = new Color(null, 0xc0, 0, 0xff);
	public static final Color FEEDBACK_WRONG_COLOR = ColorConstants.red;

	/**
	 * The satellite flag marks feedback that accompanies the main figure of the operation.
	 */
	void setOperation(Class<? extends IOperation> operationClass, boolean satellite);

	void setOperationIsWrong(boolean wrong);
}
