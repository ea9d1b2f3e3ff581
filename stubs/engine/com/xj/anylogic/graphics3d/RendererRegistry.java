package com.xj.anylogic.graphics3d;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the 3D renderer's registry, written for this project from its callers: makes a
 * renderer for a 3D file and keeps one per file (renewed when the file changes).
 */
public final class RendererRegistry {
	private static final Map<String, Object[]> CACHE = new HashMap<>();

	private RendererRegistry() {
	}

	/** The renderer for the file, or null when the file cannot be read. */
	public static synchronized Renderer getRendererForFile(String fileName) {
		if (fileName == null) {
			return null;
		}
		long modified = new File(fileName).lastModified();
		Object[] entry = CACHE.get(fileName);
		if (entry == null || (Long) entry[0] != modified) {
			try {
				entry = new Object[] {modified, createRenderer(fileName, null)};
			} catch (IOException e) {
				entry = new Object[] {modified, null};
			}
			CACHE.put(fileName, entry);
		}
		return (Renderer) entry[1];
	}

	/** A new renderer for the file, read from the stream if one is given, else from the file. */
	public static Renderer createRenderer(String fileName, InputStream in) throws IOException {
		InputStream s = in != null ? in : new FileInputStream(fileName);
		try {
			return new Renderer(fileName, s);
		} finally {
			s.close();
		}
	}
}
