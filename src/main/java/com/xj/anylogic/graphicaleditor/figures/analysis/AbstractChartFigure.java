/*
 * Shows a model chart in the editor by building an engine chart, painting its Swing component into
 * an offscreen image and drawing that image at the figure's bounds. Two flags, both set initially
 * and later by propertyChange(), decide whether paintFigure() rebuilds the chart through
 * createShape(), refreshes its data through createShapeData() and re-renders; otherwise the cached
 * image is reused. update() must run before painting because it caches the pixel size used for
 * rendering. The figure listens to the model chart from construction until dispose().
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.TimeColorChart;
import com.xj.anylogic.engine.analysis.TimePlot;
import com.xj.anylogic.engine.analysis.TimeStackChart;
import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.graphics3d.Graphics2DRenderer;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.ITimeChart;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import javax.swing.JComponent;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public abstract class AbstractChartFigure extends AbstractShapeFigure implements Disposable, PropertyChangeListener {

	protected final Graphics2DRenderer renderer = new Graphics2DRenderer();

	protected AbstractChart chart;	
	
	private boolean shapeDirty = true;		
	private boolean dataDirty = true;
	
	// This width and height varaibles are important to cache the width
	// and height calculated during the update called.
	private int pixelWidth;
	private int pixelHeight;

	public AbstractChartFigure(AbstractChart chart) {
		super(chart);
		
		this.chart = chart;
		
		chart.addPropertyChangeListener(this);
	}

	public void update() {
		double[] point = {chart.getX(), chart.getY()};
		Utilities.convertToAbsolute(point, chart.getGroup());
		
		// Sizes are rounded up to whole pixels, so a width of 100.2 renders as 101.
		pixelWidth = Utilities.doubleToInteger(Math.ceil(chart.getWidth()));
		pixelHeight = Utilities.doubleToInteger(Math.ceil(chart.getHeight()));

		bounds.setPreciseBounds(point[0], point[1], pixelWidth, pixelHeight);
	}
	
	protected abstract void createShapeData();
	
	protected abstract void createShape();
	
	protected abstract Chart getShape();

	protected abstract Set getDataRelevantProperties();
	
	protected void paintComponent(Graphics2D g2d) {
		if (getShape() != null) {
			JComponent component = getShape().getJComponent();
			component.addNotify();
			component.setSize(pixelWidth, pixelHeight);
			component.setVisible(true);
			component.validate();
			component.paint(g2d);
		}
	}
	
	public void paint(Graphics graphics) {
		graphics.setAlpha(getAlpha());
		paintFigure(graphics);
	}

	public void paintFigure(Graphics graphics) {		
		// The shape is rebuilt before the data, so createShapeData() fills the newly built chart.
		if (shapeDirty) {
			createShape();
			
			if (getShape() != null) {			
				Utilities.clearDoubleBuffering(getShape().getJComponent());
			}
		}
		
		if (dataDirty) {
			createShapeData();
		}
	
		// Rendering happens only when a flag is set; otherwise the image from an earlier paint is
		// drawn again.
		if (shapeDirty || dataDirty) {
			renderer.prepareRendering(pixelWidth, pixelHeight);
			paintComponent(renderer.getGraphics2D());
			renderer.renderImage(isIgnored());

			shapeDirty = false;
			dataDirty = false;
		}		

		// Position is applied by translation rather than baked into the image, which is why x and
		// y changes need no re-render.
		graphics.translate((float)bounds.preciseX(), (float)bounds.preciseY());
		graphics.setAntialias(SWT.ON);
		renderer.paintRenderedImage(graphics);
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	/**
	 * Tests half-open bounds widened by includingBorders on every side. With x = 10, width = 50
	 * and border 0, x from 10 up to but not including 60 is inside.
	 */
	public boolean containsPoint(double x, double y, int includingBorders) {
		if (x >= bounds.x - includingBorders
				&& x < bounds.x + bounds.width + includingBorders
				&& y >= bounds.y - includingBorders
				&& y < bounds.y + bounds.height + includingBorders) {
			return true;
		} else {
			return false;
		}
	}

	public void dispose() {
		super.dispose();
		
		renderer.dispose();
		
		chart.removePropertyChangeListener(this);
	}
	
	/**
	 * Position changes are ignored. Data properties are checked first, so a name in both sets only
	 * marks the data dirty.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (!"x".equals(event.getPropertyName())
				&& !"y".equals(event.getPropertyName())) {
			if (getDataRelevantProperties().contains(event.getPropertyName())) {				
				dataDirty = true;
				
			} else if (getRelevantProperties().contains(event.getPropertyName())
					|| "Exclude From Build".equals(event.getPropertyName())) {
				shapeDirty = true;
			}
			
		}
	}

	/**
	 * Returns a uniform random value from minimum up to but not including maximum, used as
	 * placeholder preview data.
	 */
	protected static double createDoubleValue(double minimum, double maximum) {
		return minimum + (maximum - minimum) * Math.random();
	}

	/**
	 * Formats other than the four listed return null, and the caller then leaves the chart
	 * unconfigured.
	 */
	protected static String getDateFormatPattern(ITimeChart dateChart) {
		switch (dateChart.getLabelFormat()) {
			case MODEL_DATE_DATE_AND_TIME:
				return Chart.DEFAULT_DATE_TIME_PATTERN;
			case MODEL_DATE_DATE_ONLY:
				return Chart.DEFAULT_DATE_PATTERN;
			case MODEL_DATE_TIME_ONLY:
				return Chart.DEFAULT_TIME_PATTERN;
			case MODEL_DATE_CUSTOM:
				return dateChart.getCustomLabelFormat();
			default:
				return null;
		}

	}

	protected static void setupChartForDateFormatting(Chart engineChart, ITimeChart dateChart) {
		String pattern = getDateFormatPattern(dateChart);

		if (pattern == null) {
			return;
		}

		// The unit is the finest time field in the pattern: 1 ms for 'S', seconds for 's', minutes
		// for 'm', hours for any hour letter or 'a', and one day otherwise. For example, "HH:mm"
		// gives 60000, while 'M' (month) does not count as minutes.
		long unit = 86400 * 1000L;

		if (pattern.indexOf('S') >= 0) {
			unit = 1;
		} else if (pattern.indexOf('s') >= 0) {
			unit = 1000;
		} else if (pattern.indexOf('m') >= 0) {
			unit = 60 * 1000;
		} else if (pattern.indexOf('H') >= 0 || pattern.indexOf('k') >= 0 || pattern.indexOf('K') >= 0 || pattern.indexOf('h') >= 0 || pattern.indexOf('a') >= 0) {
			unit = 3600 * 1000;
		}

		// The start date is today's midnight in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date beginningDate = calendar.getTime();

		// Only the three time-based chart types take this setting; other charts are left
		// unchanged.
		if (engineChart instanceof TimePlot) {
			((TimePlot) engineChart).setIDEDrivenMode_xjal(beginningDate, unit);
		} else if (engineChart instanceof TimeStackChart) {
			((TimeStackChart) engineChart).setIDEDrivenMode_xjal(beginningDate, unit);
		} else if (engineChart instanceof TimeColorChart) {
			((TimeColorChart) engineChart).setIDEDrivenMode_xjal(beginningDate, unit);
		}
	}

	public boolean isIgnored() {
		return ModelUtilities.isIgnored(chart);
	}
}
