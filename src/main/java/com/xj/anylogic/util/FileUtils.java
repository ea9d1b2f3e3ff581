package com.xj.anylogic.util;

import com.xj.anylogic.objectmodel.elements.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.RGB;

/**
 * File name helpers for files that belong to a model, kept beside the model file.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * A relative name is resolved against the model folder; an absolute name, or any name when the
	 * model has no folder, is returned as it is.
	 */
	public static String makeAbsoluteFileName(String fileName, Model model) {
		if (fileName == null || new File(fileName).isAbsolute() || model == null || model.getModelFolder() == null) {
			return fileName;
		}
		return new File(model.getModelFolder(), fileName).getPath();
	}

	/**
	 * A PNG file name, relative to the folder, that no file of the folder has yet: "name.png",
	 * then "name_1.png", "name_2.png"...
	 */
	public static String getFileName(String folder, String baseName) {
		String name = baseName + ".png";
		for (int i = 1; new File(folder, name).exists(); i++) {
			name = baseName + "_" + i + ".png";
		}
		return name;
	}

	/**
	 * Copies a text 3D file from in to out, replacing each color of the table (pairs of original
	 * and new color) written as "r g b" fractions. Returns true if anything was replaced.
	 */
	public static boolean substitudeObject3DColorMappings(InputStream in, ByteArrayOutputStream out, List colorTable) throws IOException {
		String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		boolean substituted = false;
		List<String[]> pairs = new ArrayList<>();
		for (Object entry : colorTable) {
			Object from, to;
			if (entry instanceof ModifiablePair) {
				from = ((ModifiablePair<?, ?>) entry).getFirst();
				to = ((ModifiablePair<?, ?>) entry).getSecond();
			} else if (entry instanceof Pair) {
				from = ((Pair<?, ?>) entry).getFirst();
				to = ((Pair<?, ?>) entry).getSecond();
			} else {
				continue;
			}
			if (from == null || to == null) {
				continue;
			}
			pairs.add(new String[] { colorText(from), colorText(to) });
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			String[] match = null;
			for (String[] p : pairs) {
				if (!p[0].isEmpty() && text.startsWith(p[0], i)) {
					match = p;
					break;
				}
			}
			if (match != null) {
				sb.append(match[1]);
				i += match[0].length();
				substituted = true;
			} else {
				sb.append(text.charAt(i));
				i++;
			}
		}
		text = sb.toString();
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		return substituted;
	}

	private static String colorText(Object color) {
		int r, g, b;
		if (color instanceof java.awt.Color) {
			java.awt.Color c = (java.awt.Color) color;
			r = c.getRed();
			g = c.getGreen();
			b = c.getBlue();
		} else if (color instanceof RGB) {
			RGB c = (RGB) color;
			r = c.red;
			g = c.green;
			b = c.blue;
		} else if (color instanceof Integer) {
			int v = (Integer) color;
			r = (v >> 16) & 0xFF;
			g = (v >> 8) & 0xFF;
			b = v & 0xFF;
		} else {
			return String.valueOf(color);
		}
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", r / 255.0, g / 255.0, b / 255.0);
	}
}
