// Stand-in for the third-party Titanium module facebook (not served): only the creation hook that the
// application invokes by name.
package facebook;

import org.appcelerator.titanium.TiApplication;

public class TiFacebookModule {

	public static void onAppCreate(TiApplication app) {
	}

}
