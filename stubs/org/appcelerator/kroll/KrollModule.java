// Stand-in for the Titanium SDK (not served): a module's base class. It records the custom module
// infos and gives a module the app's activity in front.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.TiApplication;

public class KrollModule
{
	private static final List<KrollModuleInfo> customModuleInfoList = new ArrayList<>();

	public KrollModule()
	{
	}

	public Activity getActivity()
	{
		return TiApplication.getAppCurrentActivity();
	}

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfoList.add(info);
	}

	public static List<KrollModuleInfo> getCustomModuleInfoList()
	{
		return customModuleInfoList;
	}
}
