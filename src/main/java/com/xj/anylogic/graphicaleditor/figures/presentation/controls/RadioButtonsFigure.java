/*
 * Renders a radio buttons control as a panel of JRadioButtons, one per saved string value, stacked
 * vertically or horizontally by the saved orientation. Each render discards and rebuilds the
 * buttons and selects the first one. This paintComponent paints each button itself at its laid-out
 * position and does not call the inherited paintComponent, so the base class's fill handling does
 * not apply.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.OrientationEnum;
import com.xj.anylogic.objectmodel.elements.graphical.controls.RadioButtons;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioButtonsFigure extends AbstractListOfValuesControlFigure<RadioButtons> {

    private OrientationEnum orientation;

    public RadioButtonsFigure(RadioButtons c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        return new JPanel();
    }

    @Override
    public JPanel getComponent() {
        return (JPanel) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // Null colors stay null, so a missing fill leaves the buttons transparent rather than
        // filled with a default.
        Color bgColor = fillColor == null ? null : new Color(fillColor);
        Color fgColor = textColor == null ? null : new Color(textColor);
        Font font = new Font(controlFont.name, controlFont.style, controlFont.size);
        getComponent().setSize(width, height);

        // Buttons from the previous render are removed before new ones are built from the snapshot
        // values.
        getComponent().removeAll();
        getComponent().validate();

        for (int i = 0; i < values.length; ++i) {
            JRadioButton radioButton = new JRadioButton(values[i]);

            if (bgColor != null) {
                radioButton.setBackground(bgColor);
            } else {
                radioButton.setOpaque(false);
            }

            if (bgColor != fgColor) {
                radioButton.setForeground(fgColor);
            }

            radioButton.setFont(font);

            getComponent().add(radioButton);
        }

        // The layout is installed after the buttons are added, and doLayout then gives each button
        // the position used for painting below.
        getComponent().setLayout(new BoxLayout(getComponent(), orientation.equals(OrientationEnum.VERTICAL) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));

        getComponent().doLayout();

        // The first button is selected so the preview shows one chosen option; with no values,
        // none is selected.
        if (getComponent().getComponentCount() > 0) {
            ((JRadioButton) getComponent().getComponent(0)).setSelected(true);
        }

        for (int i = 0; i < getComponent().getComponentCount(); ++i) {
            JRadioButton radioButton = (JRadioButton) getComponent().getComponent(i);
            // The origin is moved to each button's corner and moved back afterwards, so every
            // button is placed relative to the panel's origin.
            g2d.translate(radioButton.getX(), radioButton.getY());
            radioButton.paint(g2d);
            g2d.translate(-radioButton.getX(), -radioButton.getY());
        }
    }

    @Override
    protected void saveState() {
        // Saved before the inherited snapshot; paintComponent reads it to choose the box axis.
        orientation = getControl().getOrientation();
        super.saveState();
    }

    @Override
    protected boolean equalsSavedState() {
        return super.equalsSavedState() &&
                Utilities.equals(orientation, getControl().getOrientation());
    }
}
