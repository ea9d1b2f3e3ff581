package com.xj.anylogic.graphicaleditor.figures.presentation3d;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableCamera3D;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Camera3D;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * A 3D camera seen from above: a body with the lens pointing where the camera looks (its Z
 * rotation plus that of its groups). It keeps its screen size when zoomed in.
 */
public class Camera3DFigure extends AbstractFigure implements ZoomListener {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "Rotation Z", "Rotation X");
	private static final int[] BODY = { -10, -6, 2, -6, 2, 6, -10, 6 };
	private static final int[] LENS = { 2, -3, 9, -7, 9, 7, 2, 3 };
	private static final int RADIUS = 12;

	private Camera3D camera;
	private double zoom = 1;
	private double centerX, centerY;
	private float heading;

	public Camera3DFigure(Camera3D camera) {
		super(camera);
		this.camera = camera;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		EditableCamera3D editable = new EditableCamera3D(camera);
		centerX = editable.getX();
		centerY = editable.getY();
		heading = camera.getRotationZ() + editable.getRotation();
		double r = RADIUS / zoom;
		bounds.setPreciseBounds(centerX - r, centerY - r, 2 * r, 2 * r);
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) centerX, (float) centerY);
		g.scale(1 / zoom);
		g.rotate(heading);
		g.setLineWidth(1);
		g.setForegroundColor(ColorConstants.black);
		g.setBackgroundColor(FigureColors.CAMERA_COLOR6.getColor(isIgnored()));
		g.fillPolygon(BODY);
		g.drawPolygon(BODY);
		g.setBackgroundColor(ColorConstants.lightGray);
		g.fillPolygon(LENS);
		g.drawPolygon(LENS);
	}

	/** Below zoom 1 the icon shrinks with the drawing; above it stays at screen size. */
	@Override
	public void zoomChanged(double newZoom) {
		zoom = Math.max(1, newZoom);
		update();
		repaint();
	}
}
