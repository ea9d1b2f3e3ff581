/*
 * Renders a slider control as a Swing JSlider, oriented by the saved orientation and transparent
 * when no fill color is set. A new slider is created on every render. On the GTK window system the
 * slider uses the basic look.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.controls.OrientationEnum;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Slider;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

import org.eclipse.core.runtime.Platform;

public class SliderFigure extends AbstractControlFigure<Slider> {

    OrientationEnum orientation = null;

    public SliderFigure(Slider c) {
        super(c);
        noDefaultFill = true;
    }

    @Override
    protected JComponent createComponent() {
        JSlider slider = new JSlider();
        // Under the GTK window system, the basic UI delegate replaces the default one.
        if ("gtk".equals(Platform.getWS())) {
            slider.setUI(new BasicSliderUI(slider));
        }
        return slider;
    }

    @Override
    public JSlider getComponent() {
        return (JSlider) super.getComponent();
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // The old slider's UI delegate is detached and a new slider replaces the component field,
        // so getComponent returns the new one. defaultFillColor still comes from the slider built
        // in the constructor.
        if (component != null) {
            ((JSlider) component).setUI(null);
        }
        component = createComponent();

        // orientation comes from saveState, so a snapshot must exist before painting.
        getComponent().setOrientation(orientation.equals(OrientationEnum.VERTICAL) ? JSlider.VERTICAL : JSlider.HORIZONTAL);
        getComponent().setSize(width, height);
        getComponent().doLayout();

        super.paintComponent(g2d);
    }

    @Override
    protected void saveState() {
        orientation = getControl().getOrientation();
        super.saveState();
    }

    @Override
    protected boolean equalsSavedState() {
        return super.equalsSavedState() &&
                Utilities.equals(orientation, getControl().getOrientation());
    }
}
