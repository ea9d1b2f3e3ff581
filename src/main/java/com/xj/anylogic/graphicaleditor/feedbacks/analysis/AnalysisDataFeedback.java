/*
 * Draws a round outline centered on the analysis element's scaled position. paintFigure draws a
 * full-size oval or an inset one depending on whether operationClass is set. setOperation repaints
 * so that this choice is drawn again.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.analysis;

import com.xj.anylogic.graphicaleditor.editable.analysis.EditableAnalysisElement;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class AnalysisDataFeedback extends AbstractFeedback {
    private EditableAnalysisElement analysisElement;
    private int[] buffer = new int[20];

    public AnalysisDataFeedback(EditableAnalysisElement analysisElement) {
        super();
        this.analysisElement = analysisElement;
    }

    @Override
    protected void paintFigure(Graphics g) {
        // With an operation set, the oval is inset by 2 pixels on each side: its left edge is at
        // x+2 and its right edge at x+width-3, against x+width-1 for the full oval.
        if (operationClass != null) {
            g.drawOval(bounds.x + 3 - 1, bounds.y + 3 - 1, bounds.width + 1 - 6, bounds.height + 1 - 6);
        } else {
            g.drawOval(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
     }

    @Override
    public Rectangle getBounds() {

        // At scale 1 the size is 22. For an element at x 100, bounds.x = round(100 - 11) = 89, and
        // bounds is a 22-pixel square.
        double adoptedSize = 16.0 * scale + 6;
        bounds.x = (int) Math.round(analysisElement.getX() * scale - adoptedSize / 2);
        bounds.y = (int) Math.round(analysisElement.getY() * scale - adoptedSize / 2);
        bounds.width = bounds.height = (int) Math.ceil(adoptedSize);
        return bounds;
    }
    @Override
    public void setOperation(Class<? extends IOperation> clazz, boolean resize) {
        super.setOperation(clazz, resize);
        repaint();
    }
}
