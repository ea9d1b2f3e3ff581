/*
 * Coalesces update requests while updates are blocked. Objects register an Updateable with the
 * shared instance, and update(object) runs it at once when nothing blocks. Otherwise it marks the
 * registration as pending. Block and unblock calls nest, and only the unblock that balances the
 * first block runs the pending updates, once each.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.util.ModifiablePair;

import java.util.HashMap;

public class UpdateManager {

	private static UpdateManager instance;
	
	private static int blockCount = 0;

	/**
	 * Each registered key maps to a pending flag and the callback to run.
	 */
	private HashMap<Object, ModifiablePair<Boolean, Updateable>> registrations;
	
	public static void blockUpdates() {
		++blockCount;
	}

	public static void unblockUpdates() {
		// The outermost unblock resets the count before it runs the callbacks, so an update()
		// called from within a callback runs at once instead of being deferred.
		if (blockCount == 1 && instance != null) {
			blockCount = 0;
			for (ModifiablePair<Boolean, Updateable> pair : instance.registrations.values()) {
				if (pair.getFirst()) {
					pair.setFirst(false);
					pair.getSecond().update();
				}
			}
		} else if (blockCount > 0) {
			--blockCount;
		}
	}
	
	public static UpdateManager getUpdateManager() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private UpdateManager() {
		registrations = new HashMap<Object, ModifiablePair<Boolean, Updateable>>();
	}
	
	public void register(Object object, Updateable updateable) {
		registrations.put(object, new ModifiablePair<Boolean, Updateable>(false, updateable)); 
	}

	public void unregister(Object object) {
		registrations.remove(object);
	}

	public void update(Object object) {
		if (blockCount == 0) {
			// The object must already be registered; for an unknown key, get returns null.
			registrations.get(object).getSecond().update();
		} else {
			registrations.get(object).setFirst(true);
		}
	}

}
