/*
 * Marker interface that adds no members to ConnectionConnectable.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.ConnectionConnectable;

public interface RailConnectable extends ConnectionConnectable {
}
