package ch.coop.supercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;


import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupercardApplicationTest {

    @Test
    public void startsWithAllModulesAndOpensTheLauncherActivity() {
        SupercardApplication app = (SupercardApplication) RuntimeEnvironment.getApplication();

        assertSame(app, TiApplication.getInstance());
        assertEquals("ch.coop.supercard", app.getAppInfo().getId());
        assertTrue(app.isCreated());
        V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
        assertEquals(13, runtime.getExternalModules().size());
        assertEquals(ch.include7.customize.CustomizeBootstrap.class, runtime.getExternalModules().get("ch.include7.customize"));
        List<KrollModuleInfo> infos = KrollModule.getCustomModuleInfoList();
        assertEquals(13, infos.size());
        assertEquals("Facebook", infos.get(10).getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity activity = Robolectric.buildActivity(SupercardActivity.class, launch).setup().get();
        assertSame(activity, TiApplication.getAppCurrentActivity());
        assertEquals(SupercardActivity.class.getName(), launch.getComponent().getClassName());
    }
}
