package com.xj.anylogic.application;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The IDE's user-interface plug-in: its shared instance and log. getDefault is null while the
 * plug-in is not running; the error log then falls back to standard error.
 */
public class AnyLogicUIPlugin extends AbstractUIPlugin {

	private static AnyLogicUIPlugin plugin;

	public AnyLogicUIPlugin() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static AnyLogicUIPlugin getDefault() {
		return plugin;
	}
}
