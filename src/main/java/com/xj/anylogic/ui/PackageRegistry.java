package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The packages of agent classes known to the IDE, by package name: those of the workspace's models
 * and those registered by installed libraries. Embedded objects of their classes can be converted
 * into pictures.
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
			Map<String, PackageInfo> all = new HashMap<String, PackageInfo>();
			for (Model model : AnylogicWorkspace.getWorkspace().getModels()) {
				String name = new ClassReference<Model>(model).getPackageName();
				all.put(name, new PackageInfo(name, model.getName()));
			}
			all.putAll(packages);
			return Collections.unmodifiableMap(all);
		}
	}
}
