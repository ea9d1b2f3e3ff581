package com.xj.anylogic.objectmodel.elements.experiment;

/**
 * The model time settings of an experiment: start and stop times, how the run stops and whether
 * calendar dates are used.
 */
public class ExperimentModelTimeProperties {
	private Double initialTime = 0.0;
	private Double finalTime = 100.0;
	private StopOptionsEnum stopOption = StopOptionsEnum.STOP_AT_TIME;
	private boolean useCalendar;

	public Double getInitialTime() {
		return initialTime;
	}

	public void setInitialTime(Double initialTime) {
		this.initialTime = initialTime;
	}

	public Double getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(Double finalTime) {
		this.finalTime = finalTime;
	}

	public StopOptionsEnum getStopOption() {
		return stopOption;
	}

	public void setStopOption(StopOptionsEnum stopOption) {
		this.stopOption = stopOption;
	}

	public boolean isUseCalendar() {
		return useCalendar;
	}

	public void setUseCalendar(boolean useCalendar) {
		this.useCalendar = useCalendar;
	}
}
