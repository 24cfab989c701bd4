// Stand-in for the third-party Titanium module ti.map (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package ti.map;

import org.appcelerator.kroll.KrollExternalModule;

public class MapBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
