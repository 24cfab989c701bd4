// Stand-in for the Titanium SDK (not served): a view proxy. It takes the activity in front when it
// is made, creates its view once with that activity, on the main thread (a call from another
// thread waits for it there), and handles its main handler's messages.
package org.appcelerator.titanium.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy implements Handler.Callback
{
	private final Activity activity;
	private Handler mainHandler;
	private TiUIView view;

	public TiViewProxy()
	{
		activity = TiApplication.getAppCurrentActivity();
	}

	public abstract TiUIView createView(Activity activity);

	public abstract String getApiName();

	public Activity getActivity()
	{
		return activity;
	}

	public TiUIView getOrCreateView()
	{
		if (view == null && !TiApplication.isUIThread()) {
			FutureTask<TiUIView> task = new FutureTask<>(this::getOrCreateView);
			getMainHandler().post(task);
			try {
				return task.get();
			} catch (InterruptedException | ExecutionException e) {
				throw new RuntimeException(e);
			}
		}
		if (view == null) {
			view = createView(activity);
		}
		return view;
	}

	public TiUIView peekView()
	{
		return view;
	}

	public Handler getMainHandler()
	{
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper(), this);
		}
		return mainHandler;
	}

	@Override
	public boolean handleMessage(Message message)
	{
		return false;
	}
}
