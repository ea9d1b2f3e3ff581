package com.xj.anylogic.ui;

/**
 * Labels of the palette view.
 */
public final class UiStrings2 {

	public static final String BLOCKS = "Blocks";
	public static final String MARKUP = "Space Markup";
	public static final String OTHER_BLOCKS = "Other Blocks";
	public static final String SMALL_ICONS = "Small Icons";
	public static final String LARGE_ICONS = "Large Icons";
	public static final String LIST = "List";
	/** The category shown expanded until the user collapses it. */
	public static final String defaultExpandedCategory = "General";
	public static final String paletteSearchLabel = "Search:";
	public static final String paletteSearchToolTip = "Search the palette";

	private UiStrings2() {
	}
}
