/*
 * Draws a DXF drawing inside a rotated box. update bounds the box's rotated, absolute corners,
 * re-reads the file only when its resolved name changes, and rebuilds an SWT path that scales the
 * file's extent onto the box. read walks the code and value pairs and hands each finished entity
 * to addEntity, which turns it into points. paintFigure draws the frame, then the path, or a cross
 * with the name when there is no path.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.CADDrawing;
import com.xj.anylogic.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * A CAD drawing: the lines, polylines, circles and arcs of its DXF file stretched over its box,
 * which turns about its top-left corner. Without a readable file the box is crossed and named.
 */
public class CADDrawingFigure extends AbstractShapeFigure {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "Rotation", "Width", "Height",
			"File Name");

	private CADDrawing drawing;
	private String loadedFile;
	/** The drawing's lines as x,y pairs in file units. */
	private List<double[]> lines = new ArrayList<double[]>();
	private double minX, minY, maxX, maxY;
	private Path path;

	public CADDrawingFigure(CADDrawing drawing) {
		super(drawing);
		this.drawing = drawing;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		double x = drawing.getX(), y = drawing.getY(), w = drawing.getWidth(), h = drawing.getHeight();
		double[] corners = { x, y, x + w, y, x + w, y + h, x, y + h };
		Utilities.rotatePoints(corners, drawing.getRotation(), x, y);
		Utilities.convertToAbsolute(corners, drawing.getGroup());
		Utilities.findBoundsOfPoints(bounds, corners);
		bounds.expand(1, 1);
		String file = drawing.getFileName() == null || drawing.getFileName().isEmpty() ? null
				: FileUtils.makeAbsoluteFileName(drawing.getFileName(), drawing.getModel());
		// The file is read again only when the resolved name differs from the last one, including
		// a change to or from no file; an unchanged name keeps the lines read before.
		if (file == null ? loadedFile != null : !file.equals(loadedFile)) {
			loadedFile = file;
			read(file);
		}
		// The old path is released first; with no lines, path stays null, which paintFigure takes
		// as the cue for the cross.
		disposePath();
		if (!lines.isEmpty()) {
			// File y grows upwards; the box's y grows downwards.
			double sx = w / Math.max(maxX - minX, 1e-9), sy = h / Math.max(maxY - minY, 1e-9);
			path = new Path(Display.getCurrent());
			for (double[] line : lines) {
				// maxY - y flips the file: with minY 0, maxY 100 and height 50, file y 100 maps to
				// 0 and file y 0 maps to 50.
				path.moveTo((float) ((line[0] - minX) * sx), (float) ((maxY - line[1]) * sy));
				for (int i = 2; i < line.length; i += 2) {
					path.lineTo((float) ((line[i] - minX) * sx), (float) ((maxY - line[i + 1]) * sy));
				}
			}
		}
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) drawing.getX(), (float) drawing.getY());
		g.rotate(drawing.getRotation());
		int w = (int) Math.round(drawing.getWidth()), h = (int) Math.round(drawing.getHeight());
		g.setLineWidth(1);
		g.setForegroundColor(ColorConstants.lightGray);
		g.drawRectangle(0, 0, w, h);
		g.setForegroundColor(ColorConstants.darkGray);
		if (path != null) {
			g.drawPath(path);
		} else {
			g.drawLine(0, 0, w, h);
			g.drawLine(w, 0, 0, h);
			g.setFont(FigureConstants.LABEL_FONT);
			g.drawText(String.valueOf(drawing.getFileName()), 3, 3);
		}
	}

	/**
	 * Reads the ENTITIES section of a DXF file: LINE, LWPOLYLINE, CIRCLE and ARC, circles and arcs
	 * as short segments. A missing or unreadable file leaves no lines.
	 */
	private void read(String file) {
		lines = new ArrayList<double[]>();
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		if (file == null || !new File(file).isFile()) {
			return;
		}
		// The file is read as line pairs: a group code, then its value.
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			boolean entities = false;
			String type = null;
			List<Double> xs = new ArrayList<Double>(), ys = new ArrayList<Double>();
			double[] values = new double[100];
			String code;
			while ((code = in.readLine()) != null) {
				String value = in.readLine();
				if (value == null) {
					break;
				}
				// A code that is not a number throws NumberFormatException, which drops everything
				// read so far.
				int c = Integer.parseInt(code.trim());
				value = value.trim();
				// Code 0 starts a new entity: the previous one is finished first with its
				// collected points, and a type is kept only inside the ENTITIES section.
				if (c == 0) {
					addEntity(type, xs, ys, values);
					type = entities ? value : null;
					if ("ENDSEC".equals(value)) {
						entities = false;
					}
					xs.clear();
					ys.clear();
					values = new double[100];
				} else if (c == 2 && type == null && "ENTITIES".equals(value)) {
					entities = true;
				} else if (type != null && c == 10) {
					xs.add(Double.parseDouble(value));
				} else if (type != null && c == 20) {
					ys.add(Double.parseDouble(value));
				} else if (type != null && c < 100 && c != 8 && c != 6) {
					try {
						values[c] = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						// a text value of a code not used here
					}
				}
			}
		} catch (IOException | NumberFormatException e) {
			// A read or parse failure leaves no lines, so the cross is drawn.
			lines.clear();
		}
		for (double[] line : lines) {
			for (int i = 0; i < line.length; i += 2) {
				minX = Math.min(minX, line[i]);
				maxX = Math.max(maxX, line[i]);
				minY = Math.min(minY, line[i + 1]);
				maxY = Math.max(maxY, line[i + 1]);
			}
		}
	}

	private void addEntity(String type, List<Double> xs, List<Double> ys, double[] v) {
		int n = Math.min(xs.size(), ys.size());
		if (n == 0) {
			return;
		}
		if ("LINE".equals(type)) {
			lines.add(new double[] { xs.get(0), ys.get(0), v[11], v[21] });
		} else if ("LWPOLYLINE".equals(type)) {
			// Bit 1 of code 70 closes the polyline by repeating the first vertex: 3 vertices give
			// 4 points, the last equal to the first.
			boolean closed = ((int) v[70] & 1) != 0;
			double[] line = new double[2 * (closed ? n + 1 : n)];
			for (int i = 0; i < line.length / 2; i++) {
				line[2 * i] = xs.get(i % n);
				line[2 * i + 1] = ys.get(i % n);
			}
			lines.add(line);
		} else if ("CIRCLE".equals(type) || "ARC".equals(type)) {
			// Angles are in degrees; an arc whose end is not past its start wraps, so 350 to 10
			// becomes 350 to 370, a 20 degree sweep.
			double start = "ARC".equals(type) ? v[50] : 0, end = "ARC".equals(type) ? v[51] : 360;
			if (end <= start) {
				end += 360;
			}
			// Steps are about 10 degrees each, with at least 2: a circle gives 36 steps and 37
			// points, the last on the first, at the radius from code 40.
			int steps = Math.max(2, (int) Math.ceil((end - start) / 10));
			double[] line = new double[2 * (steps + 1)];
			for (int i = 0; i <= steps; i++) {
				double a = Math.toRadians(start + (end - start) * i / steps);
				line[2 * i] = xs.get(0) + v[40] * Math.cos(a);
				line[2 * i + 1] = ys.get(0) + v[40] * Math.sin(a);
			}
			lines.add(line);
		}
	}

	private void disposePath() {
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
		path = null;
	}

	@Override
	public void dispose() {
		super.dispose();
		disposePath();
	}
}
