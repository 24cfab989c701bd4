// Stand-in for the third-party Titanium module com.obscure.keychain (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package com.obscure.keychain;

import org.appcelerator.kroll.KrollExternalModule;

public class KeychainBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
