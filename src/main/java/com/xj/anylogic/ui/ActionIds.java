package com.xj.anylogic.ui;

/**
 * Ids of the editor's actions.
 */
public final class ActionIds {

	public static final String CONVERT_TABLE_FUNCTIONS_TO_SCHEDULE = "com.xj.anylogic.actions.convert.ConvertTableFunctionToScheduleAction";

	private ActionIds() {
	}
}
