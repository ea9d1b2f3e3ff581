/*
 * Holds the settings of a schedule element: the value type, the default value, whether entries are
 * intervals or exact times, whether times are time units or calendar dates, the repeat period, the
 * time unit and the list of Interval entries. Each setter stores the new value and fires a
 * property change with the old and new values under a fixed display name. The interval list is
 * copied when it is set and when the schedule is cloned. The getter, though, returns the live
 * list.
 */
package com.xj.anylogic.objectmodel.elements.graphical.schedule;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * A schedule of an agent class: values over time given by intervals (or time points) that repeat
 * every repeat time, with a default value between them. Drawn as an icon centred on its position.
 */
public class Schedule extends AbstractGraphicalElement {

	private boolean showAtRuntime = true;
	private ValueTypeEnum valueType = ValueTypeEnum.double_;
	/**
	 * Boxed, so the default can also be null; it starts at 0.0.
	 */
	private Double defaultValue = 0.0;
	private RepresentationModeEnum representationMode = RepresentationModeEnum.intervals;
	private RepresentationTypeEnum representationType = RepresentationTypeEnum.timeUnits;
	/**
	 * A new schedule repeats every 7 of its time units.
	 */
	private long repeatTime = 7;
	/**
	 * It has no initializer, so the time unit starts at 0.
	 */
	private int timeUnitsInterval;
	private List<Interval> intervals = new ArrayList<>();

	public Schedule() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}

	public boolean isShowAtRuntime() {
		return showAtRuntime;
	}

	public void setShowAtRuntime(boolean showAtRuntime) {
		boolean old = this.showAtRuntime;
		this.showAtRuntime = showAtRuntime;
		firePropertyChange("Show At Runtime", old, showAtRuntime);
	}

	public ValueTypeEnum getValueType() {
		return valueType;
	}

	public void setValueType(ValueTypeEnum valueType) {
		ValueTypeEnum old = this.valueType;
		this.valueType = valueType;
		firePropertyChange("Value Type", old, valueType);
	}

	public Double getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Double defaultValue) {
		Double old = this.defaultValue;
		this.defaultValue = defaultValue;
		firePropertyChange("Default Value", old, defaultValue);
	}

	public RepresentationModeEnum getRepresentationMode() {
		return representationMode;
	}

	public void setRepresentationMode(RepresentationModeEnum representationMode) {
		RepresentationModeEnum old = this.representationMode;
		this.representationMode = representationMode;
		firePropertyChange("Representation Mode", old, representationMode);
	}

	public RepresentationTypeEnum getRepresentationType() {
		return representationType;
	}

	public void setRepresentationType(RepresentationTypeEnum representationType) {
		RepresentationTypeEnum old = this.representationType;
		this.representationType = representationType;
		firePropertyChange("Representation Type", old, representationType);
	}

	/** The period after which the schedule repeats, in its time units. */
	public long getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(long repeatTime) {
		long old = this.repeatTime;
		this.repeatTime = repeatTime;
		firePropertyChange("Repeat Time", old, repeatTime);
	}

	/** The time unit of the schedule's times, as a schedule time-unit constant. */
	public int getTimeUnitsInterval() {
		return timeUnitsInterval;
	}

	public void setTimeUnitsInterval(int timeUnitsInterval) {
		int old = this.timeUnitsInterval;
		this.timeUnitsInterval = timeUnitsInterval;
		firePropertyChange("Time Units Interval", old, timeUnitsInterval);
	}

	public List<Interval> getIntervals() {
		// Returns the live list, not a copy. Changes made through it alter this schedule and fire
		// no event.
		return intervals;
	}

	public void setIntervals(List<Interval> intervals) {
		List<Interval> old = this.intervals;
		// The list is copied, so later edits to the caller's list don't reach the schedule, and
		// the event's new value is this copy. A null argument throws NullPointerException from the
		// ArrayList constructor.
		this.intervals = new ArrayList<>(intervals);
		firePropertyChange("Intervals", old, this.intervals);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Schedule copy = (Schedule) super.clone();
		// super.clone shares the list reference, so the copy gets a new list of its own. Interval
		// fields are final, so the entries themselves are shared.
		copy.intervals = new ArrayList<>(intervals);
		return copy;
	}
}
