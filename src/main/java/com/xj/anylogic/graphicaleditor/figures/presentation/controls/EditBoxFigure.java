/*
 * Renders an edit box control as an empty Swing JTextField, relying only on the inherited size,
 * font and color handling.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.objectmodel.elements.graphical.controls.EditBox;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class EditBoxFigure extends AbstractControlWithTextFigure<EditBox> {
    public EditBoxFigure(EditBox c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        return new JTextField();
    }

    @Override
    public JTextField getComponent() {
        return (JTextField) super.getComponent();
    }
}
