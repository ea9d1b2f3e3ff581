/*
 * Draws and hit-tests the handle for one point of an editable's point list. Points whose index is
 * divisible by three get square handles, and all other points get round handles. A round handle
 * also draws a dotted line back to the point at the nearest lower multiple of three. getPosition
 * caches currentPosition and getBounds caches previousPoint. paintFigure and containsPoint work
 * only from these cached values, so whatever the last getPosition and getBounds calls stored is
 * what gets painted and hit.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.PathPointMoveOperation;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public class PathHandle extends PointHandle {
    private Point currentPosition = new Point();
    private Point previousPoint = new Point();
    private boolean curved;
    /**
     * Kept here as well because the matching fields in PointHandle are private.
     */
    IEditable editable;
    int index;

    public PathHandle(IEditable editable, int index) {
        super(editable, index);
        this.editable = editable;
        this.index = index;
        // Example: indices 0, 3 and 6 give square handles, while 1, 2, 4 and 5 give round ones.
        this.curved = (index % 3) != 0;
    }

    protected void paintFigure(Graphics graphics) {
        // Only a Wall can count as closed here; any other model is treated as an open path.
        boolean isClosed = (this.editable.getModel() instanceof Wall) && ((Wall)this.editable.getModel()).isClosed();
        // on open paths the handles next to the ends are not painted
        if (isClosed || (this.index != 1 && this.index != ((IPointable)this.editable).getPointsCount() - 1)) {
            // Half of the 6-pixel handle size, so the 6x6 shape is centred on the point: w is 3.
            int w = (int)(6.0 * 0.5);

            if (this.curved) {
                // Style 3 is SWT's dotted line, drawn to the point cached by getBounds; style 1
                // switches back to solid lines for the outline.
                graphics.setLineStyle(3);
                graphics.drawLine(this.currentPosition.x, this.currentPosition.y, this.previousPoint.x, this.previousPoint.y);
                graphics.setLineStyle(1);
                graphics.fillOval(this.currentPosition.x - w, this.currentPosition.y - w, 6, 6);
                graphics.drawOval(this.currentPosition.x - w, this.currentPosition.y - w, 6, 6);
            } else {
                graphics.fillRectangle(this.currentPosition.x - w, this.currentPosition.y - w, 6, 6);
                graphics.drawRectangle(this.currentPosition.x - w, this.currentPosition.y - w, 6, 6);
            }

            // The first point gets a translucent overlay in the foreground colour so it stands
            // out, and colour and alpha are reset afterwards.
            if (this.index == 0) {
                graphics.setAlpha(HANDLE_ALPHA);
                graphics.setBackgroundColor(HANDLE_FOREGROUND_COLOR);
                graphics.fillRectangle(this.currentPosition.x - w, this.currentPosition.y - w, 6, 6);
                graphics.setBackgroundColor(HANDLE_BACKGROUND_COLOR);
                graphics.setAlpha(255);
            }

        }
    }

    public Point getPosition() {
        this.currentPosition = super.getPosition();
        return this.currentPosition;
    }

    /**
     * Returns the scaled canvas location of point i, shifted by the editable's X and Y without
     * applying any rotation; an index past the end gives (0,0).
     */
    private Point computePoint(int i) {
        IPointable pointable = (IPointable)this.editable;
        if (i < pointable.getPointsCount()) {
            PrecisionPoint p = new PrecisionPoint();
            p.setLocation(pointable.getPoint(i));
            p.setPreciseLocation(this.scale * (p.preciseX() + ((IPositionable)this.editable).getX()), this.scale * (p.preciseY() + ((IPositionable)this.editable).getY()));
            return p;
        } else {
            return new Point();
        }
    }

    public boolean containsPoint(int x, int y, int treshold) {
        // Moves the origin to the top-left corner of the 6x6 square. Example: with currentPosition
        // (100,100), x 97 gives xx 0, which is inside, while x 103 gives xx 6, which is outside at
        // threshold 0.
        int xx = x - this.currentPosition.x + (int)(6.0 * 0.5);
        int yy = y - this.currentPosition.y + (int)(6.0 * 0.5);
        return xx >= -treshold && xx < 6 + treshold && yy >= -treshold && yy < 6 + treshold;
    }

    public Rectangle getBounds() {
        this.bounds = super.getBounds();
        if (this.curved) {
            // i is the distance down to the nearest multiple of three. Example: index 5 gives i 2,
            // so the line goes to point 3, and the bounds grow to include that point so the line
            // is repainted.
            int i = this.index % 3;
            this.previousPoint = this.computePoint(this.index - i);
            this.bounds.union(this.previousPoint);
        }

        return this.bounds;
    }

    public Class<? extends AbstractHandleOperation> getOperationClass() {
        return PathPointMoveOperation.class;
    }
}
