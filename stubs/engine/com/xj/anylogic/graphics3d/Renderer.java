package com.xj.anylogic.graphics3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.vecmath.Color4f;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Plain stand-in for the 3D renderer, written for this project from its callers. It reads the vertices
 * and faces of Wavefront OBJ text files (other formats give an invalid renderer) and draws the faces
 * flat-shaded in grey, seen along the third axis of the axis order. Axis order k picks the screen x, y
 * and depth axes from the permutations XYZ, XZY, YXZ, YZX, ZXY, ZYX; one model unit is one pixel.
 */
public class Renderer {
	private static final int[][] ORDERS = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
	private final List<double[]> vertices = new ArrayList<>();
	private final List<int[]> faces = new ArrayList<>();

	Renderer(String fileName, InputStream in) throws IOException {
		if (fileName == null || !fileName.toLowerCase().endsWith(".obj")) {
			return;
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			String[] t = line.trim().split("\\s+");
			try {
				if (t[0].equals("v") && t.length >= 4) {
					vertices.add(new double[] {Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3])});
				} else if (t[0].equals("f") && t.length >= 4) {
					int[] f = new int[t.length - 1];
					for (int i = 0; i < f.length; i++) {
						int k = Integer.parseInt(t[i + 1].split("/")[0]);
						f[i] = k < 0 ? vertices.size() + k : k - 1;
					}
					faces.add(f);
				}
			} catch (NumberFormatException e) {
				// a malformed line is skipped
			}
		}
		faces.removeIf(f -> {
			for (int k : f) {
				if (k < 0 || k >= vertices.size()) {
					return true;
				}
			}
			return false;
		});
	}

	public boolean isValid() {
		return !vertices.isEmpty();
	}

	private static double coord(double[] v, int axisOrder, int i) {
		return v[ORDERS[Math.floorMod(axisOrder, ORDERS.length)][i]];
	}

	/** {min x, min y, max x, max y} of the projected vertices, unscaled. */
	private double[] extent(int axisOrder) {
		double[] e = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (double[] v : vertices) {
			e[0] = Math.min(e[0], coord(v, axisOrder, 0));
			e[1] = Math.min(e[1], coord(v, axisOrder, 1));
			e[2] = Math.max(e[2], coord(v, axisOrder, 0));
			e[3] = Math.max(e[3], coord(v, axisOrder, 1));
		}
		return e;
	}

	/** Bounds of the projected object at the given scale, around the object's own origin. */
	public Rectangle getScaledBounds(int axisOrder, float scale) {
		if (!isValid()) {
			return new Rectangle(0, 0, 0, 0);
		}
		double[] e = extent(axisOrder);
		int x = (int) Math.floor(e[0] * scale), y = (int) Math.floor(e[1] * scale);
		return new Rectangle(x, y, Math.max(1, (int) Math.ceil(e[2] * scale) - x), Math.max(1, (int) Math.ceil(e[3] * scale) - y));
	}

	public void render(Graphics2D g, int axisOrder, int width, int height) {
		render(g, axisOrder, width, height, null);
	}

	/** Draws the object stretched over width x height, over the background colour if one is given. */
	public void render(Graphics2D g, int axisOrder, int width, int height, Color4f background) {
		if (background != null) {
			g.setColor(new Color(background.x, background.y, background.z, background.w));
			g.fillRect(0, 0, width, height);
		}
		if (!isValid()) {
			return;
		}
		double[] e = extent(axisOrder);
		double sx = width / Math.max(1e-9, e[2] - e[0]), sy = height / Math.max(1e-9, e[3] - e[1]);
		List<int[]> sorted = new ArrayList<>(faces);
		sorted.sort(Comparator.comparingDouble(f -> depth(f, axisOrder)));
		for (int[] f : sorted) {
			Path2D.Double p = new Path2D.Double();
			for (int i = 0; i < f.length; i++) {
				double[] v = vertices.get(f[i]);
				double px = (coord(v, axisOrder, 0) - e[0]) * sx, py = (coord(v, axisOrder, 1) - e[1]) * sy;
				if (i == 0) {
					p.moveTo(px, py);
				} else {
					p.lineTo(px, py);
				}
			}
			p.closePath();
			float shade = (float) (0.35 + 0.6 * facing(f, axisOrder));
			g.setColor(new Color(shade, shade, shade));
			g.fill(p);
		}
		if (faces.isEmpty()) {
			g.setColor(Color.darkGray);
			for (double[] v : vertices) {
				g.fillRect((int) ((coord(v, axisOrder, 0) - e[0]) * sx), (int) ((coord(v, axisOrder, 1) - e[1]) * sy), 1, 1);
			}
		}
	}

	private double depth(int[] f, int axisOrder) {
		double d = 0;
		for (int k : f) {
			d += coord(vertices.get(k), axisOrder, 2);
		}
		return d / f.length;
	}

	/** |cos| of the angle between the face normal and the viewing axis. */
	private double facing(int[] f, int axisOrder) {
		double[] a = vertices.get(f[0]), b = vertices.get(f[1]), c = vertices.get(f[2]);
		double[] u = new double[3], w = new double[3];
		for (int i = 0; i < 3; i++) {
			u[i] = coord(b, axisOrder, i) - coord(a, axisOrder, i);
			w[i] = coord(c, axisOrder, i) - coord(a, axisOrder, i);
		}
		double nx = u[1] * w[2] - u[2] * w[1], ny = u[2] * w[0] - u[0] * w[2], nz = u[0] * w[1] - u[1] * w[0];
		double n = Math.sqrt(nx * nx + ny * ny + nz * nz);
		return n == 0 ? 0 : Math.abs(nz) / n;
	}
}
