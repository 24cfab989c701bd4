/*
 * Carries out the module's bootstrap entirely through a native method.
 */
package ch.include7.customize;

import org.appcelerator.kroll.KrollExternalModule;

public class CustomizeBootstrap implements KrollExternalModule {

	// declare a native method
	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		// Throws UnsatisfiedLinkError unless a loaded native library implements it.
		nativeBootstrap();
	}

}
