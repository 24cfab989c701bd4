// Stand-in for the third-party Titanium module com.mirasense.scanditsdk (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package com.mirasense.scanditsdk;

import org.appcelerator.kroll.KrollExternalModule;

public class ScanditsdkBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
