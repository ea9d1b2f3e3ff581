/*
 * Adds text color and font to the snapshot-and-render cycle for controls that show text. The
 * snapshot and comparison gain these two values, and paintComponent applies them to the component
 * before the base class sizes, fills and paints it.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.controls;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.Font;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ControlWithText;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractControlWithTextFigure<T extends ControlWithText> extends AbstractControlFigure<T> implements Disposable {

    /**
     * Copies the base set so the additions below leave it unchanged; this field hides the base
     * field of the same name.
     */
    protected static final Set<String> relevantProperties = new HashSet<String>(AbstractControlFigure.relevantProperties);

    protected Font controlFont;
    protected Integer textColor;
    protected Color defaultTextColor;

    static {
        relevantProperties.add("Text Color");
        relevantProperties.add("Font");
    }

    public AbstractControlWithTextFigure(T c) {
        super(c);
        // A null text color falls back to this foreground, taken from the freshly created
        // component.
        defaultTextColor = getComponent().getForeground();
    }

    @Override
    protected void saveState() {
        super.saveState();
        textColor = getControl().getTextColor();
        controlFont = getControl().getFont();
    }

    @Override
    protected boolean equalsSavedState() {
        return super.equalsSavedState() &&
                Utilities.equals(textColor, getControl().getTextColor()) &&
                Utilities.equals(controlFont, getControl().getFont());
    }

    @Override
    protected void paintComponent(Graphics2D g2d) {
        // controlFont comes from saveState, so a snapshot must exist before painting.
        getComponent().setFont(new java.awt.Font(controlFont.name, controlFont.style, controlFont.size));
        getComponent().setForeground(textColor == null ? defaultTextColor : new Color(textColor));

        super.paintComponent(g2d);
    }

    @Override
    public Set<String> getRelevantProperties() {
        return relevantProperties;
    }

}
