// Stand-in for the third-party Titanium module com.apaladini.brightness (not served): only the creation hook that the
// application invokes by name.
package com.apaladini.brightness;

import org.appcelerator.titanium.TiApplication;

public class BrightnessModule {

	public static void onAppCreate(TiApplication app) {
	}

}
