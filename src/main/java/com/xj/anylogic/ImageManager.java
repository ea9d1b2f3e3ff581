package com.xj.anylogic;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.osgi.framework.Bundle;

/**
 * Finds the icons of a bundle and keeps their descriptors. A lookup by name and type answers null
 * when the bundle has no such icon, except for types whose callers need an image: those, and
 * lookups by path, answer a blank transparent 16x16 image instead.
 */
public class ImageManager {

	/** Where icons of a kind lie and which file names they may have. */
	public enum ImageType {
		/** A path under icons/, e.g. "etool16/error_cue". */
		ROOT("icons/", true, ".gif", ".png"),
		/** A tool bar icon by its bare name, e.g. "ZoomIn". */
		TOOLBAR("icons/etool16/", false, "_edit.gif", "_co.gif", ".gif", ".png");

		private final String folder;
		private final boolean blankIfMissing;
		private final String[] suffixes;

		ImageType(String folder, boolean blankIfMissing, String... suffixes) {
			this.folder = folder;
			this.blankIfMissing = blankIfMissing;
			this.suffixes = suffixes;
		}
	}

	private static final Map<String, ImageManager> instances = new HashMap<String, ImageManager>();

	private static ImageDescriptor blank;

	private final String bundleId;

	private final Map<String, ImageDescriptor> cache = new HashMap<String, ImageDescriptor>();

	public ImageManager(String bundleId) {
		this.bundleId = bundleId;
	}

	public static synchronized ImageManager getInstance(Bundle bundle) {
		String id = bundle.getSymbolicName();
		ImageManager manager = instances.get(id);
		if (manager == null) {
			manager = new ImageManager(id);
			instances.put(id, manager);
		}
		return manager;
	}

	/** The icon at a path relative to the bundle root, or the blank image. */
	public ImageDescriptor findImage(String path) {
		ImageDescriptor d = lookup(path);
		return d != null ? d : getBlankImage();
	}

	public ImageDescriptor findImage(String name, ImageType type) {
		for (String suffix : type.suffixes) {
			ImageDescriptor d = lookup(type.folder + name + suffix);
			if (d != null) {
				return d;
			}
		}
		return type.blankIfMissing ? getBlankImage() : null;
	}

	private synchronized ImageDescriptor lookup(String path) {
		if (cache.containsKey(path)) {
			return cache.get(path);
		}
		URL url = null;
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(bundleId) : null;
		if (bundle != null) {
			url = bundle.getEntry(path);
		}
		if (url == null) {
			url = ImageManager.class.getClassLoader().getResource(path);
		}
		ImageDescriptor d = url == null ? null : ImageDescriptor.createFromURL(url);
		cache.put(path, d);
		return d;
	}

	/** A fully transparent 16x16 image, shared. */
	public static synchronized ImageDescriptor getBlankImage() {
		if (blank == null) {
			ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			data.alphaData = new byte[16 * 16];
			blank = ImageDescriptor.createFromImageData(data);
		}
		return blank;
	}
}
