// Stand-in for Sophix's SophixApplication (com.taobao.sophix): the manifest's Application, which
// hands the process on to the app's real Application, named by @SophixEntry on a nested class of
// the subclass. attachBaseContext creates that application and attaches it to the same base
// context. It then becomes the process's application (what getApplicationContext() returns, here
// too), shares this application's activity lifecycle callbacks (activities report to the manifest's
// application) and gets onCreate and the other lifecycle calls forwarded.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("unchecked")
public class SophixApplication extends Application {
    private static final String TAG = "SophixApplication";
    private Application entry;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<? extends Application> entryClass = entryClass();
        if (entryClass == null) {
            return;
        }
        try {
            entry = entryClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + entryClass.getName(), e);
        }
        try {
            List<Object> callbacks = (List<Object>) field(entry, "mActivityLifecycleCallbacks");
            callbacks.addAll((List<Object>) field(this, "mActivityLifecycleCallbacks"));
            setField(this, "mActivityLifecycleCallbacks", callbacks);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "activity lifecycle callbacks not shared", e);
        }
        takeOver();
        try {
            Method attach;
            try {
                attach = Application.class.getDeclaredMethod("attach", Context.class);
            } catch (NoSuchMethodException e) {
                attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            }
            attach.setAccessible(true);
            attach.invoke(entry, base);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot attach " + entryClass.getName(), e);
        }
    }

    private Class<? extends Application> entryClass() {
        for (Class<?> c = getClass(); c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry annotation = nested.getAnnotation(SophixEntry.class);
                if (annotation != null) {
                    return annotation.value();
                }
            }
        }
        return null;
    }

    /** Makes the entry application the one the process and the base context hand out. */
    private void takeOver() {
        try {
            Object thread = Class.forName("android.app.ActivityThread")
                    .getMethod("currentActivityThread").invoke(null);
            if (thread != null) {
                setField(thread, "mInitialApplication", entry);
                List<Application> all = (List<Application>) field(thread, "mAllApplications");
                if (all != null && all.indexOf(this) >= 0) {
                    all.set(all.indexOf(this), entry);
                }
            }
            setField(field(getBaseContext(), "mPackageInfo"), "mApplication", entry);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "the entry application is not the process's application", e);
        }
    }

    private static Field find(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        return find(target, name).get(target);
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        find(target, name).set(target, value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (entry != null) {
            takeOver();
            entry.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (entry != null) {
            entry.onTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (entry != null) {
            entry.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (entry != null) {
            entry.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (entry != null) {
            entry.onTrimMemory(level);
        }
    }
}
