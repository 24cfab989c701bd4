// Stand-in for the Titanium SDK (not served): a JavaScript function handed to native code.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction
{
	/** Calls the function with one argument object and returns its result. */
	Object call(HashMap args);
}
