/*
 * Supplies cached SWT linear-gradient patterns for editor figures. Each constant fixes a gradient
 * line from (startX, startY) to (endX, endY) and a fill-to-border color pair, and computes gray
 * versions of both colors when it is built. getPattern creates a Pattern the first time a given
 * alpha is requested and keeps it in the constant's own map, so later calls with that alpha return
 * the same object.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.util.ColorTools;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.RGB;

public enum FigurePatterns {

	SD(0, 0, 0, 14, new RGB(230, 245, 255), new RGB(169, 189, 204)),
	CUSTOM_DISTRIBUTION(-8, -8, 8, 8, new RGB(53, 205, 175), new RGB(23, 150, 105)),
	SHADOW(0, 0, 0, 14, new RGB(230, 245, 255), new RGB(169, 189, 204)),
	FUNCTION(-8, -8, 8, 8, new RGB(134, 173, 213), new RGB(94, 133, 163)),
	PLAIN_VARIABLE(-8, -8, 8, 8, new RGB(224, 152, 100), new RGB(184, 92, 0)),
	ANALYSIS_DATA(-8, -8, 8, 8, new RGB(178, 123, 246), new RGB(138, 63, 226)),
	EO(-8, -8, 8, 8, new RGB(234, 32, 32), new RGB(194, 0, 0)),
	AGENT(-8, -8, 8, 8, new RGB(128, 128, 128), new RGB(64, 64, 64)),
	DYNAMIC_EVENT(-3, 2, 13, 18, new RGB(128, 224, 128), new RGB(0, 160, 0)),
	VIEWAREA(0, 0, -20, -20, new RGB(236, 120, 45), new RGB(252, 158, 79)),
	DATABASE(-14, 0, 14, 0, new RGB(255, 183, 0), new RGB(192, 128, 0)),
	KEY_VALUE(-8, -8, 7, 7, new RGB(255, 255, 255), new RGB(224, 244, 255)),
	KEY_VALUE2(-14, 0, 14, 0, new RGB(255, 183, 0), new RGB(192, 128, 0)),
	CONNECTIVITY(-8, -8, 7, 7, new RGB(255, 255, 255), new RGB(224, 244, 255)),
	AGENT_LINK_GREEN(-12, 2, -2, 12, new RGB(100, 200, 50), new RGB(12, 121, 20)),
	AGENT_LINK_RED(4, -2, 12, 6, new RGB(240, 120, 120), new RGB(120, 13, 17)),
	AGENT_LINK_BLUE(-5, -6, 1, 0, new RGB(170, 165, 250), new RGB(20, 15, 200)),
	CONTAINER_LINK(0, 14, 0, -14, new RGB(100, 100, 100), new RGB(200, 200, 200));
	
	/**
	 * The gray variants are derived once here, so getPattern never recomputes them; fillColor is
	 * the gradient's start color and borderColor its end color.
	 */
	private FigurePatterns(float startX, float startY, float endX, float endY, RGB fillColor, RGB borderColor) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		
		grayFillColor = Utilities.getGray(fillColor);
		grayBorderColor = Utilities.getGray(borderColor);
	}
	
	/**
	 * The argument is both the alpha applied to both gradient stops and the cache key, so each
	 * distinct alpha yields one Pattern per constant; the Pattern is built with a null device.
	 */
	public Pattern getPattern(int pattern) {
		Pattern res = patternCache.get(pattern);
		if (res == null) {
			// alpha value 120 uses the gray variant of the colors
			if (pattern == 120) {
				res = new Pattern(null, startX, startY, endX, endY, ColorTools.createColor(grayFillColor), pattern, 
															ColorTools.createColor(grayBorderColor), pattern);
			} else {
				res = new Pattern(null, startX, startY, endX, endY, ColorTools.createColor(fillColor), pattern, 
															ColorTools.createColor(borderColor), pattern);
			}
			patternCache.put(pattern, res);
		}
		return res;
	}
	
	float startX;
	float startY;
	float endX;
	float endY;
	
	private RGB fillColor;
	private RGB borderColor;
	
	private RGB grayFillColor;
	private RGB grayBorderColor;
	
	/**
	 * Entries are added only by getPattern and never removed here, so a constant holds one Pattern
	 * for each alpha it has been asked for.
	 */
	private Map<Integer, Pattern> patternCache = new HashMap<Integer, Pattern>();

}
