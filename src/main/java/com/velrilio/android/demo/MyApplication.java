package com.velrilio.android.demo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velrilio.android.demo.activity.LoginPwdActivity;

/**
 * Keeps the application context for code that has no Activity at hand, such as the network
 * interceptors.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs. The application context lives as long as the process, so this
     * static reference keeps no Activity alive.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Opens the password login screen as a new task, so the screens behind it are dropped.
     * Called on the main thread when a request is answered with 401.
     */
    public static void redirectToLogin() {
        Intent intent = new Intent(appContext, LoginPwdActivity.class);
        // An application context has no task of its own, so starting an Activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }
}
