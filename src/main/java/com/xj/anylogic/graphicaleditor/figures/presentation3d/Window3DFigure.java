package com.xj.anylogic.graphicaleditor.figures.presentation3d;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureImages;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Window3D;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Window3D figure - presentation drawn in AnyLogic diagram.
 *
 */
public class Window3DFigure extends AbstractFigure implements Disposable, ZoomListener {

	private static final Set RELEVANT_PROPERTY_NAMES = Utilities.createHashSet(new String[] {
		"x", "y", "Width", "Height"
	});

	private double zoomScale = 1.0;

	private Window3D window;

	/**
	 * Active object that owns the window.
	 */
	private ActiveObjectClass owner;

	/**
	 * Property listener for the owner's properties needed to update the window's appearance.
	 */
	private PropertyChangeListener propertyListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Only the scene background color matters here. Its new value is a packed int color,
			// or null to fall back to light gray when painting.
			if ("Scene Background Color".equals(evt.getPropertyName())) {
				if (backgroundColor != null) {
					backgroundColor.dispose();
				}
				backgroundColor = (evt.getNewValue() == null) ? null :
					Utilities.createSWTColor(((Integer) evt.getNewValue()).intValue());
				Window3DFigure.this.repaint();
			}
		}
	};

	/**
	 * SWT color used as background for this Window3D figure.
	 * It belongs to this figure until its disposal so it needs to be disposed when not needed anymore.
	 */
	private Color backgroundColor = null;


	public Window3DFigure(Window3D window3D) {
		window = window3D;

		// Find the owner as the model element one level below the model
		AbstractModelElement e = window3D.getParent();
		while (e.getParent() != null && !(e.getParent() instanceof Model)) {
			e = e.getParent();
		}
		// Only an active object class gets the listener. Otherwise owner stays null and dispose
		// skips removal.
		if (e instanceof ActiveObjectClass) {
			owner = (ActiveObjectClass) e;
			// The owner holds this listener, and so this figure, until dispose removes it.
			owner.addPropertyChangeListener(propertyListener);
			Integer scBClr = owner.getSceneBackgroundColor();
			if (scBClr != null) {
				backgroundColor = Utilities.createSWTColor(scBClr.intValue());
			}
		}
	}

	@Override
	public void dispose() {
		// Removing the listener and disposing the SWT color are both needed. Neither is released
		// automatically.
		if (owner != null) {
			owner.removePropertyChangeListener(propertyListener);
		}

		if (backgroundColor != null) {
			backgroundColor.dispose();
		}
	}

	@Override
	public Set getRelevantProperties() {
		return RELEVANT_PROPERTY_NAMES;
	}

	@Override
	public void update() {
		double[] points = { window.getX(), window.getY() };
		Utilities.convertToAbsolute(points, window.getGroup());
		// Only the location is converted through the groups; width and height are used as stored.
		bounds.setPreciseBounds(points[0], points[1], window.getWidth(), window.getHeight());
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setBackgroundColor(backgroundColor == null ? ColorConstants.lightGray : backgroundColor);
		graphics.translate((float) bounds.preciseX(), (float) bounds.preciseY());
		graphics.fillRectangle(0, 0, (int) window.getWidth(), (int) window.getHeight());

		Image icon = FigureImages.OBJECT_3D.getImage(isIgnored());
		if (icon != null) {
			// This centers the icon in the window rectangle.
			graphics.translate((float) window.getWidth() / 2, (float) window.getHeight() / 2);
			// Re-scale icon inversely to zoom scale to keep it
			// looking the same for presentation with any zoom
			graphics.scale(1.0 / zoomScale);
			graphics.drawImage(icon, -icon.getBounds().width / 2, -icon.getBounds().height / 2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void zoomChanged(double scale) {
		// The scale is clamped at 1, so the icon is counter-scaled only when zoomed in. At zoom
		// 2.0 it is drawn at 0.5, keeping its screen size. Below 1 it shrinks with the diagram.
		zoomScale = Math.max(1.0, scale);
		update();
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(double x, double y, int fringe) {
		// The test is half-open against the absolute bounds, with fringe extending every side.
		if (x >= bounds.x - fringe && x < bounds.x + bounds.width + fringe &&
			y >= bounds.y - fringe && y < bounds.y + bounds.height + fringe)
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean isIgnored() {
		return ModelUtilities.isIgnored(window);
	}
}
