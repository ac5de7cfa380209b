/*
 * Application subclass that records activities as they are created and drops them when destroyed,
 * so that finishAllActivity can finish every one still open. getInstance returns the object set in
 * onCreate and is null before onCreate runs.
 */
package com.selmevia.xianlaizhuan.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps every live activity so that the main screen's double back can finish
 * them all.
 */
public class MyApp extends Application {
    private static MyApp instance;
    /**
     * Holds each activity from its creation until its onActivityDestroyed, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered, so getInstance works for every activity created
        // afterwards.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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

    public void finishAllActivity() {
        // Loops over a copy, so callbacks that change the list while activities finish do not
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
