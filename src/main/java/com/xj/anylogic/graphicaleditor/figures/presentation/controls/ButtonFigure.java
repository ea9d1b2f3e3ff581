/*
 * Renders a button control as a Swing JButton showing the control's label text. That text is added
 * to the inherited snapshot, to the comparison and to the set of watched property names.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Button;

import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;

public class ButtonFigure extends AbstractControlWithTextFigure<Button> {

    /**
     * Its own copy of the text-control set plus the label property, returned by
     * getRelevantProperties in place of the inherited set.
     */
    private static final Set<String> buttonRelevantProperties = new HashSet<String>(AbstractControlWithTextFigure.relevantProperties);

    static {
        buttonRelevantProperties.add("Label Text");
    }

    protected String labeledText;

    public ButtonFigure(Button c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        return new JButton();
    }

    @Override
    public JButton getComponent() {
        return (JButton) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // Set before the base paint, so the layout done there uses the current label.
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
        return buttonRelevantProperties;
    }
}
