/*
 * Draws the key-value table element's outline as a 23 by 22 scaled rectangle centered on its
 * position. paintFigure reads the stored bounds directly and insets them 2 pixels per side when
 * operationClass is set. setOperation repaints so the outline follows the current operation.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.connectivity;

import com.xj.anylogic.graphicaleditor.editable.model.EditableKeyValueTable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class KeyValueTableFeedback extends AbstractFeedback {
    private EditableKeyValueTable keyValueTable;

    public KeyValueTableFeedback(EditableKeyValueTable keyValueTable) {
        super();
        this.keyValueTable = keyValueTable;
    }

    @Override
    protected void paintFigure(Graphics g) {
        if (operationClass != null) {
            // Starts 2 pixels in from the bounds and shrinks by 5, so the right edge sits at
            // x+width-3.
            g.drawRectangle(bounds.x + 3 - 1, bounds.y + 3 - 1, bounds.width + 1 - 6, bounds.height + 1 - 6);
        } else {
            g.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
     }

    @Override
    public Rectangle getBounds() {
        double width = 23.0 * scale;
        double height = 22.0 * scale;
        // Odd sizes put the center on a half pixel: x 100 at scale 1 gives round(88.5) = 89 and a
        // 23-pixel width.
        bounds.x = (int) Math.round(keyValueTable.getX() * scale - width / 2);
        bounds.y = (int) Math.round(keyValueTable.getY() * scale - height / 2);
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
