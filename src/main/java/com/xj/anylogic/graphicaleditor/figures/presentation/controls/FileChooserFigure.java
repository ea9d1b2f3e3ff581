/*
 * Renders a file chooser control as a panel holding a text field and a browse button. Font, text
 * color and fill color are applied to both children. This paintComponent does its own sizing,
 * layout and painting and does not call the inherited version.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.FileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileChooserFigure extends AbstractControlWithTextFigure<FileChooser> {
    public FileChooserFigure(FileChooser c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        // BorderLayout stretches the text field across the centre and gives the button on the east
        // edge its preferred width.
        JPanel component = new JPanel(new BorderLayout());

        JTextField textField = new JTextField();
        component.add(textField, BorderLayout.CENTER);
        JButton browseButton = new JButton("...");
        component.add(browseButton, BorderLayout.EAST);

        Utilities.clearDoubleBuffering(component);

        return component;
    }

    @Override
    public JPanel getComponent() {
        return (JPanel) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        Font font = new Font(controlFont.name, controlFont.style, controlFont.size);

        // Children are fetched by index, so createComponent must keep adding the text field first
        // and the button second.
        JTextField textField = (JTextField) getComponent().getComponent(0);
        textField.setFont(font);
        textField.setForeground(textColor == null ? defaultTextColor : new Color(textColor));
        textField.setBackground(fillColor == null ? defaultFillColor : new Color(fillColor));

        JButton browseButton = (JButton) getComponent().getComponent(1);
        browseButton.setFont(font);
        browseButton.setForeground(textColor == null ? defaultTextColor : new Color(textColor));
        browseButton.setBackground(fillColor == null ? defaultFillColor : new Color(fillColor));

        // A null fill leaves the panel itself transparent, while the children still get the
        // default fill captured at construction.
        getComponent().setOpaque(fillColor != null);
        if (fillColor != null) {
            getComponent().setBackground(new Color(fillColor));
        }
        if (textColor != null) {
            getComponent().setForeground(new Color(textColor));
        }

        // Sized and laid out only after every child is styled, then painted into the renderer's
        // graphics.
        getComponent().setSize(width, height);
        getComponent().doLayout();
        getComponent().paint(g2d);
    }
}
