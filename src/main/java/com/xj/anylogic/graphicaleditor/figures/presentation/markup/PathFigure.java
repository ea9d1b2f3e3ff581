/*
 * Renders a Path model as a styled stroke along its segments. Road, railroad and conveyor types
 * get fixed layered gray, black and white strokes scaled to the path width. Other types are drawn
 * only when a line color exists, using the model's color or material and the style from
 * Utilities.applyPathLineStyle. update must run before painting: it rebuilds the cached SWT path
 * from the segments, disposing the previous one, and sets the bounds and line color. dispose
 * releases the cached path. paintFigure also adds direction arrows for one-way paths and small
 * markers where the path attaches to a non-PointNode endpoint. containsPoint tests each segment
 * with a tolerance of half the drawn width.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PathTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.LineSegment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.widgets.Display;

/**
 * Path figure acts much like a connection.
 * 
 */
public class PathFigure extends AbstractShapeFigure {

	
	
	private static final HashSet<String> relevantProperties = Utilities.createHashSet(new String[] { "x", "y",
			"pointlist changed", "Connection Source", "Connection Target", "Line Width", "Line Color", "Line Style",
			"Path Type", "Width", "Path bidirection" });

	private Path pathModel;

	/**
	 * Cached outline of all segments in coordinates relative to the model's x/y. It is null until
	 * the first update, which paintFigure relies on, and it is released in update and dispose.
	 */
	private org.eclipse.swt.graphics.Path swtPath;

	public PathFigure(Path pathModel) {
		super(pathModel);
		this.pathModel = pathModel;
	}
    
