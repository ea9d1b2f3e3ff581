/*
 * Draws a small crosshair marker at a group's origin, visible only when the group has no children
 * and its parent is not an embedded-object figure. update() places a square around that origin
 * whose size shrinks as zoom grows. paintFigure() scales the graphics by 1/zoom so the marker
 * keeps a constant on-screen size. zoomChanged() stores the clamped zoom and recomputes the
 * bounds.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.ui.services.IDisposable;

public class GroupFigure extends AbstractShapeFigure implements ZoomListener, PropertyChangeListener, IDisposable {

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"Rotation",
	});

	private Group group;

	private double zoom = 1;

	public GroupFigure(Group group) {
		super(group);
		this.group = group;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		setVisible(
				!(getParent() instanceof EmbeddedObjectFigure) &&
				!(getParent() instanceof EmbeddedObjectPresentationFigure) &&
				group.getChildren().size() == 0);
		// Half the side of the marker box in model units. At zoom 1 it is 9; at zoom 4 it is
		// ceil(2.25) = 3, so the box spans 18 or 6 units.
		double predicatedWidth = Math.ceil((9) / zoom);
		bounds.setPreciseLocation(group.getX() - predicatedWidth, group.getY() - predicatedWidth);
		// In a nested group, x and y are relative to the parent group, so they are converted to
		// absolute coordinates and replace the location set just above.
		if (group.getGroup() != null) {
			double[] coordinates = new double[]{group.getX(), group.getY()};
			Utilities.convertToAbsolute(coordinates, group.getGroup());
			bounds.setPreciseLocation(coordinates[0] - predicatedWidth, (int) coordinates[1] - predicatedWidth);
		}
		bounds.setPreciseSize(
				2 * predicatedWidth,
				2 * predicatedWidth
		);
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.scale(1 / zoom);
		g.setAntialias(SWT.ON);

        g.setLineWidth(1);
		g.setLineStyle(SWT.LINE_SOLID);

        // The graphics were scaled by 1/zoom, so the origin is multiplied by zoom to land back on
        // the group's model position.
        g.translate((float) (group.getX() * zoom), (float) (group.getY() * zoom));
        g.rotate(group.getRotation());

        g.setForegroundColor(ColorConstants.black);
		g.drawOval(-3 - 4, -3 - 4, 6 + 8, 6 + 8);
		g.drawLine(0, -3 - 3, 0, 3 + 3);
		g.drawLine(-3 - 3, 0, 3 + 3, 0);

		g.setForegroundColor(ColorConstants.white);
		g.drawOval(-3 - 3, -3 - 3, 6 + 6, 6 + 6);
		g.drawLine(0, -3 + 1, 0, 3 - 1);
		g.drawLine(-3 + 1, 0, 3 - 1, 0);
	}

	public void zoomChanged(double zoom) {
		// A zoom below 1 is treated as 1, so the marker box never grows beyond the 9-unit half
		// side.
		this.zoom = Math.max(1, zoom);
		update();
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
