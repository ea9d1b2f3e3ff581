/*
 * Paints a local variable block: its shape, then a one-line declaration built from the type, the
 * name and the initial value, in the code font.
 */
package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.LocalVariable;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

/**
 * A local variable block: a slanted box with the declaration, type name = initial value.
 */
public class LocalVariableFigure extends AbstractActionFigure {

	/**
	 * The parent's set copied, with the three properties the declaration text is built from added.
	 */
	protected static final Set<String> relevantProperties = new HashSet<String>(AbstractActionFigure.relevantProperties);

	static {
		relevantProperties.add("Name");
		relevantProperties.add("Type");
		relevantProperties.add("Initial Value");
	}

	private LocalVariable variable;

	public LocalVariableFigure(LocalVariable variable) {
		super(variable);
		this.variable = variable;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics g) {
		paintShape(g);
		String type = variable.getType(), value = variable.getInitialValue();
		// The type and the value are left out when null or empty: int, n and 0 give "int n = 0",
		// and a bare name gives "n"; a null name prints as null.
		String text = (type == null || type.isEmpty() ? "" : type + " ") + variable.getName()
				+ (value == null || value.isEmpty() ? "" : " = " + value);
		// The height is cut to an int, divided by 3 with integer division, then 2 is added: a
		// height of 30 gives 12, and 10 gives 5.
		paintText(g, text, FigureConstants.ACTIONCHART_CODE_FONT, (int) variable.getHeight() / 3 + 2);
	}
}
