/*
 * Hands the module's bootstrap over to native code.
 */
package ch.coop.tealium;

import org.appcelerator.kroll.KrollExternalModule;

public class TealiumBootstrap implements KrollExternalModule {

	// declare a native method
	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		// Fails with UnsatisfiedLinkError if no loaded library provides it.
		nativeBootstrap();
	}

}
