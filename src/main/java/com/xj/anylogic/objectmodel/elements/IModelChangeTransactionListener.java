package com.xj.anylogic.objectmodel.elements;

/**
 * Told when the workspace opens and closes a model change transaction, so that changes made in
 * one transaction can be shown once at its end.
 */
public interface IModelChangeTransactionListener {

	void begin();

	void end();
}
