/*
 * Holds the label position for each axis and the label text colour. The setters fire through the
 * owning chart only once setChart has given the part an owner.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

/**
 * Axis labels of a chart: where the horizontal and vertical axis labels go and their text colour.
 * Fires "Labels ..." changes.
 */
public class Labels extends AbstractChartPart {
	/**
	 * By default, horizontal labels go below the chart and vertical labels to the left; NONE hides
	 * either set.
	 */
	private LabelsPositionEnum horLabelsPosition = LabelsPositionEnum.BELOW;
	private LabelsPositionEnum verLabelsPosition = LabelsPositionEnum.LEFT;
	/**
	 * Boxed, so null is accepted, stored and fired as it is.
	 */
	private Integer textColor = 0xFF404040;

	public LabelsPositionEnum getHorLabelsPosition() {
		return horLabelsPosition;
	}

	public void setHorLabelsPosition(LabelsPositionEnum position) {
		// The old position is read first so the fired change carries both the previous and the new
		// position.
		LabelsPositionEnum old = horLabelsPosition;
		horLabelsPosition = position;
		fire("Labels Horizontal Position", old, position);
	}

	public LabelsPositionEnum getVerLabelsPosition() {
		return verLabelsPosition;
	}

	public void setVerLabelsPosition(LabelsPositionEnum position) {
		LabelsPositionEnum old = verLabelsPosition;
		verLabelsPosition = position;
		fire("Labels Vertical Position", old, position);
	}

	public Integer getTextColor() {
		return textColor;
	}

	public void setTextColor(Integer textColor) {
		Integer old = this.textColor;
		this.textColor = textColor;
		fire("Labels Text Color", old, textColor);
	}
}
