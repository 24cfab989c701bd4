// Stand-in for the third-party Titanium module ch.include7.jb4a (not served): only the bootstrap class that
// the application registers by name. Its bootstrap is native, as in every Titanium module.
package ch.include7.jb4a;

import org.appcelerator.kroll.KrollExternalModule;

public class Jb4aBootstrap implements KrollExternalModule {

	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
