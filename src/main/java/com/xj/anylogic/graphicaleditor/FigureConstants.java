/*
 * Collects the fonts, dash patterns, polygon outlines, sizes, alpha levels, colors and SWT paths
 * that figures draw with, all built once when the class initializes. Static fields and the three
 * static blocks run in textual order. The first block reads LABEL_FONT, the second
 * ACTIONCHART_CODE_FONT and the third FLOW_CLOUD_POINTS, so each block must stay below the fields
 * it reads, or it would see null. Point arrays are flat x,y pairs.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.util.ActionChartPresentationUtils;
import com.xj.anylogic.ui.BaseConstants;
import com.xj.anylogic.util.ColorTools;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;

/**
 * Holds constants for figures 
 */
public class FigureConstants extends BaseConstants
{
	public static final Font LABEL_FONT = JFaceResources.getDefaultFont();
	public static final Font LABEL_BOLD_FONT;
	/**
	 * Not final: it stays false unless the first static block runs on x86 and finds the win32 OS
	 * fields read below.
	 */
	public static boolean IS_WINDOWS_XP = false;
	
	static
	{
		if ("x86".equals(Platform.getOSArch()))
		{
			try
			{
				// Loaded by reflection, so this class still links where the win32 SWT classes are
				// absent. There the ClassNotFoundException is caught and the flag stays false.
				final Class<?> osclazz = Class.forName("org.eclipse.swt.internal.win32.OS");
				// The returned field is discarded; this lookup only stops the check with a caught
				// NoSuchFieldException, leaving the flag false, when IsWinCE is absent.
				osclazz.getField("IsWinCE");
				Integer xxx = (Integer) osclazz.getField("WIN32_MAJOR").get(null);
				Integer yyy = (Integer) osclazz.getField("WIN32_MINOR").get(null);
				// The Integer values unbox for the comparison; major 5 with minor 1 gives true,
				// while 5.0 or 6.0 gives false.
				IS_WINDOWS_XP = xxx == 5 && yyy == 1;
			}
			catch (ClassNotFoundException e) {}
			catch (NoSuchFieldException e) {}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
		}

		FontData[] fdata = LABEL_FONT.getFontData();
		for (int i = 0; i < fdata.length; i++)
		{
			// ORs bold into the existing style, so an italic default font yields bold italic
			// rather than plain bold.
			fdata[i].setStyle(fdata[i].getStyle() | SWT.BOLD);
		}
		LABEL_BOLD_FONT = new Font(null, fdata);
	}

	public static final int 	FLAG_VISIBLE = 1<<2;
	
	public static final int  	LABEL_MARGINS = 3;
	
	public static final String lABEL_REPLICATED_SIGNATURE = " [..]";

	public static final int 	MODEL_ELEMENT_FEEDBACK_OFFSET = 3;
	public static final int 	SLOPE_RADIUS = 15;
	public static final int 	COLLECTION_VARIABLE_SIZE = 14;

	/**
	 * Dash arrays alternate drawn and skipped lengths: {1, 2} draws one pixel and skips two; {4,
	 * 2} draws four and skips two.
	 */
	public static final int[] LINE_DOTTED_PATTERN = new int[] { 1, 2 };
	public static final int[] LINE_DASHED_PATTERN = new int[] { 4, 2 };
	public static final int[] PATH_DASHED_PATTERN = new int[] { 8, 2 };

	public static final Dimension BRANCH_DIMENSION = new Dimension(24, 20);
	/**
	 * A diamond with tips at (0, -9), (11, 0), (0, 9) and (-11, 0). It spans 22 by 18, inside
	 * BRANCH_DIMENSION of 24 by 20. LOCAL_VARIABLE_POINTS repeats the same outline.
	 */
	public static final int[] BRANCH_POINTS = new int[] {
		0, -9,
		11, 0,
		0, 9,
		-11, 0,
	};

	public static final int HISTORY_STATE_SIZE = 16;
	public static final int FINAL_STATE_SIZE = 16;

	public static final int DYNAMIC_EVENT_SIZE = 20;	

	public static final int PORT_SIZE = 8;
	public static final int PIXEL_SIZE = 15;

	public static final int SD_FEEDBACK_OFFSET = 4;
	
	/**
	 * Left runs (3, 0), (0, 0), (0, 20), (3, 20), a bracket open to the right. Right mirrors it at
	 * x 17 to 20, so together they edge a 20 by 20 box.
	 */
	public static final int[] SD_ARRAY_LEFT_POINTS = new int[] { 3, 0, 0, 0, 0, 20, 3, 20 };
	public static final int[] SD_ARRAY_RIGHT_POINTS = new int[] { 17, 0, 20, 0, 20, 20, 17, 20 };
	public static final Color SD_LINE_COLOR = ColorTools.createColor(new RGB(0x2e, 0x34, 0x38));

