// Stand-in for the Titanium SDK (not served): the launcher activity, which has the application
// verify its custom modules when it is created.
package org.appcelerator.titanium;

import android.os.Bundle;

public class TiRootActivity extends TiBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((TiApplication) getApplication()).verifyCustomModules(this);
	}
}
