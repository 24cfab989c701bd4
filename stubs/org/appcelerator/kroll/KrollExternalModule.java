// Stand-in for the Titanium SDK (not served): an external module's bootstrap, registered with the runtime.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
