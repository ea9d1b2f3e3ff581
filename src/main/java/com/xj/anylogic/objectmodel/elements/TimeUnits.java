package com.xj.anylogic.objectmodel.elements;

/**
 * Units of model time, each with its length in milliseconds (the unit of schedule times) and the
 * constant a schedule uses for it.
 */
public enum TimeUnits {
	MILLISECOND(1L), SECOND(1000L), MINUTE(60_000L), HOUR(3_600_000L), DAY(86_400_000L), WEEK(604_800_000L);

	private final long millis;

	TimeUnits(long millis) {
		this.millis = millis;
	}

	/** The length of one unit in milliseconds. */
	public long getLongValue() {
		return millis;
	}

	/** The schedule's constant for this unit: its index from MILLISECOND = 0 up to WEEK = 5. */
	public int getScheduleConstant() {
		return ordinal();
	}
}
