/*
 * Renders a list box control as a JList of the control's saved string values inside a JScrollPane.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.objectmodel.elements.graphical.controls.ListBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListBoxFigure extends AbstractListOfValuesControlFigure<ListBox> {
    public ListBoxFigure(ListBox c) {
        super(c);
    }

    @Override
    protected JComponent createComponent() {
        return new JScrollPane(new JList());
    }

    @Override
    public JScrollPane getComponent() {
        return (JScrollPane) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // The list is the scroll pane's viewport view; fill and text colors are applied only when
        // set, otherwise the list keeps its own colors.
        JList list = (JList) getComponent().getViewport().getView();
        list.setFont(new Font(controlFont.name, controlFont.style, controlFont.size));
        if (fillColor != null) {
            list.setBackground(new Color(fillColor));
        }
        if (textColor != null) {
            list.setForeground(new Color(textColor));
        }
        list.setListData(values);

        // Takes the larger of preferred and control size on each axis, e.g. preferred 80x200 in a
        // 100x60 control gives 100x200, so a long list extends past the visible area instead of
        // being squeezed into it.
        Dimension preferred = list.getPreferredScrollableViewportSize();
        list.setSize(Math.max(preferred.width, width), Math.max(preferred.height, height));

        // Layout runs before and after sizing the pane, then on each scroll bar, so the viewport
        // and bars are placed for the final size before the base class paints.
        getComponent().doLayout();
        getComponent().setSize(width, height);
        getComponent().doLayout();
        getComponent().getHorizontalScrollBar().doLayout();
        getComponent().getVerticalScrollBar().doLayout();

        super.paintComponent(g2d);
    }
}