	// Flow, Stock, Auxiliary, Parameter
	public static final int STOCK_VARIABLE_SIZE = 20;
	public static final int STOCK_VARIABLE_SIZE_RADIUS = 3;
	public static final int[] PARAMETER_ARROW_POINTS = new int[] { 11, -1, 15, 3, 7, 7 };

	/**
	 * Two triangles meeting at the origin, one reaching up to y -9 and one down to y 9, each 12
	 * wide.
	 */
	public static final int[] FLOW_VALVE_POINTS = new int[] {0, 0, -6, -9, 6, -9, 0, 0, 6, 9, -6, 9};

	public static final int[] FLOWAUX_EXTERNAL_POINTS = new int[] {-13, 4, -6, 0, -13, -4};

	// Flow starts/stops dependency
	public static final Color FS_DEPENDENCY_FILL_COLOR = ColorTools.createColor(new RGB(0xea, 0xc1, 0x53));
	public static final Color FS_DEPENDENCY_LINE_COLOR = ColorTools.createColor(new RGB(0x9d, 0x7c, 0x38));
	public static final int FS_DEPENDENCY_LINE_WIDTH = 4;
	/**
	 * Apart from the tip at (16, 0), every point lies on x 0 between y -5 and 5, so the outline is
	 * a triangle pointing along positive x.
	 */
	public static final int[] FS_DEPENDENCY_POINTS = new int[] {0, 2, 0, -2, 0, -2, 0, -5, 16, 0, 0, 5, 0, 2};

	// Plain dependency
	public static final double PLAIN_DEPENDENCY_MAXIMUM_RADIUS = 1000.;
	public static final double PLAIN_DEPENDENCY_MARGIN = 10.;
	
	// Coordinates
	public static final int[] COORDINATES_AXE_X_ARROW = new int[] {18, 3, 27, 0, 18, -3};
	public static final int[] COORDINATES_AXE_Y_ARROW = new int[] {3, 18, 0, 27, -3, 18};

	// States and Transitions
	public static final int STATE_ANGLE_RADIUS = 17;
	
	/**
	 * Tip at the origin pointing along positive x, 12 long and 6 wide. FLOW_ARROW also ends at the
	 * origin but is 17 long and 14 wide at its barbs.
	 */
	public static final int[] TRANSITION_ARROW = new int[] {-12, 3, 0, 0, -12, -3};
	public static final int[] FLOW_ARROW = new int[] {-17, 4, -17, 7, 0, 0, -17, -7, -17, -4};
	public static final int[] ATTRACTOR_ARROW = new int[] {-3, 0, 0, -5, 3, 0};

	public static final double TRANSITION_ANGLE_ROUNDNESS = 10;
	public static final double TRANSITION_ANGLE_MAX_RADIUS = 500;
	public static final double CONNECTOR_ANGLE_ROUNDNESS = 5;
	public static final double CONNECTOR_ANGLE_MAX_RADIUS = 500;

	public static final int[] FRAME_LINE_DASH = new int[] {3, 1};

	// Model element letters
	public static final int[] FUNCTION_LETTER = new int[] {-6, -9, 7, -9, 7, -5, -2, -5, -2, -1, 4, -1, 4, 3, -2, 3, -2, 9, -6, 9};
	public static final int[] CUSTOM_DISTRIBUTION_LETTER = new int[] {-5,  -9, 4,  -9, 7,  -5, 7,  -1, 4,  3, -1,  3, -1,  -1, 3,  -1, 3,  -5, -1,  -5, -1,  9, -5,  9};
	public static final int[] TABLE_FUNCTION_LETTER = new int[] {-7, -9, 7, -9, 7, -5, 2, -5, 2, 9, -2, 9, -2, -5, -7, -5};
	public static final int[] PLAIN_VARIABLE_LETTER = new int[] {-8, -9, -4, -9, 0, 4, 4, -9, 8, -9, 2, 10, -2, 10};
	public static final int[] ANALYSIS_DATA_LETTER = new int[] {-6, -9, 4, -9, 8, -5, 8, 5, 4, 9, -6, 9, -6, 5, 4, 5, 4, -5, -2, -5, -2, 5, -6, 5};
	public static final int[] EO_LETTER = new int[] {	-2, -10 , 2, -10 , 8, 9 , 4, 9 , 0, -4, -4, 9, -8, 9};
	public static final Rectangle EO_LETTER_ADDITION = new Rectangle(-4, 2, 8, 4);

