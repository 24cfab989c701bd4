/*
 * Runs this module's bootstrap step in native code.
 */
package ch.coop.mdls.supercardwrapper;

import org.appcelerator.kroll.KrollExternalModule;

public class SupercardBootstrap implements KrollExternalModule {

	// declare a native method
	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		// Throws UnsatisfiedLinkError unless a loaded native library implements this method.
		nativeBootstrap();
	}

}
