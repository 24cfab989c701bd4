// Stand-in for the third-party Titanium module com.mirasense.scanditsdk (not served): only the creation hook that the
// application invokes by name.
package com.mirasense.scanditsdk;

import org.appcelerator.titanium.TiApplication;

public class ScanditsdkModule {

	public static void onAppCreate(TiApplication app) {
	}

}
