// Stand-in for the third-party Titanium module ch.include7.jb4a (not served): only the creation hook that the
// application invokes by name.
package ch.include7.jb4a;

import org.appcelerator.titanium.TiApplication;

public class Jb4aModule {

	public static void onAppCreate(TiApplication app) {
	}

}
