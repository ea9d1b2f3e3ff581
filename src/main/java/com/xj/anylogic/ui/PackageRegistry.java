package com.xj.anylogic.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The packages of agent classes registered with the IDE (those of installed libraries), by package
 * name. Embedded objects of registered classes can be converted into pictures.
 */
public class PackageRegistry {

	private static final Map<String, PackageInfo> packages = new HashMap<String, PackageInfo>();

	public static synchronized void register(PackageInfo info) {
		packages.put(info.getName(), info);
	}

	public static synchronized void unregister(String name) {
		packages.remove(name);
	}

	public Map<String, PackageInfo> getPackages() {
		synchronized (PackageRegistry.class) {
			return Collections.unmodifiableMap(new HashMap<String, PackageInfo>(packages));
		}
	}
}
