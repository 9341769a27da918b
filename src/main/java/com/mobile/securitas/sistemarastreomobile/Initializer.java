package com.mobile.securitas.sistemarastreomobile;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application context for code that has none of its own
 * (the view models call getAppContext()).
 */
public class Initializer extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
