/*
 * Draws a rectangular outline for the Excel file element, centered on its scaled position with a
 * 19 by 23 footprint. paintFigure uses the full bounds, or an outline inset by 2 pixels when
 * operationClass is set. setOperation repaints so the change shows.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.connectivity;

import com.xj.anylogic.graphicaleditor.editable.model.EditableExcelFile;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ExcelFileFeedback extends AbstractFeedback {
    private EditableExcelFile excelFile;

    public ExcelFileFeedback(EditableExcelFile excelFile) {
        super();
        this.excelFile = excelFile;
    }

    @Override
    protected void paintFigure(Graphics g) {
        if (operationClass != null) {
            // The right edge lands at x+width-3 instead of x+width-1, leaving 2 pixels on each
            // side.
            g.drawRectangle(bounds.x + 3 - 1, bounds.y + 3 - 1, bounds.width + 1 - 6, bounds.height + 1 - 6);
        } else {
            g.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
     }

    @Override
    public Rectangle getBounds() {
        double width = 19.0 * scale;
        double height = 23.0 * scale;
        // At scale 1 with x 100: floor(100 - 9.5) + 1 = 91, and width floor(19) = 19.
        bounds.x = (int) Math.floor(excelFile.getX() * scale - width / 2) + 1;
        bounds.y = (int) Math.floor(excelFile.getY() * scale - height / 2) + 1;
        bounds.width = (int) Math.floor(width);
        bounds.height = (int) Math.floor(height);
        return bounds;
    }
    @Override
    public void setOperation(Class<? extends IOperation> clazz, boolean resize) {
        super.setOperation(clazz, resize);
        repaint();
    }
}
