/*
 * Renders a progress bar control as a Swing JProgressBar. The minimum, maximum, value and
 * determinate settings are code strings. saveState treats determinate as true only when its
 * trimmed text is exactly "true", and only then parses the three numbers, falling back to defaults
 * when a string is not an integer. The comparison re-parses them on each update, so a changed
 * number triggers a new rendering. paintComponent applies the saved values and, when the progress
 * string is on, shows the control name.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.OrientationEnum;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ProgressBar;

import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class ProgressBarFigure extends AbstractControlFigure<ProgressBar> {

    private static final Set<String> progressBarRelevantProperties = new HashSet<String>(AbstractControlFigure.relevantProperties);

    static {
        progressBarRelevantProperties.add("Minimum Value");
        progressBarRelevantProperties.add("Maximum Value");
        progressBarRelevantProperties.add("Value Code");
        progressBarRelevantProperties.add("Progress String");
        progressBarRelevantProperties.add("Determinate Code");
    }

    private OrientationEnum orientation;
    private int minValue;
    private int maxValue;
    private int value;
    boolean showProgressString;
    private boolean determinate;

    public ProgressBarFigure(ProgressBar c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        return new JProgressBar();
    }

    @Override
    public JProgressBar getComponent() {
        return (JProgressBar) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        getComponent().setOrientation(orientation == OrientationEnum.HORIZONTAL ? JProgressBar.HORIZONTAL : JProgressBar.VERTICAL);
        getComponent().setMinimum(minValue);
        getComponent().setMaximum(maxValue);
        getComponent().setValue(value);
        // When not determinate, saveState does not refresh the numbers and the bar is drawn
        // indeterminate.
        getComponent().setIndeterminate(!determinate);
        getComponent().setStringPainted(showProgressString);
        if (showProgressString) {
            // Shows the control's name in angle brackets in place of a runtime value.
            getComponent().setString("<" + getControl().getName() + ">");
        }

        super.paintComponent(g2d);
    }

    @Override
    protected void saveState() {
        orientation = getControl().getOrientation();
        showProgressString = getControl().isShowProgressString();
        // Only the exact text "true" after trimming counts; any other code, such as an expression,
        // is treated as not determinate.
        determinate = "true".equals(getControl().getDeterminateCode().trim());
        if (determinate) {
            minValue = computeMinValue();
            maxValue = computeMaxValue();
            value = computeValue();
        }

        super.saveState();
    }

    @Override
    protected boolean equalsSavedState() {
        // The numbers are compared only while determinate, matching saveState, which parses them
        // only then.
        return super.equalsSavedState() &&
                Utilities.equals(orientation, getControl().getOrientation()) &&
                Utilities.equals(Boolean.valueOf(showProgressString), Boolean.valueOf(getControl().isShowProgressString())) &&
                Utilities.equals(Boolean.valueOf(determinate), Boolean.valueOf("true".equals(getControl().getDeterminateCode().trim()))) &&
                (!determinate ||
                        Utilities.equals(Integer.valueOf(minValue), Integer.valueOf(computeMinValue())) &&
                                Utilities.equals(Integer.valueOf(maxValue), Integer.valueOf(computeMaxValue())) &&
                                Utilities.equals(Integer.valueOf(value), Integer.valueOf(computeValue())));
    }

    private int computeMinValue() {
        int minValue = 0;
        try {
            // Falls back to 0 when the trimmed text is not an integer.
            minValue = Integer.valueOf(getControl().getMinValue().trim());
        } catch (NumberFormatException e) {
        }
        return minValue;
    }

    private int computeMaxValue() {
        // The default is the minimum plus 100, e.g. a minimum of 10 gives 110, used when the
        // maximum text does not parse.
        int maxValue = computeMinValue() + 100;
        try {
            maxValue = Integer.valueOf(getControl().getMaxValue().trim());
        } catch (NumberFormatException e) {
        }
        return maxValue;
    }

    private int computeValue() {
        // The default is two thirds of the way from minimum to maximum with integer division, e.g.
        // 0 and 100 give 200 / 3 = 66. Each call re-parses the strings.
        int value = computeMinValue() + 2 * (computeMaxValue() - computeMinValue()) / 3;
        try {
            value = Integer.valueOf(getControl().getValueCode().trim());
        } catch (NumberFormatException e) {
        }
        return value;
    }

    @Override
    public Set<String> getRelevantProperties() {
        return progressBarRelevantProperties;
    }
}
