// Stand-in for the third-party Titanium module ti.identity (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package ti.identity;

import org.appcelerator.kroll.KrollExternalModule;

public class IdentityBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
