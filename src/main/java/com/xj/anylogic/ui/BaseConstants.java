package com.xj.anylogic.ui;

/**
 * Base of the classes holding drawing constants.
 */
public class BaseConstants {

	protected BaseConstants() {
	}
}
