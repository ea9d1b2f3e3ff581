package com.xj.anylogic.graphicaleditor.figures.presentation3d;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableLight3D;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.LightTypeEnum;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * A 3D light seen from above: a yellow disc with rays and, for spot and directional lights, an
 * arrow in the direction the light shines, shortened as the light tilts out of the plane. It keeps
 * its screen size when zoomed in.
 */
public class Light3DFigure extends AbstractFigure implements ZoomListener {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "Angle X", "Angle Z", "Light Type",
			"Light Predefined Type");
	private static final int RADIUS = 22;

	private Light3D light;
	private double zoom = 1;
	private double centerX, centerY;
	private float heading;
	/** Length of the direction arrow; 0 for lights without a direction. */
	private int reach;

	public Light3DFigure(Light3D light) {
		super(light);
		this.light = light;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		EditableLight3D editable = new EditableLight3D(light);
		centerX = editable.getX();
		centerY = editable.getY();
		heading = editable.getRotationZ() + editable.getRotation();
		LightTypeEnum type = ModelUtilities.getLightType(light);
		reach = type == LightTypeEnum.spot || type == LightTypeEnum.directional
				? (int) Math.round(20 * Math.abs(Math.cos(Math.toRadians(editable.getRotationX())))) : 0;
		double r = RADIUS / zoom;
		bounds.setPreciseBounds(centerX - r, centerY - r, 2 * r, 2 * r);
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) centerX, (float) centerY);
		g.scale(1 / zoom);
		g.setLineWidth(1);
		g.setForegroundColor(ColorConstants.darkGray);
		for (int i = 0; i < 8; i++) {
			double a = Math.PI / 4 * i;
			g.drawLine((int) Math.round(8 * Math.cos(a)), (int) Math.round(8 * Math.sin(a)),
					(int) Math.round(11 * Math.cos(a)), (int) Math.round(11 * Math.sin(a)));
		}
		g.setBackgroundColor(ColorConstants.yellow);
		g.fillOval(-5, -5, 10, 10);
		g.drawOval(-5, -5, 10, 10);
		if (reach > 0) {
			g.rotate(heading);
			g.drawLine(6, 0, reach, 0);
			g.drawLine(reach, 0, reach - 4, -3);
			g.drawLine(reach, 0, reach - 4, 3);
		}
	}

	/** Below zoom 1 the icon shrinks with the drawing; above it stays at screen size. */
	@Override
	public void zoomChanged(double newZoom) {
		zoom = Math.max(1, newZoom);
		update();
		repaint();
	}
}
