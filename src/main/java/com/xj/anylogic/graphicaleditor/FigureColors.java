/*
 * Each constant holds a pair of SWT colors built from its RGB: the color as given and a gray
 * variant made by Utilities.getGray. The constructor creates both once, when the enum class
 * initializes, so every constant's pair exists as soon as any constant is used. getColor only
 * picks one of the two stored objects and never creates a color.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.util.ColorTools;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public enum FigureColors
{
	/**
	 * Several constants share one RGB, for example EVENT_FILL_COLOR, DATABASE_COLOR1,
	 * QUERY_COLOR_3 and KEY_VALUE_COLOR_3 (255, 183, 0), or CAMERA_COLOR1 and CAMERA_COLOR6. Each
	 * constant still makes its own createColor calls.
	 */
	CONTAINER_LINK_LINE(new RGB(60, 60, 60)),
	
	EVENT_FILL_COLOR(new RGB(255, 183, 0)),
	EVENT_LINE_COLOR(new RGB(96, 72, 0)),

	HISTOGRAMM_COLOR(new RGB(192, 16, 0)),
	COLLECTION_COLOR(new RGB(204, 102, 0)),

	SCHEDULE_COLOR_BORDER(new RGB(71, 120, 168)),
	SCHEDULE_COLOR_HEADER1(new RGB(224, 150, 0)),
	SCHEDULE_COLOR_HEADER2(new RGB(236, 190, 96)),
	SCHEDULE_COLOR_WEEKDAYS(new RGB(151, 146, 136)),
	SCHEDULE_COLOR_DAYS(new RGB(136, 175, 213)),
	SCHEDULE_COLOR_SELECTION(new RGB(200, 0, 2)),

	ACTIONCHART_LIGHT_COLOR(new RGB(240, 255, 230)),
	ACTIONCHART_LINE_COLOR(new RGB(32, 64, 32)),
	ACTIONCHART_COLOR(new RGB(210, 255, 160)),
	ACTIONCHART_COMMENT_COLOR(new RGB(32, 128, 0)),
	
	STATE_FILL_COLOR(new RGB(255, 215, 0)),

	DATABASE_COLOR1(new RGB(255, 183, 0)),
	DATABASE_COLOR2(new RGB(192, 128, 0)),
	DATABASE_COLOR3(new RGB(96, 72, 0)),

	EXCEL_FILE(new RGB(16, 128, 0)),

	QUERY_COLOR1(new RGB(212, 90, 0)),
	QUERY_COLOR2(new RGB(120, 40, 0)),
	QUERY_COLOR_3(new RGB(255, 183, 0)),
	QUERY_COLOR_4(new RGB(120, 90, 0)),

	UPADTE(new RGB(212, 128, 0)),
	INSERT(new RGB(212, 160, 0)),

	KEY_VALUE_COLOR_1(new RGB(212, 0, 0)),
	KEY_VALUE_COLOR_2(new RGB(212, 128, 0)),
	KEY_VALUE_COLOR_3(new RGB(255, 183, 0)),
	KEY_VALUE_COLOR_4(new RGB(96, 72, 0)),
	
	CAMERA_COLOR1(new RGB(65, 90, 108)),
	CAMERA_COLOR2(new RGB(64, 64, 64)),
	CAMERA_COLOR3(new RGB(96, 96, 96)),
	CAMERA_COLOR4(new RGB(178, 208, 231)),
	CAMERA_COLOR5(new RGB(145, 186, 222)),
	CAMERA_COLOR6(new RGB(65, 90, 108)),
	
	VIEAREA_COLOR1(new RGB(111, 59, 18)),
	VIEAREA_COLOR2(new RGB(252, 158, 79)),
	
	AGENT_LINK_DARK_GREEN(new RGB(12, 121, 20)),
	AGENT_LINK_DARK_RED(new RGB(120, 13, 17)),
	AGENT_LINK_DARK_BLUE(new RGB(20, 15, 200)),

	AGENT_LINK_LIGHT_GREEN(new RGB(100, 200, 50)),
	AGENT_LINK_LIGHT_RED(new RGB(240, 120, 120)),
	AGENT_LINK_LIGHT_BLUE(new RGB(170, 165, 250));

	Color normalColor;
	Color grayColor;
	
	private FigureColors(RGB rgb)
	{
		this.normalColor = ColorTools.createColor(rgb);
		this.grayColor = ColorTools.createColor(Utilities.getGray(rgb));
	}
	
	/**
	 * For a given constant and flag, every call returns the same stored instance, so all callers
	 * share it.
	 */
	public Color getColor(boolean gray)
	{
		if (gray)
		{
			return grayColor;
		}
		
		return normalColor;
	}
	
}