	public static final int[] AGENT_POINTS = new int[]
	{
		-6,  3,
		-6,  5,
		-2,  5,
		-2,  8,
		-4, 12,
		-2, 13,
		0,  9,
		2, 13,
		4, 12,
		2,  8,
		2,  5,
		6,  5,
		6,  3,
	};

	public static final int[] EVENT_POINTS = new int[]
	{
		5,   0,
		10,  0,
		5,   9,
		11,  9,
		1,   20,
		5,   12,
		0,   12,
	};

	public static final Dimension EVENT_SIZE = new Dimension(12, 22);
	/**
	 * Same RGB as FigureColors.EVENT_FILL_COLOR (255, 183, 0), but a separate Color with no gray
	 * variant.
	 */
	public static final Color EVENT_FILL_COLOR = ColorTools.createColor(new RGB(0xFF, 0xB7, 0x00));

	public static final Color EVENT_LINE_COLOR = ColorTools.createColor(new RGB(0x60, 0x48, 0x00));

	public static final Point EMBEDDED_OBJECT_ICON_LOCATION = new Point(0, -10); 
	
	public static final int ENVIRONMENT_SIZE = 24;
	public static final int DATABASE_SIZE = 12;

	public static final Dimension DECISION_DIMENSION = new Dimension(24, 20);

	public static final int[] LOCAL_VARIABLE_POINTS = new int[] {
		0, -9,
		11, 0,
		0, 9,
		-11, 0,
	};

	public static final int CODE_ANGLE_RADIUS = 10;

	public static final Color ACTIONCHART_COLOR = ColorTools.createColor(new RGB(0xD2, 0xFF, 0xA0));
	public static final Color ACTIONCHART_COMMENT_COLOR = new Color(null, 0x20, 0x80, 0);
	public static final Color ACTIONCHART_LIGHT_COLOR = ColorTools.createColor(new RGB(0xF0, 0xFF, 0xE6));
	public static final Color ACTIONCHART_LINE_COLOR = ColorTools.createColor(new RGB(0x20, 0x40, 0x20));
	public static final Color ACTIONCHART_BREAK_COLOR = ColorTools.createColor(new RGB(0x40, 0x80, 0x40));

	public static final int ACTIONCHART_SPACING = 30;
	public static final int ACTIONCHART_SMALL_SPACING = 20;

	public static final Font ACTIONCHART_CODE_FONT = ActionChartPresentationUtils.ACTIONCHART_CODE_FONT; 
	public static final Font ACTIONCHART_EMPHASED_CODE_FONT;
	public static final Font ACTIONCHART_STRONG_CODE_FONT;
	static
	{
		FontData[] strongFontDatas = ACTIONCHART_CODE_FONT.getFontData();
		for (FontData strongFontData : strongFontDatas) { strongFontData.setStyle(SWT.BOLD); }
		// setStyle replaces the whole style here, unlike the OR used for LABEL_BOLD_FONT, so an
		// italic code font would lose its italics. The same holds for the ITALIC font below. Both
		// new fonts use the code font's device.
		ACTIONCHART_STRONG_CODE_FONT = new Font(ACTIONCHART_CODE_FONT.getDevice(), strongFontDatas);
		
		FontData[] emphasedFontDatas = ACTIONCHART_CODE_FONT.getFontData();
		for (FontData emphasedFontData : emphasedFontDatas) { emphasedFontData.setStyle(SWT.ITALIC); }
		ACTIONCHART_EMPHASED_CODE_FONT = new Font(ACTIONCHART_CODE_FONT.getDevice(), emphasedFontDatas);
	}

	public static final int DECISION_MIN_OFFSET = 20;
	public static final int ACTIONCHART_CODE_HPADDING = 9;
	public static final int ACTIONCHART_CODE_VPADDING = 6;
	public static final int LOOP_MIN_OFFSET = 20;

	/**
	 * This is (255, 224, 0), the same as ACTIONCHART_LOOP_COLOR but not
	 * FigureColors.STATE_FILL_COLOR, which is (255, 215, 0).
	 */
	public static final Color STATE_FILL_COLOR = ColorTools.createColor(new RGB(0xff, 0xe0, 0x00));

	public static final int ACTIONCHART_LOOP_OPACITY = 48; // 48/255 = 19%

