/*
 * Draws a round handle over one point of an editable's point list and gives the editor the
 * operation and cursor that go with it. getPosition turns the stored point into canvas coordinates
 * and caches them in one mutable PrecisionPoint. paintFigure reads that cached point for its
 * centre pixels, so the position must be refreshed before painting. The first point is marked with
 * a translucent fill and a small cross of pixels.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.graphics.Cursor;

public class PointHandle extends AbstractHandle {
    private IEditable editable;
    /**
     * Shared result of getPosition: callers receive this same object each time, and its value
     * changes on the next call.
     */
    private PrecisionPoint position = new PrecisionPoint();
    private int pointIndex;

    public PointHandle(IEditable editable, int pointIndex) {
        this.editable = editable;
        this.pointIndex = pointIndex;
    }

    protected void paintFigure(Graphics graphics) {
        // Fills a circle inset by one pixel inside the bounds; the outline drawn last covers the
        // border pixels.
        graphics.fillOval(this.bounds.x + 1, this.bounds.y + 1, this.bounds.width - 2, this.bounds.height - 2);
        int[] xp = new int[]{-1, 1, 0, 0};
        int[] yp = new int[]{0, 0, -1, 1};
        int[] xmx = new int[]{-1, 1, -1, 1};
        int[] ymx = new int[]{-1, -1, 1, 1};
        int[] xm2x = new int[]{-2, 2, 0, 0};
        int[] ym2x = new int[]{0, 0, -2, 2};
        int[] xm3x = new int[]{-2, 2, -2, 2};
        int[] ym3x = new int[]{2, 2, -2, -2};
        if (this.pointIndex == 0) {
            // pushState and popState restore the background colour and alpha after the overlay is
            // drawn.
            graphics.pushState();
            graphics.setBackgroundColor(graphics.getForegroundColor());
            graphics.setAlpha(HANDLE_ALPHA);
            graphics.fillOval(this.bounds.x + 1, this.bounds.y + 1, this.bounds.width - 2, this.bounds.height - 2);
            graphics.popState();

            // Draws the four pixels left of, right of, above and below the centre, using the
            // offsets in xp and yp.
            for(int i = 0; i < 4; ++i) {
                graphics.drawPoint(this.position.x + xp[i], this.position.y + yp[i]);
            }
        }

        graphics.drawOval(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
        graphics.drawPoint(this.position.x, this.position.y);
    }

    public Cursor getCursor() {
        return AnyLogicCursors.GE_HANDLE;
    }

    public Class<? extends AbstractHandleOperation> getOperationClass() {
        return PointMoveOperation.class;
    }

    /**
     * The stored point is relative to the editable. It is rotated by the group rotation when the
     * editable has one, shifted by the editable's X and Y, then multiplied by scale. Example:
     * point (10,0), no rotation, editable at (100,50) and scale 2 give (220,100). An out-of-range
     * index leaves the previous position unchanged.
     */
    public Point getPosition() {
        IPointable pointable = (IPointable)this.editable;
        if (this.pointIndex < pointable.getPointsCount()) {
            Point p2 = pointable.getPoint(this.pointIndex);
            this.position.setPreciseLocation(p2.preciseX(), p2.preciseY());
            if (this.editable instanceof AbstractGroupableEditable) {
                Utilities.rotatePointByDegrees(this.position, ((AbstractGroupableEditable)this.editable).getRotation());
            }

            this.position.setPreciseLocation((this.position.preciseX() + ((IPositionable)this.editable).getX()) * this.scale, (this.position.preciseY() + ((IPositionable)this.editable).getY()) * this.scale);
        }

        return this.position;
    }

    public int getPointIndex() {
        return this.pointIndex;
    }
}
