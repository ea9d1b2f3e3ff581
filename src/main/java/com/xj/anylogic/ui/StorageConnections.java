package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;

/**
 * Decides which new paths a storage connects to.
 */
public final class StorageConnections {

	private StorageConnections() {
	}

	/** True when the path passes through the storage's target (or source) aisle. */
	public static boolean canConnect(Path path, Storage storage, boolean target) {
		return PathGeometry.touchesStorage(path, storage, target);
	}
}
