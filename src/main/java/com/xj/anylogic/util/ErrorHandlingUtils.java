package com.xj.anylogic.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to the log of a plug-in; with no running plug-in they go to standard error.
 */
public final class ErrorHandlingUtils {

	private ErrorHandlingUtils() {
	}

	public static void log(Plugin plugin, Throwable t) {
		if (plugin != null && plugin.getBundle() != null) {
			String id = plugin.getBundle().getSymbolicName();
			String message = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
			plugin.getLog().log(new Status(IStatus.ERROR, id, IStatus.OK, message, t));
		} else {
			t.printStackTrace();
		}
	}
}
