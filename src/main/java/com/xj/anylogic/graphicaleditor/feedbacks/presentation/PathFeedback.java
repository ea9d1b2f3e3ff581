/*
 * Turns the model's points and segments into a new SWT path, scaled but still relative to the
 * path's position. Painting then strokes that path at the scaled position, while getBounds
 * measures it and shifts the box by the same offset. Each createPath call allocates a native path
 * that the caller disposes right after use. A path must have at least a first point, which is read
 * at index 0.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.ui.PathSegment;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Centre line of a path through its straight and curved segments, scaled and placed at the path's
 * position.
 */
public class PathFeedback extends AbstractFeedback {

	private EditablePath path;
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public PathFeedback(EditablePath path) {
		this.path = path;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// The points are relative to the path, so the translation below places the stroke in the
		// view.
		org.eclipse.swt.graphics.Path swtPath = createPath();
		g.translate((float) (path.getX() * scale), (float) (path.getY() * scale));
		g.drawPath(swtPath);
		swtPath.dispose();
	}

	@Override
	public Rectangle getBounds() {
		org.eclipse.swt.graphics.Path swtPath = createPath();
		float[] box = new float[4];
		// SWT fills the array with x, y, width and height in the path's own coordinates.
		swtPath.getBounds(box);
		swtPath.dispose();
		// The path's origin is added only to x and y, because it moves the box without resizing
		// it.
		preciseBounds.setPreciseBounds(box[0] + path.getX() * scale, box[1] + path.getY() * scale, box[2], box[3]);
		// A two-pixel margin on each side leaves room for the stroke and curves.
		preciseBounds.expand(2, 2);
		return bounds = Utilities.getCeilBounds(preciseBounds);
	}

	/** The segments in path coordinates times the scale, starting at the first point. */
	@SuppressWarnings("unchecked")
	private org.eclipse.swt.graphics.Path createPath() {
		Path model = path.getModel();
		org.eclipse.swt.graphics.Path swtPath = new org.eclipse.swt.graphics.Path(null);
		PrecisionPoint first = new PrecisionPoint();
		// Index 0 is read without a check, so an empty point list cannot be handled here.
		model.getPointList().getPoint(first, 0);
		swtPath.moveTo((float) (first.preciseX() * scale), (float) (first.preciseY() * scale));
		// The double cast passes through an unchecked conversion, which the annotation above
		// silences. Each segment appends its own lines or curves, scaled.
		for (PathSegment segment : (List<PathSegment>) (List<?>) model.getSegments()) {
			segment.addToPath(swtPath, scale);
		}
		return swtPath;
	}
}
