/*
 * Throws a RuntimeException each time it runs, which ends the running thread's task with that
 * exception unless the caller catches it.
 */
package com.uzmap.pkg.uzcore.external;

public class ShutdownHook implements Runnable {

	@Override
	public void run() {
		throw new RuntimeException("Runtime Shutting down VM");
	}

}
