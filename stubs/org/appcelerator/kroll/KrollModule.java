// Stand-in for the Titanium SDK (not served): a module's base class. It records the custom module
// infos, one per module id, and gives a module the app's activity in front.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;

public class KrollModule
{
	private static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<>();

	public KrollModule()
	{
	}

	public Activity getActivity()
	{
		return TiApplication.getAppCurrentActivity();
	}

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfos.put(info.getId(), info);
	}

	public static List<KrollModuleInfo> getCustomModuleInfoList()
	{
		return new ArrayList<>(customModuleInfos.values());
	}
}
