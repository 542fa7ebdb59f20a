package com.torlafen.app;

import android.app.Application;

import com.torlafen.app.business.BuProcessor;

/**
 * Sets up the business layer and restores the stored login when the app starts.
 */
public class ChargingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BuProcessor.getInstance().init(this);
        BuProcessor.getInstance().restoreData();
    }
}
