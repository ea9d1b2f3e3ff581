/*
 * Starts the application's own workbench advisor. Once startup is done, it queues a single run of
 * the JUnit classes on the UI thread and then closes the workbench, which returns control to
 * start. start then prints each failure, then "N passed, N failed", and returns 0 or 1 as the exit
 * code. The classes come from the bundle's entries ending in Test.class, narrowed by the regular
 * expression in the tests system property when that property is set.
 */
package com.xj.anylogic.tests;

import com.xj.anylogic.application.ApplicationWorkbenchAdvisor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the same workbench as the application, runs every *Test class of the test fragment on the
 * UI thread once the window is up (only those named in -Dtests=A|B, where it is set), prints
 * "N passed, N failed" last and exits with 1 on a failure.
 */
public class TestApplication implements IApplication {

	/**
	 * Written by the queued runnable and read once the workbench has returned. It stays null if
	 * the tests never ran.
	 */
	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			// createAndRunWorkbench blocks until the workbench closes, so the code after it sees
			// the finished result.
			PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					// asyncExec defers the run until the event loop is going, after startup has
					// returned.
					Display.getCurrent().asyncExec(() -> {
						result = new JUnitCore().run(testClasses());
						// Closing the workbench ends createAndRunWorkbench. Without this, start
						// would never return.
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			display.dispose();
		}
		// If the run never happened, it is reported as one failure with exit code 1.
		if (result == null) {
			System.out.println("0 passed, 1 failed");
			return Integer.valueOf(1);
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	private Class<?>[] testClasses() {
		Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// The search is recursive under com and can return null, which the while condition treats
		// as no classes.
		Enumeration<URL> entries = bundle.findEntries("com", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// "/com/xj/anylogic/tests/SelectTest.class" becomes
			// "com.xj.anylogic.tests.SelectTest".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			// The property is spliced in as a regex alternation that must match the text after the
			// last dot. For example, -Dtests=SelectTest|UndoRedoTest keeps those two classes and
			// skips the rest.
			if (System.getProperty("tests") != null && !name.matches(".*\\.(" + System.getProperty("tests") + ")")) {
				continue;
			}
			try {
				classes.add(bundle.loadClass(name));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return classes.toArray(new Class<?>[0]);
	}

	public void stop() {
	}
}
