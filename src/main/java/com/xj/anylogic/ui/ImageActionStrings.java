/*
 * Fixed labels of the two image actions, kept as string constants.
 */
package com.xj.anylogic.ui;

/**
 * Labels of the image actions.
 */
public final class ImageActionStrings {

	public static final String COPY_AS_IMAGE = "Copy as Image";
	public static final String CONVERT_EMBEDDED_OBJECTS = "Convert to Images";

	private ImageActionStrings() {
	}
}
