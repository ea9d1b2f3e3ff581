/*
 * Draws a cylinder outline around the database element's position. getPath builds the shape around
 * (0,0) in scaled units. It is grown by 3 pixels on every side when operationClass is null.
 * paintFigure translates to the element and draws that path, then disposes it. getBounds reserves
 * a square large enough to hold the shape.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.connectivity;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.connectiviry.EditableDatabase;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class DatabaseFeedback extends AbstractFeedback {
    private EditableDatabase database;

    public DatabaseFeedback(EditableDatabase database) {
        super();
        this.database = database;
    }

    /**
     * Each call allocates a new SWT Path, which the caller must dispose.
     */
    public Path getPath() {
        Path path = new Path(Display.getDefault());
        float realScale = (float) getScale();
        float offset = operationClass == null ? 3: 0;

        // The path starts at the right end of the top ellipse. The first arc sweeps 0 to 180
        // degrees over its upper half. The line runs down the left side. The second arc sweeps
        // from 180 degrees along the lower half of the bottom ellipse, and close joins back up the
        // right side.
        path.moveTo(7.0F * realScale + offset, -7.0F * realScale);
        path.addArc(
                -7.0F * realScale - offset,
                -9.5F * realScale - offset,
                14.0F * realScale + offset * 2,
                5.5F * realScale + offset * 2,
                0, 180);
        path.lineTo( -7.0F * realScale - offset,
                6.0F * realScale);
        path.addArc(
                -7.0F * realScale - offset,
                3.0F * realScale - offset,
                14.0F * realScale + offset * 2,
                5.5F * realScale + offset * 2,
                180, 180);

        path.close();
        return path;
    }

    @Override
    public Rectangle getBounds() {
        // If getScaled(10.0, 1) gives 10, offset is 14 and the square is 28 wide. The grown shape
        // spans x from -10 to 10 and y from -12.5 to 11.5, so it fits inside.
        int offset = Utilities.getScaled(10.0, scale) + 4;
        bounds.x = Utilities.getScaled(database.getX(), scale) - offset;
        bounds.y = Utilities.getScaled(database.getY(), scale) - offset;
        bounds.width = offset * 2;
        bounds.height = offset * 2;
        return bounds;
    }

    @Override
    protected void paintFigure(Graphics g) {
        Path path = getPath();
        g.translate((float) (database.getX() * getScale()), (float) (database.getY() * getScale()));
        g.drawPath(path);
        // The Path holds a native resource, so it is released right after drawing.
        path.dispose();
    }
}
