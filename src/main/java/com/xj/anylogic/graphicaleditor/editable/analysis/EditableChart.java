/*
 * Edits a chart whose plot area sits inside the chart bounds, surrounded by four margins. A resize
 * keeps the right or bottom margin by reading it before the size change and writing it back
 * afterwards, so the plot area grows or shrinks with the chart. A size that would give the area a
 * negative extent is rolled back. Margins on the legend's side exclude the legend size, so setting
 * a margin to the value just read leaves the area unchanged.
 */
package com.xj.anylogic.graphicaleditor.editable.analysis;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PlaceEnum;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class EditableChart extends AbstractGroupableEditable<AbstractChart> implements IResizable {
	
	/**
	 * Direction codes accepted by getAreaMargin and setAreaMargin; any other value throws
	 * IllegalArgumentException.
	 */
	public static final int AREA_TOP_MARGIN = 0;
	public static final int AREA_RIGHT_MARGIN = 1;
	public static final int AREA_BOTTOM_MARGIN = 2;
	public static final int AREA_LEFT_MARGIN = 3;
	
	private static final Set<String> affectedProperties = Utilities.createHashSet("x","y","Width","Height");
	
	/**
	 * Reused array returned by getCenterDelta and overwritten on each call.
	 */
	private double centerDelta[] = {0, 0};

	public EditableChart(AbstractChart aModel) {
		super(aModel);
	}
	
	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}	
		
	@Override
	public Dimension getSize() {
		return new PrecisionDimension(getModel().getWidth(), getModel().getHeight());
	}
	
	@Override
	public void setSize(Dimension aDimension) {
		setWidth(aDimension.preciseWidth());
		setHeight(aDimension.preciseHeight());
	}
	
	@Override
	public void setSize(double width, double height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public double getHeight() {
		return model.getHeight();
	}

	/**
	 * Example: height 200, area y offset 20 and area height 150 with no north or south legend give
	 * a bottom margin of 30; setting height 250 then makes the area 200 tall, keeping the margin
	 * at 30.
	 */
	@Override
	public void setHeight(double aHeight) {
		double oldHeight = model.getHeight();
		
		double margin = getAreaMargin(AREA_BOTTOM_MARGIN);
		model.setHeight(aHeight);
		setAreaMargin(AREA_BOTTOM_MARGIN, margin);
		// restore the old height if the chart area would become negative
		if (model.getChartArea().getHeight() < 0) {
			model.setHeight(oldHeight);
			// Reapplying the saved margin after restoring the old height returns the area to its
			// previous height too.
			setAreaMargin(AREA_BOTTOM_MARGIN, margin);
		}
	}

	@Override
	public double getWidth() {
		return model.getWidth();
	}

	/**
	 * Same margin-preserving resize as setHeight, done on the horizontal axis with the right
	 * margin; a width that would make the area width negative is undone.
	 */
	@Override
	public void setWidth(double aWidth) {
		double oldWidth = model.getWidth();
		
		double margin = getAreaMargin(AREA_RIGHT_MARGIN);
		model.setWidth(aWidth);
		setAreaMargin(AREA_RIGHT_MARGIN, margin);
		if (model.getChartArea().getWidth() < 0) {
			model.setWidth(oldWidth);
			setAreaMargin(AREA_RIGHT_MARGIN, margin);
		}
	}	
	
	/**
	 * The offset is half the model width and half the model height.
	 */
	@Override
	public double[] getCenterDelta() {
		centerDelta[0] = getModel().getWidth() / 2;
		centerDelta[1] = getModel().getHeight() / 2;
		return centerDelta;
	}
	
	/**
	 * Top and left margins are the area offsets; right and bottom margins are the gaps between the
	 * area and the chart edge, minus the legend size when the legend is shown on that axis.
	 */
	public double getAreaMargin(int direction) {
		double areaMargin = 0;
		boolean isLegendShown = model.isShowLegend();
		switch (direction) {
			case AREA_TOP_MARGIN:
				areaMargin = model.getChartArea().getYOffset();				
				break;
			case AREA_RIGHT_MARGIN:
				areaMargin = model.getWidth() - model.getChartArea().getXOffset() - model.getChartArea().getWidth();
				if (isLegendShown && (getLegendPlace() == PlaceEnum.WEST || getLegendPlace() == PlaceEnum.EAST)) {
					areaMargin -= model.getLegend().getSize();
				}
				break;
			case AREA_BOTTOM_MARGIN:
				areaMargin = model.getHeight() - model.getChartArea().getYOffset() - model.getChartArea().getHeight();
				if (isLegendShown && (getLegendPlace() == PlaceEnum.NORTH || getLegendPlace() == PlaceEnum.SOUTH)) {
					areaMargin -= model.getLegend().getSize();
				}
				break;
			case AREA_LEFT_MARGIN:
				areaMargin = model.getChartArea().getXOffset();
				break;
			default:
				throw new IllegalArgumentException();
		}
		return areaMargin;
	}
	
	/**
	 * Top and left move the area's near edge and keep its far edge fixed; right and bottom change
	 * only the area width or height, adding the legend size back when it is shown on that axis.
	 */
	public void setAreaMargin(int direction, double margin) {
		boolean isLegendShown = model.isShowLegend();		
		switch (direction) {
			case AREA_TOP_MARGIN:
				// Example: y offset 20 and height 150 put the bottom edge at 170, so a top margin
				// of 40 gives height 130.
				double bottomMargin = model.getChartArea().getYOffset() + model.getChartArea().getHeight();
				model.getChartArea().setYOffset(margin);
				model.getChartArea().setHeight(bottomMargin - margin);
				break;
			case AREA_RIGHT_MARGIN:
				if (isLegendShown && (getLegendPlace() == PlaceEnum.WEST || getLegendPlace() == PlaceEnum.EAST)) {
					margin += model.getLegend().getSize();
				}
				model.getChartArea().setWidth(model.getWidth() - model.getChartArea().getXOffset() - margin);
				break;
			case AREA_BOTTOM_MARGIN:
				if (isLegendShown && (getLegendPlace() == PlaceEnum.NORTH || getLegendPlace() == PlaceEnum.SOUTH)) {
					margin += model.getLegend().getSize();
				}
				model.getChartArea().setHeight(model.getHeight() - model.getChartArea().getYOffset() - margin);
				break;
			case AREA_LEFT_MARGIN:
				double rightMargin = model.getChartArea().getXOffset() + model.getChartArea().getWidth();
				model.getChartArea().setXOffset(margin);
				model.getChartArea().setWidth(rightMargin - margin);
				break;
			default:
				throw new IllegalArgumentException();
		}		
	}
	
	public PlaceEnum getLegendPlace() {
		return model.getLegend().getPlace();
	}
	
	public void setLegendPlace(PlaceEnum aPE) {
		model.getLegend().setPlace(aPE);
	}	
	
	public double getLegendSize() {
		return model.getLegend().getSize();
	}
	
	public void setLegendSize(double aValue) {
		model.getLegend().setSize(aValue);
	}
}
