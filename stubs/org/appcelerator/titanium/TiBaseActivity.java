// Stand-in for the Titanium SDK (not served): the base activity, which offers each back press to
// its registered interceptors before the default handling.
package org.appcelerator.titanium;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class TiBaseActivity extends Activity
{
	private final List<TiLifecycle.interceptOnBackPressedEvent> interceptOnBackPressedListeners = new ArrayList<>();

	public void addInterceptOnBackPressedEventListener(TiLifecycle.interceptOnBackPressedEvent listener)
	{
		interceptOnBackPressedListeners.add(listener);
	}

	@Override
	public void onBackPressed()
	{
		for (TiLifecycle.interceptOnBackPressedEvent listener : interceptOnBackPressedListeners) {
			if (listener.interceptOnBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}
}
