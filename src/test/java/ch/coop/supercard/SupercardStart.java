/*
 * The launcher is not named in code: it is looked up at run time from the package manager's launch
 * intent, loaded by reflection and driven through setup. After that, the printed lines read the
 * application's ITiAppInfo, the names of the V8 runtime's external modules and KrollModule's
 * custom module list.
 */
package ch.coop.supercard;

import android.app.Activity;
import android.content.Intent;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android does (the application from the manifest, then the
 * launcher's activity) and prints what started. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class SupercardStart {

    @Test
    public void start() throws ClassNotFoundException {
        // The cast holds only if the manifest's application class extends TiApplication; otherwise
        // the test fails here with ClassCastException.
        TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the manifest declares no launcher, launch is null and this line throws
        // NullPointerException; asSubclass throws ClassCastException for a launcher that is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // started before anything is printed.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ITiAppInfo info = app.getAppInfo();
        System.out.println("Started " + app.getClass().getName() + ": " + info.getName() + " " + info.getVersion()
                + " (" + info.getId() + ", " + info.getDeployType() + ")");
        // The cast assumes the running KrollRuntime is the V8 one.
        System.out.println("External modules: " + ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet());
        for (KrollModuleInfo module : KrollModule.getCustomModuleInfoList()) {
            System.out.println("Module info: " + module);
        }
        System.out.println("Launcher activity: " + activity.getClass().getName());
    }
}
