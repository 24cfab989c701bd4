// Stand-in for the Titanium SDK (not served): the lifecycle listener types that this app implements.
package org.appcelerator.titanium;

public interface TiLifecycle
{
	interface interceptOnBackPressedEvent
	{
		/** Returns true when the back press was consumed. */
		boolean interceptOnBackPressed();
	}
}