	public static final Color ACTIONCHART_LOOP_COLOR = ColorTools.createColor(new RGB(0xff, 0xe0, 0x00));
	public static final Color VIEAREA_COLOR1 = new Color(null, 111, 59, 18);
	public static final Color VIEAREA_COLOR2 = new Color(null, 252, 158, 79);

	public static final Path VIEWAREA_PATH;

	public static final Path VIEWAREA_ANGLED_PATH;

	public static final Path VIEWAREA_ANGLED_PATH2;

	/**
	 * Centered at (0, -15), the arc center of VIEWAREA_PATH. The A and A2 rectangles are centered
	 * at (10, 10) and (10, -10), the arc centers of the two angled paths.
	 */
	public static final Rectangle VIEWAREA_OVAL_RECTANGLE = new Rectangle(-3, -18, 6, 6);
	public static final Rectangle VIEWAREA_OVAL_RECTANGLE_A = new Rectangle(7, 7, 6, 6);;
	public static final Rectangle VIEWAREA_OVAL_RECTANGLE_A2 = new Rectangle(7, -13, 6, 6);;

	/**
	 * 36 points: the first is where the path starts, and each following group of three gives two
	 * cubic control points and an end point.
	 */
	public static final int[] FLOW_CLOUD_POINTS = new int[] { -6, -8, -6, -8, -4, -13, 2, -12, 8, -11, 7, -5, 7, -5, 7, -5, 10, -8, 13, -5, 16, -1, 12, 1, 12, 1, 12, 1, 16, 4, 13, 8, 10,12, 5, 9, 5, 9, 5, 9, 5, 13, -1, 13, -5, 13, -6, 9, -6, 9, -6, 9, -11, 12, -14, 7, -17, 2, -11, -1, -11, -1, -11, -1, -15, -3, -13, -7, -11, -11, -6, -8 };
	public static final Path FLOW_CLOUD_PATH;

	public static final int INHERITANCE_ALPHA = 80;

	public static final int IGNORE_ALPHA = 120;
	public static final int DISABLE_ALPHA = 40;
	public static final int FEEDBACK_ALPHA = 30;

	public static final RGB RGB_IGNORED_GRAY = new RGB(20, 20, 20);
	public static final Color IGNORED_GRAY = ColorTools.createColor(RGB_IGNORED_GRAY);

	static
	{
		VIEWAREA_PATH = new Path(null);
		VIEWAREA_PATH.moveTo(0, 0);
		// The 14 by 14 box is centered at (0, -15); the arc starts at 210 degrees and sweeps 240
		// degrees clockwise because the angle is negative. The line back to the origin and close
		// make it a wedge. The angled paths repeat this on boxes centered at (10, 10) from 95
		// degrees and at (10, -10) from 185 degrees.
		VIEWAREA_PATH.addArc(-7, -22, 14, 14, 210, -240);
		VIEWAREA_PATH.lineTo(0, 0);
		VIEWAREA_PATH.close();

		VIEWAREA_ANGLED_PATH = new Path(null);
		VIEWAREA_ANGLED_PATH.moveTo(0, 0);
		VIEWAREA_ANGLED_PATH.addArc(3, 3, 14, 14, 95, -240);
		VIEWAREA_ANGLED_PATH.lineTo(0, 0);
		VIEWAREA_ANGLED_PATH.close();

		VIEWAREA_ANGLED_PATH2 = new Path(null);
		VIEWAREA_ANGLED_PATH2.moveTo(0, 0);
		VIEWAREA_ANGLED_PATH2.lineTo(0, 0);
		VIEWAREA_ANGLED_PATH2.addArc(3, -17, 14, 14, 185, -240);
		VIEWAREA_ANGLED_PATH2.lineTo(0, 0);
		VIEWAREA_ANGLED_PATH2.close();

		FLOW_CLOUD_PATH = new Path(null);

		FLOW_CLOUD_PATH.moveTo(FLOW_CLOUD_POINTS[0], FLOW_CLOUD_POINTS[1]);
		PointList pl = new PointList(FLOW_CLOUD_POINTS);
		// With 36 points, pl.size()/3 gives 12 curves. The last curve would need index 36, which
		// is past the end, so it ends at point 0 and the outline closes where it began.
		for (int i = 0; i < pl.size()/3; i++)
		{
			Point p1 = pl.getPoint(1+3*i);
			Point p2 = pl.getPoint(2+3*i);
			Point p3;
			if (3+3*i < pl.size())
			{
				p3 = pl.getPoint(3+3*i);
			}
			else
			{
				p3 = pl.getPoint(0);
			}
			FLOW_CLOUD_PATH.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
		}
	}



}
