// Stand-in for the third-party Titanium module com.rkam.swiperefreshlayout (not served): only the creation hook that the
// application invokes by name.
package com.rkam.swiperefreshlayout;

import org.appcelerator.titanium.TiApplication;

public class SwiperefreshlayoutModule {

	public static void onAppCreate(TiApplication app) {
	}

}
