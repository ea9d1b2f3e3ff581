/*
 * Abstract IOperation type that declares no members of its own.
 */
package com.xj.anylogic.graphicaleditor.operations;

public abstract class WrongOperation implements IOperation {

}
