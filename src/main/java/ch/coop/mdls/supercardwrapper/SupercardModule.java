package ch.coop.mdls.supercardwrapper;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name="Supercardwrapper", id="ch.coop.mdls.supercardwrapper")
public class SupercardModule extends KrollModule
{
	public SupercardModule()
	{
		super();
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		// put module init code that needs to run when the application is created
	}
}
