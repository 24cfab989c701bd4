// Stand-in for the third-party Titanium module com.rkam.swiperefreshlayout (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package com.rkam.swiperefreshlayout;

import org.appcelerator.kroll.KrollExternalModule;

public class SwiperefreshlayoutBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
