package com.xj.anylogic.graphics3d;

import java.awt.Graphics2D;

/**
 * Replacement for the 3D renderer's render target, written for this project from its callers: where a
 * renderer draws. NATIVE_TRANSPARENCY says the target keeps an alpha channel, so one pass over a
 * transparent background is enough (no black and white layer pair).
 */
public interface RendererTarget {
	boolean NATIVE_TRANSPARENCY = true;

	Graphics2D getGraphics2D();
}
