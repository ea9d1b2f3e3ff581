package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;

/**
 * A density map: a rectangle from (x, y) colored by pedestrian density, red at the critical
 * density. Fires "Width", "Height", "Density Map Color Scheme", "Critical Density".
 */
public class DensityMap extends AbstractMarkup {
	private double width = 200;
	private double height = 200;
	private DensityMapColorSchemeEnum colorScheme = DensityMapColorSchemeEnum.LOGARITHMIC;
	private double criticalDensity = 2;

	public DensityMap() {
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}

	public DensityMapColorSchemeEnum getColorScheme() {
		return colorScheme;
	}

	public void setColorScheme(DensityMapColorSchemeEnum colorScheme) {
		DensityMapColorSchemeEnum old = this.colorScheme;
		this.colorScheme = colorScheme;
		firePropertyChange("Density Map Color Scheme", old, colorScheme);
	}

	/** Pedestrians per square meter shown in full red. */
	public double getCriticalDensity() {
		return criticalDensity;
	}

	public void setCriticalDensity(double criticalDensity) {
		double old = this.criticalDensity;
		this.criticalDensity = criticalDensity;
		firePropertyChange("Critical Density", old, criticalDensity);
	}
}
