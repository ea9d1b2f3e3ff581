package com.xj.anylogic.objectmodel.elements.library;

import java.util.ArrayList;
import java.util.List;

/**
 * A library of agent classes packed in a jar: its name, jar file, Java package, icon and the
 * classes (with palette layout) it offers.
 */
public class Library {
	private final String name;
	private final String libraryFile;
	private final String javaPackageName;
	private String iconFile;
	private final List<AOCEntry> activeObjectClasses = new ArrayList<>();
	private LibraryPaletteDescriptor paletteDescriptor;

	public Library(String name, String libraryFile, String javaPackageName) {
		this.name = name;
		this.libraryFile = libraryFile;
		this.javaPackageName = javaPackageName;
	}

	public String getName() {
		return name;
	}

	/** The path of the library jar. */
	public String getLibraryFile() {
		return libraryFile;
	}

	public String getJavaPackageName() {
		return javaPackageName;
	}

	/** The icon's file name in the jar, or null. */
	public String getIconFile() {
		return iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public List<AOCEntry> getActiveObjectClasses() {
		return new ArrayList<>(activeObjectClasses);
	}

	public void addActiveObjectClass(AOCEntry entry) {
		activeObjectClasses.add(entry);
	}

	/** The palette layout, or null for a plain list of the classes. */
	public LibraryPaletteDescriptor getPaletteDescriptor() {
		return paletteDescriptor;
	}

	public void setPaletteDescriptor(LibraryPaletteDescriptor paletteDescriptor) {
		this.paletteDescriptor = paletteDescriptor;
	}
}
