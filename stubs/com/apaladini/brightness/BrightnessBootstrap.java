// Stand-in for the third-party Titanium module com.apaladini.brightness (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package com.apaladini.brightness;

import org.appcelerator.kroll.KrollExternalModule;

public class BrightnessBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