	/**
	 * Drawing is done relative to the model origin, matching swtPath. Road, railroad and conveyor
	 * ignore the model's line color. The lineColor branch is reached only for the other types.
	 */
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float)pathModel.getX(), (float)pathModel.getY());
		g.setLineJoin(SWT.JOIN_ROUND);
		
		Color contrastColor;
		double w = pathModel.getWidth();
		// Stripe widths scale with the path width. Width 10 gives a stripe of 1, so railroad
		// sleepers dash 1 on and 6 off with rail bands 6 and 4 wide, and the conveyor dashes 5 on
		// and 1 off.
		float stripeWidth =  (float) (w / 10);
		
		if (pathModel.getPathType() == PathTypeEnum.road) {
			float[] pattern = { 8, 2 };
			Color baseColor = ColorConstants.gray;

			g.setLineStyle(SWT.LINE_SOLID);
			g.setLineWidthFloat((float) w);
			g.setForegroundColor(baseColor);
			// A road is a solid gray band of full width, overlaid by a white centre line one tenth
			// as wide that dashes 8 on and 2 off.
			g.drawPath(swtPath);

			contrastColor = ColorConstants.white;
			
			g.setForegroundColor(contrastColor);
			g.setLineWidthFloat(stripeWidth);

			g.setLineStyle(SWT.LINE_CUSTOM);
			g.setLineDash(pattern);
			g.drawPath(swtPath);
			Utilities.dropLineStyle(g);

			g.setLineWidth(2);
			drawDirectionArrows(g, baseColor, contrastColor);

		} else if (pathModel.getPathType() == PathTypeEnum.railroad) {

			// A railroad is built from four overdrawn strokes in this order: gray dashed sleepers
			// at full width, a black band, a narrower white band that leaves two black edges as
			// rails, then gray sleepers again over the white. Reordering them changes which layer
			// shows.
			float[] sleepers = { stripeWidth, 6 * stripeWidth };

			Color baseColor = ColorConstants.gray;

			g.setLineStyle(SWT.LINE_CUSTOM);
			g.setLineDash(sleepers);
			g.setLineWidthFloat((float) w);
			g.setForegroundColor(baseColor);
			g.drawPath(swtPath);

			g.setLineStyle(SWT.LINE_SOLID);
			g.setLineWidthFloat(6 * stripeWidth);
			g.setForegroundColor(ColorConstants.black);
			g.drawPath(swtPath);

			g.setLineStyle(SWT.LINE_SOLID);
			g.setLineWidthFloat(4 * stripeWidth);
			g.setForegroundColor(ColorConstants.white);
			g.drawPath(swtPath);

			g.setLineStyle(SWT.LINE_CUSTOM);
			g.setLineDash(sleepers);
			g.setLineWidthFloat(4 * stripeWidth);
			g.setForegroundColor(baseColor);
			g.drawPath(swtPath);

			Utilities.dropLineStyle(g);

			g.setLineWidth(2);
			drawDirectionArrows(g, baseColor, ColorConstants.darkGray);

		} else if (pathModel.getPathType() == PathTypeEnum.conveyor) {
			
			contrastColor = ColorConstants.gray;
			
			// Draw dashed line
			float lineDashLenght = 5 * stripeWidth;
			float[] pattern = { lineDashLenght, 1 * stripeWidth };

			g.setLineStyle(SWT.LINE_CUSTOM);
			g.setLineDash(pattern);
			g.setLineWidthFloat((float) w);
			g.setForegroundColor(contrastColor);
			g.drawPath(swtPath);

			Utilities.dropLineStyle(g);
			g.setLineWidth(2);
			drawDirectionArrows(g, contrastColor, ColorConstants.white);


        // COMMON TYPES
        } else if (lineColor != null) {
			// Line width and style come from the model here; applyPathLineStyle receives the path
			// type and the line width.
			g.setLineAttributes(new LineAttributes((float) pathModel.getLineWidth()));
			Utilities.applyPathLineStyle(g, pathModel.getPathType(), pathModel.getLineWidth());

			if (pathModel.getLineMaterial() != null) {
				g.setLineJoin(SWT.JOIN_ROUND);
				g.setForegroundPattern(Utilities.getPatternForMaterial(pathModel.getLineMaterial(), getAlpha()));
			}
			else {
				g.setLineJoin(SWT.JOIN_ROUND);
				g.setForegroundColor(lineColor);
				g.setAlpha(lineColorAlpha);
			}
			g.drawPath(swtPath);
			Utilities.dropLineStyle(g);

			// Draw direction arrows
			g.setLineJoin(SWT.JOIN_MITER);
			g.setLineStyle(SWT.LINE_SOLID);
			drawDirectionArrows(g, lineColor, ColorConstants.white);
		}

		// Draw endpoints
		Color endpointColor = lineColor;
		// Only the line and dashed line types draw endpoint markers in the line color. Every other
		// type uses gray, so its markers appear even without a line color.
		if (pathModel.getPathType() != PathTypeEnum.line && pathModel.getPathType() != PathTypeEnum.dashedLine) {
			endpointColor = ColorConstants.gray;
		}
		if (endpointColor != null) {
			g.setLineStyle(SWT.LINE_SOLID);
			if (pathModel instanceof RailTrack) {
				g.setLineWidth(1);
			} else {
				// The marker stroke width is capped at 5, and a RailTrack always uses 1.
				g.setLineWidthFloat((float) Math.min(5, Utilities.getPathWith(pathModel)));				
			}
			g.setForegroundColor(endpointColor);
			g.setBackgroundColor(endpointColor);
			drawEndpointMarkers(g);
		}
		
	}
    
	
	/**
	 * Arrows are drawn only for one-way paths. When the path width exceeds 5, the later
	 * setForegroundColor call wins, so arrows use startArrowColor at width 2. Otherwise they use
	 * arrowColor and the width the caller set.
	 */
	private void drawDirectionArrows(Graphics g, Color arrowColor, Color startArrowColor) {
		if (!pathModel.isBidirectional()) {
			double startArrowPlacement = 0;
			double pathWith = Utilities.getPathWith(pathModel);
			g.setLineJoin(SWT.JOIN_MITER);
			g.setLineStyle(SWT.LINE_SOLID);
			g.setForegroundColor(arrowColor);
			if (pathWith > 5) {
				g.setForegroundColor(ColorConstants.white);
				g.setLineWidth(2);
				g.setForegroundColor(startArrowColor);
			}
			for (PathSegment segment : (List<PathSegment>) (List) pathModel.getSegments()) {
				DrawUtilities.drawSegmentArrow(g, segment, 1);
			}
		}

	
	}

	/**
	 * Adds a marker only where the endpoint is connected to something other than a PointNode. A
	 * RailTrack gets a circle of radius 3; other paths get a 2 by 2 square centred on the point,
	 * since the integer division s / 2 gives 1.
	 */
	private void addEndpointMarker(org.eclipse.swt.graphics.Path path, IConnectable connectionEndpoint, Point point) {
		if (connectionEndpoint != null && !(connectionEndpoint instanceof PointNode)) {
			if ( pathModel instanceof RailTrack) {
				float r = 3;
				path.addArc((float)(point.preciseX() - r), (float)(point.preciseY() - r), 2 * r, 2 * r, 0, 360);
			} else {
				int s = 2;
				path.addRectangle((float)(point.preciseX() - s / 2), (float)(point.preciseY() - s / 2), s, s);
			}
		}
	}
	
	private void drawEndpointMarkers(Graphics g) {
		// Both markers share one path, which is filled and then stroked with the colors
		// paintFigure set, and then released.
		org.eclipse.swt.graphics.Path path = new org.eclipse.swt.graphics.Path(null);

		PointList polyline = pathModel.getPointList();
		final Point firstPoint = polyline.getPoint(0);
		addEndpointMarker(path, pathModel.getSource(), firstPoint);
		final Point secondPoint = polyline.getPoint(polyline.size() - 3); //avoid the last waypoint 
		addEndpointMarker(path, pathModel.getTarget(), secondPoint);
		
		g.fillPath(path);
		g.drawPath(path);
		path.dispose();

	}
	
	/**
	 * Requires at least one segment, since get(0) is called. Only a first segment that is a
	 * LineSegment gets an explicit moveTo its start point. Otherwise the path starts wherever the
	 * first segment's appendToPath puts it.
	 */
	private void buildSegmentPath(org.eclipse.swt.graphics.Path path) {
		PathSegment firstSegment = pathModel.getSegments().get(0);
		if (firstSegment instanceof LineSegment) {
			PrecisionPoint preciseA = ((LineSegment) firstSegment).getStartPoint();
			path.moveTo((float) preciseA.preciseX(), (float) preciseA.preciseY());
		}
		
		for (PathSegment segment : (List<PathSegment>) (List) pathModel.getSegments()) {
			segment.appendToPath(path, 1d); 
		}
	}
	
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	/**
	 * Must run before the first paint, because paintFigure draws swtPath directly. The old path is
	 * disposed before a new one replaces it.
	 */
	public void update() {
		if (swtPath != null && !swtPath.isDisposed()) {
			swtPath.dispose();
		}
		swtPath = new org.eclipse.swt.graphics.Path(Display.getCurrent());
		buildSegmentPath(swtPath);

		float[] boundsFloatArray = new float[4];
		swtPath.getBounds(boundsFloatArray);

		// The margin is 16 plus half the drawn width, which is the line width for line and dashed
		// line and the path width otherwise; half of the margin goes on each side. For example,
		// line width 4 gives 18, so the bounds grow by 9 on every side. The path-relative box is
		// then shifted by the model's x/y.
		float expand = (float) (16 + ( (pathModel.getPathType() == PathTypeEnum.line || pathModel.getPathType() == PathTypeEnum.dashedLine) ? pathModel.getLineWidth() : pathModel.getWidth() ) / 2);
		bounds.setPreciseX(boundsFloatArray[0] - (expand / 2) + pathModel.getX());
		bounds.setPreciseY(boundsFloatArray[1] - (expand / 2) + pathModel.getY());
		bounds.setPreciseWidth(boundsFloatArray[2] + expand);
		bounds.setPreciseHeight(boundsFloatArray[3] + expand);
		
		createLineColor(pathModel.getLineColor());
	}

	/**
	 * Hit testing needs a non-null model line color, whatever the path type. The point is made
	 * relative to the model origin and matched against each segment with a tolerance of offset
	 * plus half the drawn width; width 10 and offset 2 give 7.
	 */
	public boolean containsPoint(double x, double y, int offset) {
		if (pathModel.getLineColor() != null) {
			double tolerance = offset + ((pathModel.getPathType() == PathTypeEnum.line || pathModel.getPathType() == PathTypeEnum.dashedLine) ? pathModel.getLineWidth() : pathModel.getWidth()) / 2;
			for (PathSegment segment : (List<PathSegment>) (List) pathModel.getSegments()) {
				if (segment.containsPoint(x - pathModel.getX(), y - pathModel.getY(), tolerance)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	@Override
	public void dispose() {
		// The isDisposed check keeps a path already released in update from being disposed twice.
		super.dispose();
		if (swtPath != null && !swtPath.isDisposed()) {
			swtPath.dispose();
		}
	}
}
