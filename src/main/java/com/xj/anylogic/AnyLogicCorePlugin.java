package com.xj.anylogic;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The IDE's core plug-in: its shared instance and log. getDefault is null while the plug-in is not
 * running; the error log then falls back to standard error.
 */
public class AnyLogicCorePlugin extends Plugin {

	private static AnyLogicCorePlugin plugin;

	public AnyLogicCorePlugin() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static AnyLogicCorePlugin getDefault() {
		return plugin;
	}
}
