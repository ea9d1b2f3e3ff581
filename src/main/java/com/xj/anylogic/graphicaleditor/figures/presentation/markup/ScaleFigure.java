/*
 * Draws a rotated scale bar: a baseline with end marks, a zero label, an end label giving the
 * model length, a units label, evenly spaced intermediate labels and a strip of alternating black
 * and white blocks. The model gives either a drawn length and a model length, or a drawn length
 * and a factor of drawing units per model unit. pixelsPerModelUnit and modelLengthValue turn both
 * forms into the same pair of numbers. Text and marks keep a fixed size on screen: paintFigure
 * scales the graphics by 1/zoom and multiplies lengths by zoom, and update divides its text
 * padding by zoom. zoomChanged stores the zoom and recomputes the bounds.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.SystemOfMeasurementEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RulerScaleTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class ScaleFigure extends AbstractFigure implements ZoomListener{
	
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{"x","y", "Width", "Length", "Type", "Length Model", "Length Units", "Scale", "Rotation"});
	
	private Scale scale;
	private double zoom = 1;

	public final static int LABEL_POSITION_Y;

	public final static int MARK_HEIGHT = 7;

	public static int CHAR_HEIGHT;

	public static int CHAR_WIDTH;

	static {
		// Font metrics come from a GC on the current display and are measured once, when the class
		// loads, so the class must first be used on a thread that has a current display. With a
		// font height of 15, labels sit at y = -7 - 15 - 2 = -24, above the marks.
		GC gc = new GC(Display.getCurrent());
		FontMetrics fontMetrics = gc.getFontMetrics();
		CHAR_WIDTH = fontMetrics.getAverageCharWidth();
		CHAR_HEIGHT = fontMetrics.getHeight();
		LABEL_POSITION_Y = -MARK_HEIGHT - CHAR_HEIGHT - 2;
		gc.dispose();
	}
	
	public ScaleFigure(Scale scale){
		super(scale);
		this.scale = scale;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}
	
	public void update(){
		GC gc = new GC(Display.getCurrent());
		// Measures the end label and the units label so the bounds can hold the wider one.
		Point p1 = gc.textExtent(Utilities.formatDoulbe(modelLengthValue()));
		Point p2 = gc.textExtent(getUnitsLabel());		
		gc.dispose();

		double delta = 10;
		// Padding past the bar's end is the wider label plus 10 pixels, divided by zoom to give
		// model units; the vertical padding is the same above and below.
		double l2 = (Math.max(p1.x, p2.x)+delta)/zoom;
		double h2 = (Math.abs(LABEL_POSITION_Y)+delta)/zoom;
		
		double left = scale.getX() - delta;
		double right = scale.getX() + scale.getLength() + l2;
		double top = scale.getY() - h2;
		double bottom = scale.getY() + h2;
		
		double[] x = {left, top, right, top, right, bottom, left, bottom};
		Utilities.rotatePoints(x, scale.getRotation(), scale.getX(), scale.getY());

		Utilities.findBoundsOfPoints(bounds, x);
	}
	
	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.setLineAttributes(new LineAttributes(1f, SWT.CAP_FLAT, SWT.JOIN_MITER));

		g.translate((float)scale.getX(), (float)scale.getY());
		g.rotate(scale.getRotation());
		// From here on, one unit is one screen pixel, so model lengths are multiplied by zoom.
		g.scale(1 / zoom);
		
		double length = scale.getLength();
		g.drawLine(0, 0, (int)(length*zoom), 0);
		g.drawLine(0, -MARK_HEIGHT, 0, 0);
		g.drawLine((int)(length*zoom), -MARK_HEIGHT, (int)(length*zoom), 0);

		String length1 = Utilities.formatDoulbe(modelLengthValue());
		String units = getUnitsLabel();
		int x1 = (int)(length*zoom + CHAR_WIDTH);
		g.drawText("0", CHAR_WIDTH / 2 + 2, LABEL_POSITION_Y);
		g.drawText(length1, x1, LABEL_POSITION_Y);
		g.drawText(units, x1, LABEL_POSITION_Y + CHAR_HEIGHT + 5);
		drawLabels(g, CHAR_WIDTH);
		
		// Converts the nice step from model units into drawing units for the blocks.
		double step = niceStep(modelLengthValue()) * pixelsPerModelUnit();
		drawAlternatingBlocks(g, step, -3);
	}

	private double pixelsPerModelUnit() {
		// Example: length 200 and model length 50 give 4 drawing units per model unit; for other
		// scale types the model's scale is the factor.
		if (scale.getScaleType() == RulerScaleTypeEnum.BASED_ON_LENGTH)
			return scale.getLength() / scale.getModelLength();
		else
			return scale.getScale();
	}

	private double modelLengthValue() {
		// Matches pixelsPerModelUnit, so the two always multiply to the drawn length: 50 × 4 =
		// 200, or 200 / 4 = 50.
		if (scale.getScaleType() == RulerScaleTypeEnum.BASED_ON_LENGTH)
			return scale.getModelLength();
		else
			return scale.getLength() / scale.getScale();
	}
	
	private String getUnitsLabel() {
		SystemOfMeasurementEnum systemOfMeasurement = scale.getModel().getSystemOfMeasurement();
		return scale.getLengthUnits().getShortLabel(systemOfMeasurement);
	}
	
	private void drawLabels(Graphics graphics, int charWidth) {
		double step = niceStep(modelLengthValue());
		double max = modelLengthValue();
				
		// Estimated room for a label about as wide as twice the step, plus one character. If the
		// step on screen is narrower, the loop never runs and no intermediate labels appear.
		int labelSpace = charWidth * (Utilities.formatDoulbe(step * 2).length() + 1);
		double x = step;
		while (step * pixelsPerModelUnit() * zoom > labelSpace && x < max) {
			String label = Utilities.formatDoulbe(x);
			// Centres the label on its tick.
			double delta = x * pixelsPerModelUnit() * zoom - charWidth * label.length() / 2;
			// Labels closer to the end than half their width are skipped, because the end label
			// sits there.
			if ((max - x) * zoom * pixelsPerModelUnit() > label.length() * charWidth / 2)
				graphics.drawText(label, (int)delta, LABEL_POSITION_Y);
			x += step;
		}
	}
	
	private void drawAlternatingBlocks(Graphics graphics, double step, double width) {
		int length = (int) scale.getLength();
		double delta = step/2;
		// Example: drawn length 190 and block width 40 give i from 0 to 4; the last block would
		// end at 200, so it is cut to 190 % 40 = 30.
		for (int i = 0; i < length / delta; i++) {
			double deltaX = (delta * (i + 1)) > length ? length % delta : delta;
			deltaX *= zoom;
			int x = (int)(delta * i * zoom);
			// Odd-indexed blocks are black; even ones are white and start with a tick twice the
			// block height.
			if (i % 2 == 1) {
				graphics.setBackgroundColor(ColorConstants.black);
				graphics.setForegroundColor(ColorConstants.black);
			} else {
				graphics.setBackgroundColor(ColorConstants.white);
				graphics.setForegroundColor(ColorConstants.black);
				graphics.drawLine(x, 0, x, (int)(width * 2));
			}
			graphics.fillRectangle(x, 0, (int)deltaX, (int)width);
			graphics.drawRectangle(x, 0, (int)deltaX, (int)width);
		}
	}
	
	private double niceStep(double distance) {
		// Picks the largest of 1, 2 or 5 times a power of ten that is not above half the distance,
		// with the sign restored. Example: distance 50 gives half 25 and power 1; candidates 10,
		// 20 and 50 leave 15, 5 and -25, so 20 is chosen.
		double length = Math.abs(distance / 2);
		double scalePower = Math.floor(Math.log(length) / Math.log(10));
		double[] constants = new double[] { 1, 2, 5 };
		double[] powers = new double[constants.length];
		for (int i = 0; i < constants.length; i++) {
			powers[i] = length - constants[i] * Math.pow(10, scalePower);
		}
		int max = 0;
		for (int i = 0; i < powers.length; i++) {
			// Taking the floor of the power means 1 × 10^power never exceeds half the distance, so
			// index 0 is a valid starting choice.
			if (powers[i] >= 0 && powers[i] < powers[max])
				max = i;
		}
		return Math.signum(distance) * constants[max] * Math.pow(10, scalePower);
	}
	
	@Override
	public void zoomChanged(double zoom) {
		this.zoom = zoom;
		update();
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] point = new double[]{x, y};
		
		Utilities.translatePoints(point, -scale.getX(), -scale.getY());
		Utilities.rotatePoints(point, -scale.getRotation(), 0, 0);

		double lineWidth = 1;
		// Hit box in the bar's unrotated frame, in model units without zoom: x from -1 to
		// length+1, and y from -21 to 11.
		if(point[0] >= -lineWidth && point[0] < scale.getLength()+lineWidth && point[1] >= -lineWidth-20 && point[1] < 10+lineWidth){
			return true;
		}
		else
			return false;
	}

}
