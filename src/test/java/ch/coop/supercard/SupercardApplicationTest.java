/*
 * Checks the Titanium application start. It verifies that Robolectric's application is the
 * TiApplication singleton with its id, V8 runtime and registered modules, and that the launcher
 * intent opens SupercardActivity. It also checks that a missing module bootstrap or hook class
 * makes onCreate fail, by loading SupercardApplication through the Hiding class loader so that one
 * named class cannot be found.
 */
package ch.coop.supercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupercardApplicationTest {

    @Test
    public void startsWithAllModulesAndOpensTheLauncherActivity() {
        // Robolectric has already created this application from the manifest, so isCreated must
        // already be true.
        SupercardApplication app = (SupercardApplication) RuntimeEnvironment.getApplication();

        assertSame(app, TiApplication.getInstance());
        assertEquals("ch.coop.supercard", app.getAppInfo().getId());
        assertTrue(app.isCreated());
        V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
        // The module count and the entry at index 10 pin both the number and the registration
        // order of the bundled modules.
        assertEquals(13, runtime.getExternalModules().size());
        assertEquals(ch.include7.customize.CustomizeBootstrap.class, runtime.getExternalModules().get("ch.include7.customize"));
        List<KrollModuleInfo> infos = KrollModule.getCustomModuleInfoList();
        assertEquals(13, infos.size());
        assertEquals("Facebook", infos.get(10).getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // Starting the activity with the launcher intent lets TiApplication record it as the
        // current activity.
        Activity activity = Robolectric.buildActivity(SupercardActivity.class, launch).setup().get();
        assertSame(activity, TiApplication.getAppCurrentActivity());
        assertEquals(SupercardActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void aMissingBootstrapOrHookStopsStartup() throws Exception {
        // One module bootstrap and one hook class are tried, and each run hides only one of them.
        for (String missing : new String[] {"ti.map.MapBootstrap", "ch.coop.tealium.TealiumModule"}) {
            // A new loader for each name gives a fresh, uncached copy of SupercardApplication.
            Application app = (Application) new Hiding(missing).loadClass(SupercardApplication.class.getName())
                    .getDeclaredConstructor().newInstance();
            RuntimeException e = assertThrows(RuntimeException.class, app::onCreate);
            // The ClassNotFoundException from Hiding surfaces as the cause, so onCreate wraps the
            // failure instead of swallowing it.
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }

    /** Loads SupercardApplication itself, so that its lookups by name go through here, and hides one class. */
    private static final class Hiding extends ClassLoader {
        private final String hidden;

        Hiding(String hidden) {
            super(SupercardApplicationTest.class.getClassLoader());
            this.hidden = hidden;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // This check runs first, so the hidden name fails even though the parent could load
            // it.
            if (name.equals(hidden)) {
                throw new ClassNotFoundException(name);
            }
            // Every other class comes from the parent as usual.
            if (!name.equals(SupercardApplication.class.getName())) {
                return super.loadClass(name, resolve);
            }
            // Defines SupercardApplication from the parent's bytes inside this loader, so its
            // lookups by name start here instead of in the parent.
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] bytes = in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
