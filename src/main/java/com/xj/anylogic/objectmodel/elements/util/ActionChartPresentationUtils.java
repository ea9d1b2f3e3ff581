package com.xj.anylogic.objectmodel.elements.util;

import com.xj.anylogic.objectmodel.elements.graphical.action.WhileLoop;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Texts and the font of action chart figures.
 */
public final class ActionChartPresentationUtils {

	/** The monospaced font action chart code is shown in. */
	public static final Font ACTIONCHART_CODE_FONT = new Font(Display.getDefault(), "Monospace", 9, SWT.NORMAL);

	private ActionChartPresentationUtils() {
	}

	/** The loop's condition as the loop shows it: while (condition), on one line. */
	public static String getWhileLoopText(WhileLoop loop) {
		return "while (" + loop.getConditionCode().replaceAll("\\s*[\\r\\n]+\\s*", " ").trim() + ")";
	}

	/**
	 * The loop's comment broken into lines (at spaces) that fit the room for text inside the loop
	 * figure, its width less two thirds of its height.
	 */
	public static String breakCommentString(WhileLoop loop) {
		int room = (int) (loop.getWidth() - loop.getHeight() * 2 / 3.0);
		StringBuilder result = new StringBuilder();
		for (String paragraph : loop.getComment().trim().split("\\r?\\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.trim().split("\\s+")) {
				if (line.length() > 0 && width(line + " " + word) > room) {
					append(result, line);
					line.setLength(0);
				}
				line.append(line.length() > 0 ? " " : "").append(word);
			}
			append(result, line);
		}
		return result.toString();
	}

	private static int width(String text) {
		return FigureUtilities.getTextExtents(text, ACTIONCHART_CODE_FONT).width;
	}

	private static void append(StringBuilder result, CharSequence line) {
		if (result.length() > 0)
			result.append('\n');
		result.append(line);
	}
}
