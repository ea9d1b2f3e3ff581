/*
 * Runnable base class whose stop() clears the running flag that subclasses can read.
 */
package com.xj.anylogic.views.palette;

public class ScrollThread implements Runnable {
	boolean running = true;

	public void stop() {
		running = false;
	}
	public void run() {
		
	}
}
