// Stand-in for the third-party Titanium module facebook (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package facebook;

import org.appcelerator.kroll.KrollExternalModule;

public class FacebookBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
