package com.xj.anylogic.objectmodel.elements.graphical.variables;

import com.xj.anylogic.objectmodel.elements.Expression;

/**
 * The custom equation of one item of an array stock; its parent is the stock.
 */
public class CustomExpression extends Expression {
}
