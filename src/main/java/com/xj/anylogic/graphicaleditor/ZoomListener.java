/*
 * Callback that receives the new zoom value when the zoom changes.
 */
package com.xj.anylogic.graphicaleditor;

public interface ZoomListener
{
    void zoomChanged(double zoom);
}
