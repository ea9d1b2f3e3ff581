/*
 * Draws the query element's outline as a square of 22 scaled units centered on its position.
 * paintFigure draws the full square, or one inset 2 pixels per side when operationClass is set.
 * setOperation repaints so the current form is shown.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.connectivity;

import com.xj.anylogic.graphicaleditor.editable.model.EditableQuery;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class QueryFeedback extends AbstractFeedback {
    private EditableQuery query;

    public QueryFeedback(EditableQuery query) {
        super();
        this.query = query;
    }

    @Override
    protected void paintFigure(Graphics g) {
        if (operationClass != null) {
            // The full outline ends at x+width-1 so it stays inside the bounds, and the inset one
            // ends 2 pixels earlier.
            g.drawRectangle(bounds.x + 3 - 1, bounds.y + 3 - 1, bounds.width + 1 - 6, bounds.height + 1 - 6);
        } else {
            g.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
     }

    @Override
    public Rectangle getBounds() {
        double width = 22.0 * scale;
        double height = 22.0 * scale;
        bounds.x = (int) Math.round(query.getX() * scale - width / 2);
        bounds.y = (int) Math.round(query.getY() * scale - height / 2);
        // Ceiling, unlike the floor used for the other connectivity shapes, rounds fractional
        // sizes up. At scale 1.5, 33 stays 33, and at 1.25, 27.5 becomes 28.
        bounds.width = (int) Math.ceil(width);
        bounds.height = (int) Math.ceil(height);
        return bounds;
    }
    @Override
    public void setOperation(Class<? extends IOperation> clazz, boolean resize) {
        super.setOperation(clazz, resize);
        repaint();
    }
}
