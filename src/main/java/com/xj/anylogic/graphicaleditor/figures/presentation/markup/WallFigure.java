/*
 * Draws a wall markup element from its path segments as a stroked outline and, depending on its
 * filling type, a solid or hatched fill. update() rebuilds a cached SWT Path from the segments,
 * disposing the previous one. It pads the path bounds by 5 plus half the line width and shifts
 * them to the element's position. paintFigure() draws that cached path, so update() has to run
 * first, and dispose() releases it. containsPoint() accepts any point in the bounds for filled
 * walls and otherwise tests each segment.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.WallFillingTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.LineSegment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class WallFigure extends AbstractShapeFigure {
	
	private static final HashSet<String> relevantProperties = Utilities
			.createHashSet(new String[] { "x", "y", "pointlist changed",
					"Connection Source", "Connection Target", "Line Width",
					"Line Color", "Line Style", "Wall Filling Type", "Polyline closed" });
	
	private Wall wall;
	/**
	 * Cached path in local coordinates, owned by this figure and replaced on every update().
	 */
	private Path path;

	public WallFigure(Wall wall) {
		super(wall);
		this.wall = wall;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.translate((float) wall.getX(), (float) wall.getY());
				
		LineAttributes lineAttributes = new LineAttributes((float) wall.getLineWidth());
		lineAttributes.join = SWT.JOIN_MITER;
		// Joins sharper than the miter limit are beveled, which keeps spikes short at acute
		// corners.
		lineAttributes.miterLimit = 3;
		graphics.setLineAttributes(lineAttributes);
		
		// Nothing is drawn unless a color or material is set; a material takes precedence over the
		// color for both stroke and fill.
		if(wall.getLineColor() != null || wall.getLineMaterial() != null) {
			if(wall.getLineMaterial() != null) {
				graphics.setForegroundPattern(
						Utilities.getPatternForMaterial(wall.getLineMaterial(), getAlpha()));
				graphics.drawPath(path);				
			} else if(lineColor != null) {
				graphics.setForegroundColor(lineColor);
				graphics.setAlpha(lineColorAlpha);
				graphics.drawPath(path);
			}
			// A solid fill reuses the stroke's material or color; NO_FILL draws only the outline.
			switch (ModelUtilities.getFillingType(wall)) {
			case SOLID_FILL:
				if (wall.getLineMaterial() != null) {
					graphics.setBackgroundPattern(Utilities
							.getPatternForMaterial(wall.getLineMaterial(),
									getAlpha()));
				} else if (lineColor != null) {
					graphics.setBackgroundColor(lineColor);
					graphics.setAlpha(lineColorAlpha);
				}
				graphics.fillPath(path);
				break;
			case HATCHED_AREA:
				DrawUtilities.fillHatchedPath(graphics, path);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Starts the path at the first segment's start point when that segment is a line, then lets
	 * each segment append itself. An empty segment list makes get(0) throw.
	 */
	private void buildPath(Path path) {
		PathSegment segment = wall.getSegments().get(0);
		if (segment instanceof LineSegment) {
			PrecisionPoint b = ((LineSegment) segment).getStart();
			path.moveTo((float) b.preciseX(), (float) b.preciseY());
		}
		for (PathSegment s : (List<PathSegment>) (List) wall.getSegments()) {
			s.addTo(path, 1d);
		}
		if (wall.isClosed()) {
			path.close();
		}
	}
	
	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}
	
	@Override
	public void update() {
		// Disposes the old native path before replacing it, so repeated updates do not accumulate
		// resources.
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
		path = new Path(Display.getCurrent());
		buildPath(path);
		float[] b = new float[4];
		// Fills b with x, y, width and height of the path in local coordinates.
		path.getBounds(b);
		// Example: line width 4 gives m=7, so path bounds 0,0,100,50 become the local box -7..107
		// by -7..57 before the shift to the element's position.
		float m = (float) (5 + wall.getLineWidth() / 2d);
		double x1 = b[0] - m;
		double x2 = b[0] + b[2] + m;
		double y1 = b[1] - m;
		double y2 = b[1] + b[3] + m;
		double[] u = new double[] { x1, y1, x2, y1, x2, y2, x1, y2 };
		Utilities.translatePoints(u, wall.getX(), wall.getY());
		Utilities.findBoundsOfPoints(bounds, u);
		createLineColor(wall.getLineColor());
	}
	
	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		// For filled walls any point inside the padded bounding box counts as a hit.
		if (ModelUtilities.getFillingType(wall) != WallFillingTypeEnum.NO_FILL) {
			return bounds.contains(x, y);
		}
		double[] t = new double[] { wall.getX(), wall.getY() };
		if(wall.getLineColor() != null) {
			// The hit band is half the stroke plus tolerance; for example, width 4 and tolerance 2
			// give 4. Walls without a line color never report a hit here.
			double halfLineWidth = tolerance + wall.getLineWidth() / 2d;
			for(PathSegment s : (List<PathSegment>) (List) wall.getSegments()) {
				if(s.contains(x - t[0], y - t[1], halfLineWidth)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Releases the cached native path once the figure is gone.
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
	}
}
