/*
 * Boots the app's Titanium runtime. onCreate sets the app info and installs an asset crypt
 * handler. It then registers a native bootstrap class for each of 13 modules with a new V8Runtime
 * and initializes KrollRuntime with that runtime. After that it calls each module's static
 * onAppCreate hook, where one is listed, and records each module's metadata with KrollModule. Each
 * registration and hook failure is logged and rethrown as a RuntimeException, so startup stops at
 * the first module that cannot be loaded or initialized; verifyCustomModules is overridden to do
 * nothing.
 */
package ch.coop.supercard;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

public final class SupercardApplication extends TiApplication {
    /**
     * Log tag shared by every error message written in onCreate.
     */
    private static final String TAG = "SupercardApplication";

    /**
     * Every caught failure below is rethrown, so a missing or failing module ends application
     * creation with an exception instead of letting the app start without that module.
     */
    @Override
    public void onCreate() {
        // The superclass setup runs first, before any field below is assigned or any runtime is
        // built.
        super.onCreate();
        // The inherited appInfo field is filled before postAppInfo and every runtime step below,
        // so none of them runs while this class has left it unset.
        appInfo = new SupercardAppInfo(this);

        postAppInfo();
        // The asset crypt handler is installed before the V8Runtime exists and before
        // KrollRuntime.init, so it is already in place when the runtime starts.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());

        // One runtime instance collects all bootstrap registrations below and is then handed to
        // KrollRuntime.init; a separate instance would not carry them.
        V8Runtime v8Runtime = new V8Runtime();

        // Register the native bootstrap of each external module with the V8 runtime
        try {
            // The first argument is the module id the bootstrap is registered under; in every
            // block here it equals the package of the bootstrap class.
            String external = "ch.include7.customize";
            // Class.forName loads the bootstrap by name at runtime, so a class absent from the
            // build fails here rather than at compile time; the raw Class cast passes the loaded
            // type without a type argument.
            v8Runtime.addExternalModule(external, (Class) Class.forName("ch.include7.customize.CustomizeBootstrap"));
        } catch (Throwable e) {
            // The log line names the expected bootstrap class, built from the module id plus the
            // class suffix, before the exception leaves onCreate.
            Log.e(TAG, "Failed to add external module: " + "ch.include7.customize" + ".CustomizeBootstrap");
            // A RuntimeException is rethrown as is; anything else, for example a
            // ClassNotFoundException, is wrapped so that a checked exception can leave onCreate,
            // which declares none.
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            // Same pattern as above: if this or any later registration fails, the remaining
            // modules are not registered and KrollRuntime.init is never reached.
            String external = "ch.coop.mdls.supercardwrapper";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ch.coop.mdls.supercardwrapper.SupercardBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ch.coop.mdls.supercardwrapper" + ".SupercardBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "ch.coop.tealium";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ch.coop.tealium.TealiumBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ch.coop.tealium" + ".TealiumBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            // This module is registered with the runtime but gets no onAppCreate hook call further
            // down, only its metadata.
            String external = "com.obscure.keychain";
            v8Runtime.addExternalModule(external, (Class) Class.forName("com.obscure.keychain.KeychainBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "com.obscure.keychain" + ".KeychainBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "com.mirasense.scanditsdk";
            v8Runtime.addExternalModule(external, (Class) Class.forName("com.mirasense.scanditsdk.ScanditsdkBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "com.mirasense.scanditsdk" + ".ScanditsdkBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            // Like the module above, this one has a bootstrap but no onAppCreate hook below; the
            // same holds for ti.identity and ti.playservices.
            String external = "ti.map";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ti.map.MapBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ti.map" + ".MapBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            // The id here is ti.identity, while its metadata entry below passes the name
            // titanium-identity together with this id.
            String external = "ti.identity";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ti.identity.IdentityBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ti.identity" + ".IdentityBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "com.apaladini.brightness";
            v8Runtime.addExternalModule(external, (Class) Class.forName("com.apaladini.brightness.BrightnessBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "com.apaladini.brightness" + ".BrightnessBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "com.rkam.swiperefreshlayout";
            v8Runtime.addExternalModule(external, (Class) Class.forName("com.rkam.swiperefreshlayout.SwiperefreshlayoutBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "com.rkam.swiperefreshlayout" + ".SwiperefreshlayoutBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "ch.include7.jb4a";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ch.include7.jb4a.Jb4aBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ch.include7.jb4a" + ".Jb4aBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "facebook";
            // The hook for this id is later looked up on TiFacebookModule, a name that does not
            // follow the id-plus-Bootstrap pattern used here, so renaming one class does not
            // rename the other.
            v8Runtime.addExternalModule(external, (Class) Class.forName("facebook.FacebookBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "facebook" + ".FacebookBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            String external = "ch.coop.mdls.supercardwidget";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ch.coop.mdls.supercardwidget.SupercardWidgetBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ch.coop.mdls.supercardwidget" + ".SupercardWidgetBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }
        try {
            // Last of the 13 registrations; only after all of them succeed does control reach
            // KrollRuntime.init.
            String external = "ti.playservices";
            v8Runtime.addExternalModule(external, (Class) Class.forName("ti.playservices.PlayServicesBootstrap"));
        } catch (Throwable e) {
            Log.e(TAG, "Failed to add external module: " + "ti.playservices" + ".PlayServicesBootstrap");
            throw (e instanceof RuntimeException) ? (RuntimeException) e : (new RuntimeException(e));
        }

        // The runtime is initialized only after every bootstrap is registered on it, so none is
        // added to a runtime that is already running.
        KrollRuntime.init(this, v8Runtime);
        // postOnCreate follows runtime initialization, and all module hooks below run only after
        // it returns.
        postOnCreate();

        // Each hook step loads the module class by name and invokes its onAppCreate, before that
        // module's metadata is added just below it.
        try {
            String className = "ch.include7.customize.CustomizeModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            // getMethod finds only a public method, declared or inherited, taking exactly one
            // TiApplication parameter; a missing or differently typed method throws
            // NoSuchMethodException, which the catch wraps.
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            // The null receiver works only for a static method; if onAppCreate were an instance
            // method, invoke would throw NullPointerException.
            method.invoke(null, this);
        } catch (Throwable e) {
            // The names are declared again because locals of the try block are out of scope in the
            // catch.
            String className = "ch.include7.customize.CustomizeModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            // The message names only the class and method; the cause travels with the rethrown
            // exception, not in this log line.
            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            // invoke wraps whatever onAppCreate throws in InvocationTargetException, so unwrapping
            // it lets the module's own exception propagate instead of the reflection wrapper.
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            // Example: onAppCreate throws IllegalStateException, invoke wraps it, the check above
            // unwraps it, and it is rethrown as itself; a NoSuchMethodException from getMethod is
            // not unwrapped and becomes the cause of a new RuntimeException.
            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        // Metadata is added only after the hook above returned normally; the eight strings are
        // passed to KrollModuleInfo unchanged.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "customize",
            "ch.include7.customize",
            "c0dd4e0a-30d8-44a8-b907-eb27ca2bafe6",
            "2.2.0",
            "My module",
            "Your Name",
            "Specify your license",
            "Copyright (c) 2021 by Your Company"));
        // Hooks run in this file's order, one module at a time; a failure here keeps the earlier
        // module's hook and metadata but skips everything after it.
        try {
            String className = "ch.coop.mdls.supercardwrapper.SupercardModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "ch.coop.mdls.supercardwrapper.SupercardModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "supercardwrapper",
            "ch.coop.mdls.supercardwrapper",
            "424257bc-a15f-4fa7-a13e-2f371c2f44ce",
            "2.4.1",
            "Coop Supercard module",
            "Coop",
            "Specify your license",
            "Copyright (c) 2021 by Coop"));
        try {
            String className = "ch.coop.tealium.TealiumModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "ch.coop.tealium.TealiumModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "tealium",
            "ch.coop.tealium",
            "ad02954d-4d4f-4809-a029-54ff997eadb4",
            "5.4.2",
            "Tealium module",
            "Coop",
            "Specify your license",
            "Copyright (c) 2018 by Coop"));
        // This module has no onAppCreate hook call, so only its metadata is added, with no
        // reflection or catch involved.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "keychain",
            "com.obscure.keychain",
            "eb0a9be8-02b5-43a2-a115-a220b293d202",
            "2.0.0",
            "Keychain access module for iPhone",
            "Sam Taylor",
            "Apache 2.0",
            "Copyright (c) 2011 Sam Taylor"));
        // A hook failure here leaves keychain's metadata added but stops before this module's
        // metadata.
        try {
            String className = "com.mirasense.scanditsdk.ScanditsdkModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "com.mirasense.scanditsdk.ScanditsdkModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "scanditsdk",
            "com.mirasense.scanditsdk",
            "e9349273-685c-47ca-968c-0819f58911d6",
            "5.10.1",
            "scanditsdk",
            "Scandit AG",
            "Custom",
            "Copyright (c) 2018 by Scandit AG"));
        // Metadata entries for ti.map and ti.identity follow directly, with no hook call for
        // either.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "map",
            "ti.map",
            "f0d8fd44-86d2-4730-b67d-bd454577aeee",
            "4.1.99",
            "External version of Map module to support new Google Map v2 sdk",
            "Lee Morgan",
            "Apache Public License v2",
            "Copyright (c) 2013-2017 by Axway, Inc."));
        // The name passed here is titanium-identity, not the id ti.identity used for its bootstrap
        // above.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "titanium-identity",
            "ti.identity",
            "c3d987a8-8bd4-42cd-a3e4-2a75952d1ea0",
            "2.1.99",
            "titanium-identity",
            "Chris Weber",
            "Specify your license",
            "Copyright (c) 2017 by Your Company"));
        // A failure here stops startup before this module's metadata and that of every later
        // module is added.
        try {
            String className = "com.apaladini.brightness.BrightnessModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "com.apaladini.brightness.BrightnessModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "brightness",
            "com.apaladini.brightness",
            "0a311e93-3d22-4982-b537-a6803c5e4831",
            "3.0.0",
            "-",
            "Dana Fischer",
            "-",
            "-"));
        try {
            String className = "com.rkam.swiperefreshlayout.SwiperefreshlayoutModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "com.rkam.swiperefreshlayout.SwiperefreshlayoutModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "swiperefreshlayout",
            "com.rkam.swiperefreshlayout",
            "fc0f2168-ac27-4239-bcb0-c51d7683eb05",
            "1.0.0",
            "My module",
            "Robin Lang",
            "Specify your license",
            "Copyright (c) 2014 by Your Company"));
        // The hook class name is built from the module id plus Jb4aModule, mirroring the
        // Jb4aBootstrap name registered above.
        try {
            String className = "ch.include7.jb4a.Jb4aModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "ch.include7.jb4a.Jb4aModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "jb4a",
            "ch.include7.jb4a",
            "253f7c85-be13-4bef-962e-f85c05cf87c3",
            "6.0.3",
            "jb4a",
            "include7",
            "Specify your license",
            "Copyright (c) 2021 by Your Company"));
        // The hook is looked up on TiFacebookModule, whose name does not follow the pattern used
        // for its bootstrap registration above.
        try {
            String className = "facebook.TiFacebookModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "facebook.TiFacebookModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        // The name string here starts with a capital letter, unlike the lowercase id facebook used
        // for its bootstrap registration.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "Facebook",
            "facebook",
            "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9",
            "8.0.99",
            "facebook",
            "Jordan Reed and Casey N. (Appcelerator)",
            "Apache License Version 2.0",
            "Copyright (c) 2014 by Jordan Reed, Copyright (c) 2009-present by Appcelerator"));
        // Last hook call in onCreate; ti.playservices, registered as the final bootstrap, has no
        // hook and gets metadata only.
        try {
            String className = "ch.coop.mdls.supercardwidget.SupercardWidgetModule";
            String methodName = "onAppCreate";
            Class<?> moduleClass = Class.forName(className);
            Method method = moduleClass.getMethod(methodName, TiApplication.class);
            method.invoke(null, this);
        } catch (Throwable e) {
            String className = "ch.coop.mdls.supercardwidget.SupercardWidgetModule";
            String methodName = "onAppCreate";

            Throwable t = e;

            Log.e(TAG, "Error invoking: " + className + "." + methodName + "()");

            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }

            throw (t instanceof RuntimeException) ? (RuntimeException) t : (new RuntimeException(t));
        }

        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "supercardwidget",
            "ch.coop.mdls.supercardwidget",
            "f3e3ffaf-b394-4496-b9b5-fde597c15180",
            "1.0.2",
            "Coop Supercard Widget module",
            "Coop",
            "Specify your license",
            "Copyright (c) 2021 by Coop"));
        // Final metadata entry; once it is added, onCreate returns with all 13 modules registered
        // with the runtime and described.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo(
            "playservices",
            "ti.playservices",
            "32184149-411f-436b-92a8-c6ddb98a5fb6",
            "16.0.1",
            "Titanium Google Play Services module.",
            "",
            "Apache Public License v2",
            "Copyright (c) 2017 by Axway Appcelerator"));
    }

    /**
     * Overridden with an empty body and no super call, so no verification of custom modules is
     * performed for the root activity passed in.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity) {

    }
}
