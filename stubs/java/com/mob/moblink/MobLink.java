// Stand-in for MobLink (com.mob.moblink): the deep-link service. A link the app is opened with,
// mlink://<host><path>?params=<JSON object>, is a scene: its path and its params (as strings).
// Once consent is given (MobSDK) MobLink watches the app's screens. A screen shown with a link hands
// its scene on to the app's SceneRestorable screen: one already open is started again with the
// link (CLEAR_TOP, SINGLE_TOP: its onNewIntent passes the intent to updateNewIntent), otherwise the
// next one to show gets the scene. Each link intent yields its scene once.
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class MobLink {
    private static Application watched;
    private static Activity restorable;
    private static Scene pending;
    private static Intent seen;

    public static void updateNewIntent(Intent intent, Activity activity) {
        Scene scene = take(intent);
        if (scene != null && activity instanceof SceneRestorable) {
            ((SceneRestorable) activity).onReturnSceneData(scene);
        }
    }

    /** Called by MobSDK on consent: watches the application's screens (once per application). */
    public static void watch(Application app) {
        if (app == null || app == watched) {
            return;
        }
        watched = app;
        restorable = null;
        pending = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Scene scene = take(activity.getIntent());
                if (activity instanceof SceneRestorable) {
                    restorable = activity;
                    if (scene == null) {
                        scene = pending;
                    }
                    pending = null;
                    if (scene != null) {
                        ((SceneRestorable) activity).onReturnSceneData(scene);
                    }
                } else if (scene != null && restorable != null) {
                    activity.startActivity(new Intent(activity, restorable.getClass()).setData(activity.getIntent().getData())
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else if (scene != null) {
                    pending = scene;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == restorable) {
                    restorable = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** The scene of a link intent not taken before; null for any other intent. */
    private static Scene take(Intent intent) {
        Uri link = intent == null || intent == seen ? null : intent.getData();
        if (link == null || !"mlink".equals(link.getScheme()) || link.getQueryParameter("params") == null) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(link.getQueryParameter("params"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        seen = intent;
        return new Scene(link.getPath(), params);
    }
}
