package ch.coop.mdls.supercardwidget;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name="Supercardwidget", id="ch.coop.mdls.supercardwidget")
public class SupercardWidgetModule extends KrollModule
{
	public SupercardWidgetModule()
	{
		super();
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		// put module init code that needs to run when the application is created
	}
}
