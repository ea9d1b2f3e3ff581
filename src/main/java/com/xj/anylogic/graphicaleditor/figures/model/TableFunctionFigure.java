/*
 * Paints a table function as the base model-element appearance with a small grid icon over it.
 * update() widens the bounds computed by the base class by boundsInset on every side.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

public class TableFunctionFigure extends ModelElementFigure {

    private static final int boundsInset = 2;
    private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]{
            "x", "y", "Array", "Constant"
    });

    private TableFunction tableFunction;

    public TableFunctionFigure(TableFunction tableFunction) {
        super(tableFunction, FigureConstants.FUNCTION_LETTER, FigurePatterns.FUNCTION);
        this.tableFunction = tableFunction;
    }

    public void paintFigure(Graphics g) {
        super.paintFigure(g);
        // Scaling by 2 doubles the icon drawn after it: an 8x9 white box split by two grey rows
        // and one column, with a dark outline, which comes out about 16x18 px.
        g.scale(2.0);
        g.setBackgroundColor(ColorConstants.white);
        g.fillRectangle(1, 0, 8, 9);
        g.setForegroundColor(ColorConstants.lightGray);
        g.drawLine(1, 3, 9, 3);
        g.drawLine(1, 6, 9, 6);
        g.drawLine(4, 0, 4, 9);
        g.setForegroundColor(ColorConstants.darkGray);
        g.drawRectangle(1, 0, 8, 9);
    }

    public void update() {
        super.update();
        // Grows the base bounds by 2 px per side, e.g. 20x20 at (10,10) becomes 24x24 at (8,8).
        bounds.x -= boundsInset;
        bounds.y -= boundsInset;
        bounds.width += 2 * boundsInset;
        bounds.height += 2 * boundsInset;
    }

    public Set getRelevantProperties() {
        return relevantPropertyNames;
    }
}
