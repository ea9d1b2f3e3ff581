package com.bbn.openmap.layer.shape;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for OpenMap's shape file index, written for this project from its callers: opens an
 * ESRI shape file (.shp) and reads its point, multipoint, polyline and polygon records (also the Z and
 * M variants, whose extra values are ignored). Coordinates are longitude, latitude in degrees.
 */
public class SpatialIndex {
	/** Kinds of records. */
	public enum Kind { POINT, LINE, AREA }

	/** One record: its kind and its parts, each a run of x, y pairs. */
	public static final class Record {
		public final Kind kind;
		public final double[][] parts;

		Record(Kind kind, double[][] parts) {
			this.kind = kind;
			this.parts = parts;
		}
	}

	private RandomAccessFile file;

	public SpatialIndex(String shapeFileName) throws IOException {
		file = new RandomAccessFile(shapeFileName, "r");
	}

	/** All records of the file, in file order. */
	public List<Record> records() throws IOException {
		if (file == null) {
			throw new IOException("Shape file is closed");
		}
		byte[] bytes = new byte[(int) file.length()];
		file.seek(0);
		file.readFully(bytes);
		ByteBuffer b = ByteBuffer.wrap(bytes);
		if (bytes.length < 100 || b.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
			throw new IOException("Not a shape file");
		}
		List<Record> records = new ArrayList<>();
		int pos = 100;
		while (pos + 12 <= bytes.length) {
			int start = pos + 8, end = start + b.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
			b.order(ByteOrder.LITTLE_ENDIAN);
			int type = b.getInt(start);
			if (end > bytes.length) {
				break;
			}
			if (type == 1 || type == 11 || type == 21) {
				records.add(new Record(Kind.POINT, new double[][] {{b.getDouble(start + 4), b.getDouble(start + 12)}}));
			} else if (type == 8 || type == 18 || type == 28) {
				records.add(new Record(Kind.POINT, new double[][] {points(b, start + 40, 0, b.getInt(start + 36))}));
			} else if (type % 10 == 3 || type % 10 == 5) {
				int nParts = b.getInt(start + 36), nPoints = b.getInt(start + 40), at = start + 44 + 4 * nParts;
				double[][] parts = new double[nParts][];
				for (int i = 0; i < nParts; i++) {
					int from = b.getInt(start + 44 + 4 * i), to = i + 1 < nParts ? b.getInt(start + 48 + 4 * i) : nPoints;
					parts[i] = points(b, at, from, to);
				}
				records.add(new Record(type % 10 == 5 ? Kind.AREA : Kind.LINE, parts));
			}
			pos = end;
		}
		return records;
	}

	private static double[] points(ByteBuffer b, int at, int from, int to) {
		double[] p = new double[Math.max(0, to - from) * 2];
		for (int i = 0; i < p.length; i++) {
			p[i] = b.getDouble(at + 16 * from + 8 * i);
		}
		return p;
	}

	/** Closes the shape file; the flag (close the index too) changes nothing, there is no separate index. */
	public void close(boolean done) {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			// nothing more to release
		}
		file = null;
	}
}
