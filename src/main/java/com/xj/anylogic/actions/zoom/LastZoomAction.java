/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.xj.anylogic.actions.zoom;

public class LastZoomAction {}
