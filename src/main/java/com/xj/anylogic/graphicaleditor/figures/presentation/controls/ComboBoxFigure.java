/*
 * Renders a combo box control as a Swing JComboBox filled with the control's saved string values.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.objectmodel.elements.graphical.controls.ComboBox;

import java.awt.Graphics2D;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboBoxFigure extends AbstractListOfValuesControlFigure<ComboBox> {
    public ComboBoxFigure(ComboBox c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        return new JComboBox();
    }

    @Override
    public JComboBox getComponent() {
        return (JComboBox) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // Items are rebuilt from the snapshot on every render, so removed or reordered values do
        // not linger.
        getComponent().removeAllItems();
        for (int i = 0; i < values.length; ++i) {
            getComponent().addItem(values[i]);
        }

        super.paintComponent(g2d);
    }
}
