// Stand-in for the Titanium SDK (not served): the application base class. It keeps the app info,
// the running instance and the activity in front, and runs the start hooks an application calls.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class TiApplication extends Application
{
	private static TiApplication instance;
	private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

	protected ITiAppInfo appInfo;
	private ITiAppInfo postedAppInfo;
	private boolean created;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				currentActivity = new WeakReference<>(activity);
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				currentActivity = new WeakReference<>(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				if (currentActivity.get() == activity) {
					currentActivity = new WeakReference<>(null);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityPaused(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	/** Publishes the app info that the subclass has set. */
	protected void postAppInfo()
	{
		postedAppInfo = appInfo;
	}

	/** Marks the end of the application's start, once the runtime exists. */
	protected void postOnCreate()
	{
		created = true;
	}

	public ITiAppInfo getAppInfo()
	{
		return postedAppInfo;
	}

	public boolean isCreated()
	{
		return created;
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}

	public static TiApplication getInstance()
	{
		return instance;
	}

	public static Activity getAppCurrentActivity()
	{
		return currentActivity.get();
	}

	public static boolean isUIThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
