package com.xj.anylogic.graphicaleditor.layers;

/**
 * Names of the editor layers; each value must stay distinct from the others.
 */
public interface LayerConstants {
	/** Layer constant. */
	String FEEDBACK_LAYER = "Feedback Layer"; //$NON-NLS-1$

	/** Layer constant. */
	String HANDLE_LAYER = "Handle Layer"; //$NON-NLS-1$

	/** Layer constant. */
	String ICON_LAYER = "Icon Layer"; //$NON-NLS-1$

	/** Layer constant. */
	String FIGURE_LAYER = "Figure Layer"; //$NON-NLS-1$

	/** Layer constant. */
	String GRID_LAYER = "Grid Layer"; //$NON-NLS-1$

	/** Layer/Pane constant. */
	String CACHED_PANE = "Cached Layer"; //$NON-NLS-1$

	String DIM_LAYER = "Dim Layer";
}
