package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * An auxiliary variable of a system dynamics model: a formula of other variables.
 */
public class AuxVariable extends AbstractFormulaVariable implements IShadowable {
}
