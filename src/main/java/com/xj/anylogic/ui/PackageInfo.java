package com.xj.anylogic.ui;

/**
 * A registered package of agent classes: its name and the name of the library that holds it.
 */
public class PackageInfo {

	private final String name;
	private final String libraryName;

	public PackageInfo(String name, String libraryName) {
		this.name = name;
		this.libraryName = libraryName;
	}

	public String getName() {
		return name;
	}

	public String getLibraryName() {
		return libraryName;
	}
}
