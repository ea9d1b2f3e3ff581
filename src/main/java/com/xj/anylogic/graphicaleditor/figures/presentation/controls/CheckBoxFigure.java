/*
 * Renders a check box control as a Swing JCheckBox with the control's label text, which is saved
 * and compared like the button's label.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.CheckBox;

import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxFigure extends AbstractControlWithTextFigure<CheckBox> {

    private static final Set<String> checkBoxRelevantProperties = new HashSet<String>(AbstractControlWithTextFigure.relevantProperties);

    static {
        checkBoxRelevantProperties.add("Label Text");
    }

    protected String labeledText;

    public CheckBoxFigure(CheckBox c) {
        super(c);
        // With no fill color the check box is painted transparent rather than with the default
        // background.
        noDefaultFill = true;
    }

    @Override
    protected JComponent createComponent() {
        JCheckBox jCheckBox = new JCheckBox();
        // Selected, so the rendered image shows the box checked.
        jCheckBox.setSelected(true);
        return jCheckBox;
    }

    @Override
    public JCheckBox getComponent() {
        return (JCheckBox) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // Set before the base paint, so layout uses the current label.
        getComponent().setText(labeledText);
        super.paintComponent(g2d);
    }

    @Override
    protected void saveState() {
        super.saveState();
        labeledText = getControl().getLabelText();
    }

    @Override
    protected boolean equalsSavedState() {
        return super.equalsSavedState() &&
                Utilities.equals(labeledText, getControl().getLabelText());
    }

    @Override
    public Set<String> getRelevantProperties() {
        return checkBoxRelevantProperties;
    }
}
